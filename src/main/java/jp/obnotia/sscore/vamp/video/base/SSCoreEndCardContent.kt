/*
 * A contract for content that reports whether it is ready and builds a View on demand, which may
 * be null.
 */
package jp.obnotia.sscore.vamp.video.base

import android.content.Context
import android.view.View

interface SSCoreEndCardContent {
    fun createView(context: Context): View?

    val isReady: Boolean
}
