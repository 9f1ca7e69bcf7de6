/*
 * WebViewClient for the landing-page web view. On every navigation it first clears the address bar
 * title and shows the new URL. Non-web schemes go to ExternalAppLauncher and are not loaded in the
 * view; web URLs load normally. The request-based and string-based overrides run the same steps,
 * so both callback forms behave alike.
 */
package jp.obnotia.vamp.player.view;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.obnotia.vamp.core.logging.Logger;
import jp.obnotia.vamp.player.ExternalAppLauncher;
import jp.obnotia.vamp.player.LandingPage;
import jp.obnotia.vamp.player.VAMPPlayerActivity;

final class LandingPageClient extends WebViewClient {

    final WebPageView webPage;
    final Context context;
    LandingPageClient(final WebPageView view, final VAMPPlayerActivity context) {
        this.webPage = view;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(
            WebView view, WebResourceRequest request) {

        final String sourceUrl = request.getUrl().toString();

        // The title is cleared so the old page's title is not shown with the new URL until
        // TitleChromeClient receives the new one.
        webPage.addressBar.setTitle("");
        webPage.addressBar.setUrl(sourceUrl);

        // A URL that LandingPage cannot parse is only logged and left to the default loading.
        try {
            final LandingPage page = new LandingPage(sourceUrl);
            if (page.schemeType != LandingPage.SchemeType.WEB) {
                ExternalAppLauncher.launch(context, page);
                return true;
            }
        } catch (LandingPage.CanNotInstantiateException | ExternalAppLauncher.NotLaunchException e) {
            Logger.warn(e.toString());
            // A non-web URL that no app opens is not loaded either.
            if (e instanceof ExternalAppLauncher.NotLaunchException) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same steps as the request-based override, for the form of the callback that passes the
        // URL as a string.
        webPage.addressBar.setTitle("");
        webPage.addressBar.setUrl(url);
        try {
            final LandingPage page = new LandingPage(url);
            if (page.schemeType != LandingPage.SchemeType.WEB) {
                ExternalAppLauncher.launch(context, page);
                return true;
            }
        } catch (LandingPage.CanNotInstantiateException | ExternalAppLauncher.NotLaunchException e) {
            Logger.warn(e.toString());
            // A non-web URL that no app opens is not loaded either.
            if (e instanceof ExternalAppLauncher.NotLaunchException) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
