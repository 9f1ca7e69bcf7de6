package jp.obnotia.vamp.player.view;

/**
 * Forwards taps on the privacy mark button to the overlay handler's onMarkClicked.
 */
final class MarkListenerAdapter implements TextButton.Listener {

    final AdOverlayView.OverlayCallback delegate;

    MarkListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onMarkClicked() {
        delegate.onMarkClicked();
    }
}
