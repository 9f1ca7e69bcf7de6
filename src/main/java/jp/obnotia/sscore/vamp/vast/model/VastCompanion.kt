/*
 * Holds one VAST companion ad's sizes, resources and click data as a Java-serializable value
 * compared field by field.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class VastCompanion(
    val width: String,
    val height: String,
    val id: String?,
    val assetWidth: String?,
    val assetHeight: String?,
    val expandedWidth: String?,
    val expandedHeight: String?,
    val apiFramework: String?,
    val adSlotId: String?,
    val staticResource: StaticResource?,
    val iFrameResource: String?,
    val htmlResource: String?,
    val trackingEvents: ArrayList<*>,
    val companionClickThrough: String?,
    val companionClickTracking: ArrayList<*>,
) : Serializable {
    companion object
}
