/*
 * Click-through and click-tracking data; all fields have defaults, so VideoClicks() builds an
 * empty instance.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class VideoClicks(
    val clickThrough: String? = null,
    val clickTracking: List<*> = emptyList<Any>(),
    val customClick: List<*> = emptyList<Any>(),
) : Serializable {
    companion object
}
