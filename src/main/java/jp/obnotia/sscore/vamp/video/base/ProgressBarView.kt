/*
 * A ProgressBar subclass with a protected no-argument constructor and an empty companion object.
 */
package jp.obnotia.sscore.vamp.video.base

import android.annotation.SuppressLint
import android.widget.ProgressBar

@SuppressLint("ViewConstructor")
class ProgressBarView protected constructor() : ProgressBar(null) {
    companion object
}
