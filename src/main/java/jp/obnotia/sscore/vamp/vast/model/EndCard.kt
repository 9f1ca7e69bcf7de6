/*
 * Describes an end card by URL with nullable width and height.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class EndCard(val url: String, val width: Int?, val height: Int?) : Serializable
