package jp.obnotia.vamp.player.view;

/**
 * Forwards taps on the end-card button without an extension to the overlay handler's
 * onEndCardClicked.
 */
final class EndCardListenerAdapter implements ActionTextView.Listener {

    final AdOverlayView.OverlayCallback delegate;

    EndCardListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClicked() {
        delegate.onEndCardClicked();
    }
}
