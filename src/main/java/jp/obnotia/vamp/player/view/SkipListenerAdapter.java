package jp.obnotia.vamp.player.view;

/**
 * Forwards taps on the footer's skip text to the overlay handler's onSkipClicked.
 */
final class SkipListenerAdapter implements ActionTextView.Listener {

    final AdOverlayView.OverlayCallback delegate;

    SkipListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClicked() {
        delegate.onSkipClicked();
    }
}
