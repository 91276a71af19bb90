package com.fenvaro.media.matrix.proc.output

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import com.fenvaro.media.matrix.proc.base.ImageFrame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JpegConvert {
    companion object {
        /**
         * Convert a JPEG byte array to an ImageFrame.
         */
        suspend fun jpegToImageFrame(jpeg: ByteArray): ImageFrame = withContext(Dispatchers.IO) {
            // Decoding runs on the IO dispatcher; the returned frame owns the new native handle.
            val handle = GpuImageProcNativeBridge.createImageFrameFromBlob(jpeg)
            val width = GpuImageProcNativeBridge.getImageFrameWidth(handle)
            val height = GpuImageProcNativeBridge.getImageFrameHeight(handle)
            ImageFrame(handle, width, height)
        }

        /**
         * Encode raw RGBA pixel data to JPEG format.
         * @param rgba Raw RGBA pixel data (4 bytes per pixel).
         * @param width Image width in pixels.
         * @param height Image height in pixels.
         * @return JPEG encoded byte array.
         */
        suspend fun rgbaToJpeg(rgba: ByteArray, width: Int, height: Int): ByteArray = withContext(Dispatchers.IO) {
            // Expects rgba to hold width * height * 4 bytes, e.g. 640x480 gives 1,228,800 bytes.
            GpuImageProcNativeBridge.rgbaEncodeTojpeg(rgba, width, height)
        }
    }
}
