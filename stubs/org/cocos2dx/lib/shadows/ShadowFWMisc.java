/*
 * Part of the game-engine stand-in: hands FWMisc's native callbacks to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.pelvimex.lib.FWMisc")
public class ShadowFWMisc {
    @Implementation
    protected static void onRequestTextCallback(String text) {
        Cocos2dxNative.receive("onRequestTextCallback", text);
    }

    /**
     * The flag is recorded as text, so ("x", false) becomes onIDFACallback(x, false).
     */
    @Implementation
    protected static void onIDFACallback(String adid, boolean isLimited) {
        Cocos2dxNative.receive("onIDFACallback", adid, isLimited);
    }

    @Implementation
    protected static void onTrackingId1Callback(String adid, boolean isLimited) {
        Cocos2dxNative.receive("onTrackingId1Callback", adid, isLimited);
    }

    @Implementation
    protected static void onTrackingId2Callback(String adid, boolean isLimited) {
        Cocos2dxNative.receive("onTrackingId2Callback", adid, isLimited);
    }

    @Implementation
    protected static void onBrowserCallback(String appUri) {
        Cocos2dxNative.receive("onBrowserCallback", appUri);
    }
}
