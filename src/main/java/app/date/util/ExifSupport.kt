/*
 * Tells whether ExifInterface handles a MIME type; a null type counts as unsupported.
 */
package app.date.util

import androidx.exifinterface.media.ExifInterface

object ExifSupport {
    fun isExifSupported(mimeType: String?): Boolean {
        return if (null != mimeType) {
            ExifInterface.isSupportedMimeType(mimeType)
        } else {
            false
        }
    }
}
