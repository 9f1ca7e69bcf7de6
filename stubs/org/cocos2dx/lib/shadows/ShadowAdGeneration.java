/*
 * Part of the game-engine stand-in: hands AdGeneration's native callbacks to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric these replace the named class's methods and only record each call.
 */
@Implements(className = "jp.co.pelvimex.lib.AdGeneration")
public class ShadowAdGeneration {
    @Implementation
    protected static void onCompleteAdGenerationCallback(int result, String errorCode) {
        Cocos2dxNative.receive("onCompleteAdGenerationCallback", result, errorCode);
    }

    @Implementation
    protected static void onCloseAdGenerationCallback() {
        Cocos2dxNative.receive("onCloseAdGenerationCallback");
    }

    @Implementation
    protected static void onReceiveAdGenerationCallback() {
        Cocos2dxNative.receive("onReceiveAdGenerationCallback");
    }
}
