/*
 * Turns a tap on the countdown's skip image into onCountDownClick on the countdown adapter, which
 * then forwards it to the overlay handler.
 */
package jp.obnotia.vamp.player.view;

import android.view.View;

final class CountDownClickListener implements View.OnClickListener {

    final CountDownView.CountDownListener delegate;

    CountDownClickListener(final CountDownListenerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        delegate.onCountDownClick();
    }
}
