/*
 * Provides an end card that always reports ready and, on each createView call, logs and returns a
 * new CompletionView given an empty listener.
 */
package jp.obnotia.sscore.vamp.video.adg

import android.content.Context
import android.view.View
import jp.obnotia.sscore.vamp.logger.SSCoreLogger
import jp.obnotia.sscore.vamp.video.base.SSCoreEndCardContent

internal class ADGEndCardContent() : SSCoreEndCardContent {

    override val isReady: Boolean
        get() {
            return true
        }

    override fun createView(context: Context): View? {
        SSCoreLogger.log("ADGEndCardContent: createEndCard")

        val completionView = CompletionView(context)
        completionView.listener = object : CompletionView.Listener {}
        return completionView
    }

    internal interface Listener
}
