/*
 * Observes gestures on BasePlayerView and reports every confirmed single tap as handled, taking no
 * other action.
 */
package jp.obnotia.sscore.vamp.video.base

import android.view.GestureDetector
import android.view.MotionEvent

class BasePlayerViewGestureListener(private val playerView: BasePlayerView) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return true
    }
}
