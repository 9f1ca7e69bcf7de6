/*
 * Pairs a static resource URL with its creative type, and both are required.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class StaticResource(
    val creativeType: String,
    val url: String
) : Serializable {
    companion object
}
