/*
 * A FrameLayout subclass built with a null context, whose detach handling only defers to super.
 */
package jp.obnotia.sscore.vamp.video.adg

import android.widget.FrameLayout

internal class SSCoreVideoPlayerView protected constructor() : FrameLayout(null) {
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    companion object
}
