/*
 * Callback that receives the bitmap after rendered pixels are copied in.
 */
package app.imageprocess

import android.graphics.Bitmap

interface FilterListener {
    fun onBitmapReady(bitmap: Bitmap)
}
