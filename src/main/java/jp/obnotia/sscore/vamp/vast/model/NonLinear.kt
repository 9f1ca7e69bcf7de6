/*
 * Holds a non-linear creative's sizes, display flags, resources and click data; every field
 * defaults to null or empty, so a partial element can still be built.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class NonLinear(
    val width: String? = null,
    val height: String? = null,
    val expandedWidth: String? = null,
    val expandedHeight: String? = null,
    val scalable: Boolean? = null,
    val maintainAspectRatio: Boolean? = null,
    val minSuggestedDuration: String? = null,
    val apiFramework: String? = null,
    val staticResource: StaticResource? = null,
    val iFrameResource: String? = null,
    val htmlResource: String? = null,
    val nonLinearClickThrough: String? = null,
    val nonLinearClickTracking: List<Any> = emptyList()
) : Serializable {
    companion object
}
