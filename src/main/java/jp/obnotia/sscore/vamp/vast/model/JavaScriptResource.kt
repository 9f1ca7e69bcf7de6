/*
 * Pairs a JavaScript resource URL with an optional API framework and a browserOptional flag.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class JavaScriptResource(
    val url: String,
    val apiFramework: String?,
    val browserOptional: Boolean
) : Serializable {
    companion object
}
