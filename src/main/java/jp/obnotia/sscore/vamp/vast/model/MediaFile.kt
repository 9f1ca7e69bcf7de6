/*
 * Describes one media file that needs a delivery, type and URL, with every other attribute
 * optional.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class MediaFile(
    val delivery: String,
    val type: String,
    val url: String,
    val width: String?,
    val height: String?,
    val codec: String?,
    val id: String?,
    val bitrate: String?,
    val minBitrate: String?,
    val maxBitrate: String?,
    val scalable: Boolean?,
    val maintainAspectRatio: Boolean?,
    val apiFramework: String?
) : Serializable {
    companion object
}
