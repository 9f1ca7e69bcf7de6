/*
 * Pairs a log value with the privacy rule used when rendering it, with equality over both fields.
 * The companion builds the content-URL context map, whose single entry is shortened by the default
 * Omitted rule.
 */
package jp.obnotia.sscore.vamp.logger

/**
 * Log context value paired with the privacy applied when it is rendered.
 * When unspecified, `privacy` defaults to [SSCoreLogPrivacy.Omitted].
 */
class SSCoreLogContextValue constructor(
    internal val value: Any?,
    internal val privacy: SSCoreLogPrivacy = SSCoreLogPrivacy.Omitted(),
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SSCoreLogContextValue) return false
        if (value != other.value) return false

        return privacy == other.privacy
    }

    /**
     * Kotlin's nullable hashCode returns 0 for a null value, so an entry with a null value still
     * hashes.
     */
    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + privacy.hashCode()
        return result
    }

    override fun toString(): String {
        return "SSCoreLogContextValue(value=$value, privacy=$privacy)"
    }

    companion object {
        /**
         * Log key for the content URL.
         */
        val contentUrlKey: String = "url"

        private val omittedPrivacy = SSCoreLogPrivacy.Omitted()

        /**
         * Builds a log context mapping the content URL to `{ url: contentUrl(omitted) }`.
         */
        fun makeUrlLogContext(contentUrl: Any?): Map<String, SSCoreLogContextValue> {
            // Omitted compares by length, so this shared instance equals any separately created
            // default Omitted.
            return mapOf(contentUrlKey to SSCoreLogContextValue(contentUrl, omittedPrivacy))
        }
    }
}
