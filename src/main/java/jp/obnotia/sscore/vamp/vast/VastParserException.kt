/*
 * Defines the exception type that carries VAST load, parse and chain-resolution failures.
 */
package jp.obnotia.sscore.vamp.vast

/**
 * VAST parsing error class.
 */
internal class VastParserException(message: String, cause: Throwable? = null) :
    Exception(message, cause) {

    /**
     * WRAPPER_NO_VAST_INLINE builds a new instance on every read; parseError prefixes its message,
     * so "timed out" becomes "VAST parse error: timed out".
     */
    companion object {
        /** There is no VAST InLine tag. */
        val WRAPPER_NO_VAST_INLINE: VastParserException
            get() = VastParserException("No SSCoreInLine found in resolved VAST chain")

        /** Creates an exception whose message carries the VAST parse error prefix. */
        fun parseError(message: String): VastParserException =
            VastParserException("VAST parse error: $message")
    }
}
