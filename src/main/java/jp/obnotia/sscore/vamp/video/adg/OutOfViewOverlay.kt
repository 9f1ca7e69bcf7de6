/*
 * Declares an empty FrameLayout subclass constructed with a null context.
 */
package jp.obnotia.sscore.vamp.video.adg

import android.widget.FrameLayout

internal class OutOfViewOverlay protected constructor() : FrameLayout(null) {

    companion object
}
