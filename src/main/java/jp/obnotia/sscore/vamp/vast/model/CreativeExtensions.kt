/*
 * Wraps creative extensions in a list that defaults to empty rather than null.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class CreativeExtensions(
    val creativeExtensions: List<CreativeExtension> = emptyList()
) : Serializable
