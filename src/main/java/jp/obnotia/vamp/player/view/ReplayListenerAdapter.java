package jp.obnotia.vamp.player.view;

/**
 * Forwards taps on the extension end-card button to the overlay handler's onEndCardClicked, the
 * same callback EndCardListenerAdapter uses.
 */
final class ReplayListenerAdapter implements ActionTextView.Listener {

    final AdOverlayView.OverlayCallback delegate;

    ReplayListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClicked() {
        delegate.onEndCardClicked();
    }
}
