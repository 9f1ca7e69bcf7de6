package jp.obnotia.vamp.player.view;

/**
 * Web page listener that ignores progress and load events; PlayerViewBuilder uses it when no
 * listener was given.
 */
final class NoopWebPageListener implements WebPageView.WebPageListener {

    @Override
    public final void onProgress(int process) {
        // Do nothing.
    }

    @Override
    public final void onLoaded() {
        // Do nothing.
    }
}
