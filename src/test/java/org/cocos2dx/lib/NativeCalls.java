package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

/** Runs the main looper (where the stand-in's GL thread work runs) until the engine has received count calls. */
public final class NativeCalls {
    private NativeCalls() {
    }

    public static List<String> await(int count) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> calls = Cocos2dxNative.calls();
            if (calls.size() >= count || System.currentTimeMillis() > end) {
                return calls;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
