/*
 * Common contract for ad content views: show, hide, destroy, and an optional WebView.
 */
package jp.obnotia.vamp.player.view;

import android.webkit.WebView;

import jp.obnotia.sscore.vamp.type.Optional;

interface AdView {

    Optional<WebView> webView();

    void show();

    void hide();

    void destroy();
}
