/*
 * Builds ImageFrame objects, each wrapping a Long handle from the native bridge plus the width and
 * height the bridge reports for it. Every factory does its loading and native calls inside
 * withContext(Dispatchers.IO), so it must be called from a coroutine. Asset and file loads check
 * the name's suffix and pass raw bytes to the blob decoder. Bitmap and drawable loads hand a
 * Bitmap to the bitmap decoder.
 */
package com.fenvaro.media.matrix.proc.base

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge.Companion.createImageFrameFromBitmap
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge.Companion.createImageFrameFromBlob
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge.Companion.getImageFrameHeight
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge.Companion.getImageFrameWidth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * handle is whatever createImageFrameFromBlob or createImageFrameFromBitmap returned; width and
 * height are read back from the native side through that handle, not from the source.
 */
class ImageFrame constructor(
    val handle: Long,
    private var width: Int,
    private var height: Int
) {
    companion object {
        suspend fun createFromAsset(manager: AssetManager, fileName: String): ImageFrame {
            // endsWith is case-sensitive here, so only lowercase .png and .jpg pass; names such as
            // photo.JPG or photo.jpeg map to UNKNOWN.
            val imageFormat = when {
                fileName.endsWith(".png") -> {
                    ImageFormat.PNG
                }
                fileName.endsWith(".jpg") -> {
                    ImageFormat.JPEG
                }
                else -> {
                    ImageFormat.UNKNOWN
                }
            }

            // The format only gates the load: the check runs before the IO switch, so an
            // unsupported name throws without reading the asset, and the decoder is never told the
            // format.
            if (imageFormat == ImageFormat.UNKNOWN) {
                throw IllegalStateException("Unsupported image format.")
            }

            return withContext(Dispatchers.IO) {
                val blob = readAssetBytes(manager, fileName)
                val handle = createImageFrameFromBlob(blob)
                val width = getImageFrameWidth(handle)
                val height = getImageFrameHeight(handle)
                ImageFrame(handle, width, height)
            }
        }

        suspend fun createFromBitmap(bitmap: Bitmap): ImageFrame {
            return withContext(Dispatchers.IO) {
                val handle = createImageFrameFromBitmap(bitmap)
                val width = getImageFrameWidth(handle)
                val height = getImageFrameHeight(handle)
                ImageFrame(handle, width, height)
            }
        }

        suspend fun createFromDrawable(res: Resources, id: Int): ImageFrame {
            return withContext(Dispatchers.IO) {
                val opts = BitmapFactory.Options()
                // inScaled = false keeps the resource's stored pixel size instead of scaling it to
                // the screen density.
                opts.inScaled = false
                val bitmap = BitmapFactory.decodeResource(res, id, opts)
                val handle = createImageFrameFromBitmap(bitmap)
                val width = getImageFrameWidth(handle)
                val height = getImageFrameHeight(handle)
                ImageFrame(handle, width, height)
            }
        }

        suspend fun createFromFile(filePath: String): ImageFrame {
            val imageFormat = when {
                filePath.endsWith(".png") -> {
                    ImageFormat.PNG
                }
                filePath.endsWith(".jpg") -> {
                    ImageFormat.JPEG
                }
                else -> {
                    ImageFormat.UNKNOWN
                }
            }

            // Same suffix gate as createFromAsset, so the file is never read for other names.
            if (imageFormat == ImageFormat.UNKNOWN) {
                throw IllegalStateException("Unsupported image format.")
            }

            return withContext(Dispatchers.IO) {
                val blob = readFileBytes(filePath)
                val handle = createImageFrameFromBlob(blob)
                val width = getImageFrameWidth(handle)
                val height = getImageFrameHeight(handle)
                ImageFrame(handle, width, height)
            }
        }
    }
}
