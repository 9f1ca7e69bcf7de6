/*
 * Tests the StrikersWebView panel the activity builds: FwWebView.staticOpenURL shows it and loads
 * the page, the close and reload buttons and pushBackKey act on it, and WebViewClient events
 * become engine calls read through NativeCalls.await. The panel and its WebView are found in setUp
 * from the activity the base class launched. open idles the main looper so the posted show and
 * load have run before the assertions.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import jp.co.pelvimex.webview.FwWebView;

@RunWith(RobolectricTestRunner.class)
public class StrikersWebViewTest extends StrikersAppTestBase {
    private StrikersWebView panel;
    private WebView webView;
    private ShadowWebView page;

    @Before
    public void setUp() {
        panel = StrikersApp.find(activity.getWindow().getDecorView(), StrikersWebView.class);
        // The button row comes first, then the page.
        webView = (WebView) panel.getChildAt(1);
        page = shadowOf(webView);
    }

    private void open(String url) {
        FwWebView.staticOpenURL(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedPageShowsWithButtonsAndCloseHidesIt() {
        // The panel stays hidden after launch until a URL is opened.
        assertEquals(View.GONE, panel.getVisibility());
        open("https://example.com/info");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("https://example.com/info", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, panel._closeBtn.getVisibility());

        panel._closeBtn.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void reloadButtonReloadsAndBackHides() {
        open("https://example.com/info");
        panel._reloadBtn.performClick();
        // One reload reaches the page and the panel stays visible.
        assertEquals(1, page.getReloadInvocations());
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.pushBackKey();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void pageEventsReachTheGame() {
        // Makes the shadow run the client's started and finished callbacks on the next load, which
        // gives the two engine calls in that order.
        page.performSuccessfulPageLoadClientCallbacks();
        open("https://example.com/info");
        assertEquals(Arrays.asList("onPageStartedCallback(https://example.com/info)", "onPageFinishedCallback(https://example.com/info)"),
                NativeCalls.await(2));
    }

    @Test
    public void mainFrameErrorReachesTheGameAndSubresourceErrorDoesNot() {
        WebViewClient client = page.getWebViewClient();
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // The subresource error is dropped, and the main-frame error is reported with
        // ERROR_HOST_LOOKUP's code -2, the description and the URL.
        client.onReceivedError(webView, request("https://example.com/img.png", false), error);
        client.onReceivedError(webView, request("https://example.com/info", true), error);
        assertEquals(Collections.singletonList("onReceivedErrorCallback(-2, net::ERR_NAME_NOT_RESOLVED, https://example.com/info)"),
                NativeCalls.await(1));
    }

    /**
     * Only the URL and the main-frame flag vary; redirect, gesture, method and headers are fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
