/*
 * Runs the native quadrilateral detector on frames pushed from an InputAdapter and forwards its
 * results to a ResultCallback. Construction creates the native handle with this object. The init
 * block runs after the property initializers and then installs an inner FrameListener on the
 * adapter. That listener sends each frame to the native process call and reports the native
 * buffer-full state as its readiness. MediaCVJava passes results back through notifyResult.
 */
package com.fenvaro.media.resources

import android.graphics.Bitmap
import com.fenvaro.media.cv.utils.FrameSet
import com.fenvaro.media.cv.utils.Rotation
import java.nio.ByteBuffer

class QuadrilateralDetector(adapter: InputAdapter) {

    private val nativeDetector: Long = MediaCVJava.createQuadrilateralDetector(this)

    private val frameListener = DetectorFrameListener()

    private var resultCallback: ResultCallback? = null

    interface ResultCallback {
        fun onResult(frameSet: FrameSet?)
    }

    companion object {

        /**
         * Runs detection on a single bitmap without a detector instance; null bytes give a null
         * result.
         */
        fun detectSync(image: Bitmap): FrameSet? {

            val bytes = MediaCVJava.detectQuadrilateralsSyncBitmap(image)
            if (bytes != null) {
                val byteBuffer = ByteBuffer.wrap(bytes)
                return FrameSet.getRootAsFrameSet(byteBuffer)
            }
            return null
        }
    }

    private inner class DetectorFrameListener : FrameListener {
        override fun isReady() = MediaCVJava.quadrilateralDetectorIsBufferFull(nativeDetector)

        override fun onFrame(
            array: ByteArray,
            width: Int,
            height: Int,
            rotation: Rotation,
        ) {
            processFrame(array, width, height, rotation)
        }
    }

    private fun processFrame(array: ByteArray, width: Int, height: Int, rotation: Rotation) {
        MediaCVJava.quadrilateralDetectorProcess(
            nativeDetector,
            array,
            width,
            height,
            rotation.ordinal
        )
    }

    fun notifyResult(frameSet: FrameSet?) {
        resultCallback?.onResult(frameSet)
    }

    fun setResultCallback(callback: ResultCallback?) {
        resultCallback = callback
    }

    /** Destroys the native detector, which lets go of this instance; the detector is not used after. */
    fun release() = MediaCVJava.deleteQuadrilateralDetector(nativeDetector)

    init {
        adapter.setFrameListener(frameListener)
    }
}
