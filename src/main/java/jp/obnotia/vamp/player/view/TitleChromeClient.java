/*
 * Copies each page title the WebView reports into the web page view's address bar after the
 * default handling. It works together with LandingPageClient, which clears the title on each
 * navigation.
 */
package jp.obnotia.vamp.player.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TitleChromeClient extends WebChromeClient {

    final WebPageView webPage;

    TitleChromeClient(final WebPageView view) {
        this.webPage = view;
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        webPage.addressBar.setTitle(title);
    }
}
