package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.VAMPEventDispatcher;
import jp.obnotia.vamp.VAMPRewardedAd;

import org.robolectric.util.ReflectionHelpers;

/** Runs the main looper (where the stand-in's GL thread work runs) until the engine has received count calls. */
public final class NativeCalls {
    private NativeCalls() {
    }

    /**
     * Forgets the engine's calls, and the ad listeners and ads that earlier tests' modules left in the
     * ad SDK stand-in (one process serves every test).
     */
    public static void clear() {
        Cocos2dxNative.clear();
        ReflectionHelpers.setField(VAMPEventDispatcher.getInstance(), "mListeners", new HashMap<>());
        ReflectionHelpers.<Map<?, ?>>getStaticField(VAMPRewardedAd.class, "sLoaded").clear();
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
