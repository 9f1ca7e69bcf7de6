/*
 * Part of the game-engine stand-in: hands PermanentStorage's native callbacks to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.pelvimex.lib.PermanentStorage")
public class ShadowPermanentStorage {
    /**
     * Under Robolectric, each only records its status flag.
     */
    @Implementation
    protected static void onRequestAvailableCallback(boolean status) {
        Cocos2dxNative.receive("onRequestAvailableCallback", status);
    }

    @Implementation
    protected static void onSettingCallback(boolean status) {
        Cocos2dxNative.receive("onSettingCallback", status);
    }
}
