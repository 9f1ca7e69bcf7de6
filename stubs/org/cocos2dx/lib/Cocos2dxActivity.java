/*
 * Stand-in for the Cocos2d-x game engine's activity. The engine (its GL renderer, native library and
 * game script) is a host that is not rebuilt here: this plain activity gives the project's code what
 * it uses of it, a content frame, the GL view from onCreateView() and runOnGLThread().
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;
    protected Cocos2dxGLSurfaceView mGLSurfaceView = null;
    /** No GL thread runs here: work for the GL thread runs in order on the main looper. */
    private final Handler mGLThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView);
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLThreadHandler.post(runnable);
    }

    /** Picks the first EGL config with the given channel, depth and stencil sizes. */
    public static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
        private final int[] mAttributes;

        public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
            mAttributes = new int[] {
                EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_NONE };
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            egl.eglChooseConfig(display, mAttributes, configs, 1, count);
            return count[0] > 0 ? configs[0] : null;
        }
    }
}
