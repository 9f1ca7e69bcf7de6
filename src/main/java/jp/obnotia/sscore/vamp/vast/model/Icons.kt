/*
 * Holds icons in a required mutable ArrayList with no default.
 */
package jp.obnotia.sscore.vamp.vast.model

data class Icons(
    val icons: ArrayList<Icon>
)
