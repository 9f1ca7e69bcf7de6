/*
 * Part of the game-engine stand-in: hands FwWebViewClient's native callbacks to Cocos2dxNative.
 */
package org.cocos2dx.lib.shadows;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.pelvimex.webview.FwWebViewClient")
public class ShadowFwWebViewClient {
    @Implementation
    protected static void onPageStartedCallback(String url) {
        Cocos2dxNative.receive("onPageStartedCallback", url);
    }

    @Implementation
    protected static void onPageFinishedCallback(String url) {
        Cocos2dxNative.receive("onPageFinishedCallback", url);
    }

    @Implementation
    protected static void onReceivedErrorCallback(int errorCode, String description, String failingUrl) {
        // A null description or URL is recorded as the text null.
        Cocos2dxNative.receive("onReceivedErrorCallback", errorCode, description, failingUrl);
    }
}
