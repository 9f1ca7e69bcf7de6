/*
 * Carries a verification vendor, its script and parameters; only the trackings list is required.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class VerificationExtension(
    val vendor: String?,
    val javaScriptResource: JavaScriptResource?,
    val verificationParameters: String?,
    val trackings: List<*>,
) : Serializable {
    companion object
}
