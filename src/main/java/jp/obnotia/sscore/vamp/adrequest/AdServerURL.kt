/*
 * Holds the built ad server Uri; a null uri makes AdClient report INVALID_SERVER_URL.
 */
package jp.obnotia.sscore.vamp.adrequest

import android.net.Uri

internal class AdServerURL(val uri: Uri?)

/*
 * Appends a query parameter to a Uri.Builder only when both the key and the value contain
 * non-whitespace text.
 */
internal fun Uri.Builder.appendNonBlankQueryParameter(key: String, value: String?) {
    if (key.isNotBlank() && !value.isNullOrBlank()) {
        appendQueryParameter(key, value)
    }
}
