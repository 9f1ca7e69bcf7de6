/*
 * Pairs a mutable list of icon click trackings with an optional click-through URL.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class IconClicks(
    val clickTrackings: ArrayList<IconClickTracking>,
    val clickThrough: String?
) : Serializable
