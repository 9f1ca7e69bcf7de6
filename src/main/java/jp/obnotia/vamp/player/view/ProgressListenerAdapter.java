package jp.obnotia.vamp.player.view;

/**
 * Forwards mute and unmute taps from the progress bar to the overlay handler's onMute and
 * onUnmute.
 */
final class ProgressListenerAdapter implements ProgressBarView.Listener {

    final AdOverlayView.OverlayCallback delegate;

    ProgressListenerAdapter(final AdEventHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onMute() {
        delegate.onMute();
    }

    @Override
    public final void onUnmute() {
        delegate.onUnmute();
    }
}
