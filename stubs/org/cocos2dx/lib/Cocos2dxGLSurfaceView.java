/*
 * Stand-in for the Cocos2d-x game engine's GL view: a plain GLSurfaceView. The engine's renderer is a
 * host that is not rebuilt here, so no renderer is set and nothing is drawn.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
