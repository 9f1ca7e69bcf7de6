/*
 * Part of the game-engine stand-in: hands FWMovie's native callback to Cocos2dxNative. It extends
 * Robolectric's VideoView shadow, since FWMovie is a VideoView.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(className = "jp.co.pelvimex.lib.FWMovie")
public class ShadowFWMovie extends ShadowVideoView {
    @Implementation
    protected static void onFinishMovieCallback(boolean completed) {
        Cocos2dxNative.receive("onFinishMovieCallback", completed);
    }
}
