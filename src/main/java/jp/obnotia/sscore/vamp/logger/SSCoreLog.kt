/*
 * Holds shared log-redaction settings: URLs count as sensitive data and are shortened with the
 * default Omitted privacy. The URL pattern stops at any character outside printable ASCII, or at
 * ')' or ']'.
 */
package jp.obnotia.sscore.vamp.logger

import java.util.regex.Pattern

class SSCoreLog {
    companion object {
        // Privacy applied to each kind of sensitive data.
        private val sensitiveDataPrivacies =
            mapOf(SSCoreLogSensitiveDataKind.URL to SSCoreLogPrivacy.Omitted())

        // Matches http://... or https://...
        private val urlPattern =
            Pattern.compile("https?://[\\x21-\\x7E&&[^)\\]]]+", Pattern.CASE_INSENSITIVE)
    }
}
