/*
 * Holds the built ad server Uri; a null uri makes AdClient report INVALID_SERVER_URL.
 */
package jp.obnotia.sscore.vamp.adrequest

import android.net.Uri

internal class AdServerURL(val uri: Uri?)
