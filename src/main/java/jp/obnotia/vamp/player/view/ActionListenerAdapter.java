/*
 * Holds the overlay's event handler, typed as OverlayCallback, for the action button between
 * header and footer.
 */
package jp.obnotia.vamp.player.view;

final class ActionListenerAdapter implements ActionButton.Listener {

    final AdOverlayView.OverlayCallback delegate;

    ActionListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }
}
