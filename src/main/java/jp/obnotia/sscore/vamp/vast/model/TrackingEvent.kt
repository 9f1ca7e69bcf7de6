/*
 * Links one tracking event name to its URL, with an optional offset string.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class TrackingEvent(
    val event: String,
    val url: String,
    val offset: String? = null
) : Serializable {
    companion object
}
