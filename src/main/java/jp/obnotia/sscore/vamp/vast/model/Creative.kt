/*
 * Groups a creative's ID, sequence and linear, non-linear, companion and extension parts, each
 * nullable and defaulting to null.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Creative(
    val creativeId: String? = null,
    val sequence: String? = null,
    val linear: Linear? = null,
    val nonLinear: NonLinear? = null,
    val companionAds: VastCompanionAds? = null,
    val creativeExtensions: CreativeExtensions? = null
) : Serializable
