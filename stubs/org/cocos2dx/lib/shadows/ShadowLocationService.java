/*
 * Part of the game-engine stand-in: hands LocationService's native callback to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.pelvimex.lib.LocationService")
public class ShadowLocationService {
    @Implementation
    protected static void onLocationCallback(boolean success, double latitude, double longitude) {
        Cocos2dxNative.receive("onLocationCallback", success, latitude, longitude);
    }
}
