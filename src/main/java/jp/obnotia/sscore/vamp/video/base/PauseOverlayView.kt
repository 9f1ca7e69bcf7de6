/*
 * A FrameLayout subclass with a protected no-argument constructor and an empty Listener interface.
 */
package jp.obnotia.sscore.vamp.video.base

import android.annotation.SuppressLint
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class PauseOverlayView protected constructor() : FrameLayout(null) {

    interface Listener {
    }
}
