/*
 * Callback through which the consent manager delivers its yes-or-no consent decision.
 */
package jp.obnotia.sscore.vamp.userconsent

interface SSCoreUserConsentManaging {
    fun interface Completable {
        fun onConsentResult(shouldUserConsent: Boolean)
    }
}
