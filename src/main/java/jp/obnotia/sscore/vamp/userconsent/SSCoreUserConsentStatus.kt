/*
 * Three consent states whose toString yields lowercase names such as "accepted" or "denied".
 */
package jp.obnotia.sscore.vamp.userconsent

enum class SSCoreUserConsentStatus {
    UNKNOWN,
    ACCEPTED,
    DENIED;

    override fun toString(): String = when (this) {
        UNKNOWN -> "unknown"
        ACCEPTED -> "accepted"
        DENIED -> "denied"
    }
}
