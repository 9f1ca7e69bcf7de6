/*
 * Part of the game-engine stand-in: hands Firebase's native callback to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.pelvimex.lib.Firebase")
public class ShadowFirebase {
    @Implementation
    protected static void onSetFCMTokenCallback(String token) {
        Cocos2dxNative.receive("onSetFCMTokenCallback", token);
    }
}
