/*
 * Part of the game-engine stand-in: hands FWPurchaseMyCard's native callback to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.pelvimex.lib.FWPurchaseMyCard")
public class ShadowFWPurchaseMyCard {
    @Implementation
    protected static void onPurchaseCallback(int requestCode, int resultCode, String szResult) {
        Cocos2dxNative.receive("onPurchaseCallback", requestCode, resultCode, szResult);
    }
}
