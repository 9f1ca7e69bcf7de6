/*
 * Holds the parsed InLine part of a VAST ad; creatives, impressions and errors are untyped lists
 * that default to empty, so callers must cast their elements.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

/**
 * Vast.hasCreatives counts any non-null InLine as having creatives, even when its creatives list
 * is empty.
 */
data class InLine(
    val adSystem: AdSystem? = null,
    val adTitle: String? = null,
    val description: String? = null,
    val advertiser: String? = null,
    val creatives: List<Any> = emptyList(),
    val impressions: List<Any> = emptyList(),
    val errors: List<Any> = emptyList(),
    val extensions: Extensions? = null
) : Serializable {
    companion object
}
