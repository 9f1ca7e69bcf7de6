/*
 * Forwards the close button's tap to the overlay handler's onCloseClicked, with nothing in
 * between.
 */
package jp.obnotia.vamp.player.view;

final class CloseListenerAdapter implements CloseButton.CloseListener {

    final AdOverlayView.OverlayCallback delegate;

    CloseListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClose() {
        delegate.onCloseClicked();
    }
}
