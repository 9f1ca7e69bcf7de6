/*
 * Appends a query parameter to a Uri.Builder only when both the key and the value contain
 * non-whitespace text.
 */
package jp.obnotia.sscore.vamp.adrequest

import android.net.Uri

internal fun appendNonBlankQueryParameter(builder: Uri.Builder, key: String, value: String?) {
    if (key.isNotBlank() && !value.isNullOrBlank()) {
        builder.appendQueryParameter(key, value)
    }
}
