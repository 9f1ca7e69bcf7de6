/*
 * Holds icons in a required mutable ArrayList with no default.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Icons(
    val icons: ArrayList<Icon>
) : Serializable
