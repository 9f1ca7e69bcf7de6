/*
 * Defines how a log value is redacted and renders it. applyPrivacy stringifies the value, turning
 * null into an empty string, then keeps, replaces, hashes or truncates it according to the chosen
 * case. Omitted is a class with value equality on length, so separately created instances compare
 * equal.
 */
package jp.obnotia.sscore.vamp.logger

import java.security.MessageDigest
import java.util.Locale

/**
 * Privacy applied to a log context value when it is rendered.
 */
sealed class SSCoreLogPrivacy {
    /** Public value, rendered as is. */
    object Public : SSCoreLogPrivacy()

    /**
     * Value is dropped entirely; the entry is replaced with the literal `"<private>"`.
     */
    object Private : SSCoreLogPrivacy()

    /**
     * Value is replaced with its SHA-1 hex digest, or with `"<hashed>"` when hashing fails.
     */
    object Hashed : SSCoreLogPrivacy()

    /**
     * Value is truncated to its prefix followed by `...`. Defaults to 50 characters.
     */
    class Omitted(val length: Int = 50) : SSCoreLogPrivacy() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Omitted) return false

            return length == other.length
        }

        override fun hashCode(): Int {
            return length
        }

        override fun toString(): String {
            return "Omitted(length=$length)"
        }
    }

    companion object {
        /**
         * Render the value to a string according to the supplied privacy.
         */
        fun applyPrivacy(value: Any?, privacy: SSCoreLogPrivacy): String {
            val rawValue = value?.toString().orEmpty()
            return when (privacy) {
                is Public -> rawValue
                is Private -> "<private>"
                is Hashed -> sha1(rawValue)
                is Omitted -> {
                    // Only longer values are cut: with the default of 50, a 60-character string
                    // becomes its first 50 characters plus "..." (53 in total), while a string of
                    // exactly 50 is left unchanged.
                    if (rawValue.length > privacy.length) rawValue.take(privacy.length) + "..." else rawValue
                }
            }
        }

        private fun sha1(value: String): String =
            runCatching {
                // Each byte becomes two lowercase hex digits formatted with Locale.US, giving a
                // 40-character string; any exception yields "<hashed>" instead.
                MessageDigest.getInstance("SHA-1")
                    .digest(value.toByteArray(Charsets.UTF_8))
                    .joinToString("") { "%02x".format(Locale.US, it) }
            }.getOrElse { "<hashed>" }
    }
}
