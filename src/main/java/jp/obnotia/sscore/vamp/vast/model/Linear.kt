/*
 * Holds a linear creative's timing, tracking events, clicks, media files and icons as a
 * serializable value.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Linear(
    val duration: String? = null,
    val skipoffset: String? = null,
    val trackingEvents: List<TrackingEvent> = emptyList(),
    val videoClicks: VideoClicks? = null,
    val mediaFiles: List<MediaFile> = emptyList(),
    val icons: Icons? = null
) : Serializable {
    companion object
}
