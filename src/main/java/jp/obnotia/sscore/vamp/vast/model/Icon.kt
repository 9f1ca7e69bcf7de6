/*
 * Describes an icon's program, size, position, framework, resource and clicks, each nullable and
 * defaulting to null.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Icon(
    val program: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val xPosition: String? = null,
    val yPosition: String? = null,
    val apFramework: String? = null,
    val staticResource: StaticResource? = null,
    val iconClicks: IconClicks? = null
) : Serializable
