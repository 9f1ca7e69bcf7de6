/*
 * Turns a Base64 string into a Bitmap, returning null when decoding fails.
 */
package jp.obnotia.sscore.vamp.video.base

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object VideoImageResources {

    fun decodeBase64Image(base64: String): Bitmap? {
        return try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            // Invalid Base64 throws, which is printed and returns null; bytes that are not an
            // image make BitmapFactory return null.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
