/*
 * Forwards countdown taps to the overlay handler's onCountDownClick; CountDownClickListener calls
 * it from the skip image.
 */
package jp.obnotia.vamp.player.view;

final class CountDownListenerAdapter implements CountDownView.CountDownListener {

    final AdOverlayView.OverlayCallback delegate;

    CountDownListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onCountDownClick() {
        delegate.onCountDownClick();
    }
}
