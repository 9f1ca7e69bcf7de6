/*
 * Extension subtype wrapping verifications, where an omitted list defaults to empty rather than
 * null.
 */
package jp.obnotia.sscore.vamp.vast.model

data class AdVerifications(val verifications: List<Verification> = emptyList()) :
    Extension()
