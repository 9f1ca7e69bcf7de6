/*
 * Three-state under-age setting whose toString gives lower camel-case names, for example
 * NOT_CHILD_APPROPRIATE becomes "notChildAppropriate".
 */
package jp.obnotia.sscore.vamp.userconsent

enum class SSCoreUnderAgeOfConsent {
    UNKNOWN,
    CHILD_APPROPRIATE,
    NOT_CHILD_APPROPRIATE;

    override fun toString(): String = when (this) {
        UNKNOWN -> "unknown"
        CHILD_APPROPRIATE -> "childAppropriate"
        NOT_CHILD_APPROPRIATE -> "notChildAppropriate"
    }
}
