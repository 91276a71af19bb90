/*
 * Declares the Kotlin side of the native mediacv library and routes detector results back to
 * Kotlin listeners. The library is loaded once, when the companion is first initialized, and every
 * external function depends on that. Most image functions return a Long native handle that callers
 * pass to ImageFrame.load, while the imageFrameGet functions and deleteImageFrame each take a
 * native handle. A detector handle from createQuadrilateralDetector is fed frames and freed with
 * deleteQuadrilateralDetector. Results are FlatBuffers-encoded FrameSet bytes, which
 * onQuadrilateralDetected parses and hands to the detector's notifyResult.
 */
package com.fenvaro.media.resources

import android.graphics.Bitmap
import com.fenvaro.media.cv.utils.FrameSet
import java.nio.ByteBuffer

class MediaCVJava {

    /**
     * Empty marker type with no methods; seamlessBlend takes an instance of it as its callback
     * argument.
     */
    interface SeamlessBlendCallback

    companion object {
        private const val TAG = "MediaCVJava"

        init {
            // Runs on first use of the companion, so the library is linked before any external
            // function below is called; if the library is missing, UnsatisfiedLinkError is thrown
            // here.
            System.loadLibrary("mediacv")
        }

        @JvmStatic
        external fun hazeRemover(bitmap: Bitmap): Long

        @JvmStatic
        external fun colorTransfer(source: Bitmap, target: Bitmap): Long

        @JvmStatic
        external fun seamlessBlend(
            srcMat: Bitmap,
            dstMat: Bitmap,
            dstOpacity: Float,
            mask: Bitmap,
            callback: SeamlessBlendCallback,
        ): Boolean

        @JvmStatic
        external fun imageFrameGetBuffer(nativeHandle: Long): ByteArray

        @JvmStatic
        external fun imageFrameGetWidth(nativeHandle: Long): Int

        @JvmStatic
        external fun imageFrameGetHeight(nativeHandle: Long): Int

        @JvmStatic
        external fun deleteImageFrame(nativeHandle: Long)

        @JvmStatic
        external fun quadrilateralDetectorAndCorrectBitmap(bitmap: Bitmap): Long

        @JvmStatic
        external fun quadrilateralCorrect(
            array: ByteArray,
            width: Int,
            height: Int,
            buffer: ByteArray,
        ): Long

        /**
         * Rotation and mirror are enum ordinals, as QuadrilateralCorrector passes them, so the
         * native side depends on the enum declaration order.
         */
        @JvmStatic
        external fun quadrilateralCorrectBitmap(
            bitmap: Bitmap,
            buffer: ByteArray,
            rotation: Int,
            mirror: Int,
        ): Long

        /**
         * The detector object itself is handed to native code; the returned handle is used by the
         * quadrilateralDetector functions until deleteQuadrilateralDetector.
         */
        @JvmStatic
        external fun createQuadrilateralDetector(listener: QuadrilateralDetector): Long

        @JvmStatic
        external fun deleteQuadrilateralDetector(handle: Long)

        /**
         * QuadrilateralDetector reports this as its listener's isReady, and the surface adapter
         * skips capture while it is true.
         */
        @JvmStatic
        external fun quadrilateralDetectorIsBufferFull(handle: Long): Boolean

        @JvmStatic
        external fun quadrilateralDetectorProcess(
            handle: Long,
            array: ByteArray,
            width: Int,
            height: Int,
            rotation: Int,
        )

        @JvmStatic
        external fun quadrilateralDetectorProcessBitmap(
            handle: Long,
            bitmap: Bitmap,
            rotation: Int,
        )

        @JvmStatic
        external fun detectQuadrilateralsSyncBitmap(image: Bitmap): ByteArray?

        @JvmStatic
        external fun detectQuadrilateralsSync(
            image: ByteArray,
            width: Int,
            height: Int,
        ): ByteArray?

        @JvmStatic
        fun onQuadrilateralDetected(listener: QuadrilateralDetector?, result: ByteArray?) {
            dispatchDetection(listener, result)
        }

        private fun dispatchDetection(listener: QuadrilateralDetector?, result: ByteArray?) {
            // With a null detector the result is dropped and no one is notified.
            listener ?: return
            if (result != null) {
                // ByteBuffer.wrap shares the array without copying it, and FlatBuffers reads
                // fields from that buffer on access, so the FrameSet is valid only while the array
                // stays unchanged.
                val frameSet = FrameSet.getRootAsFrameSet(ByteBuffer.wrap(result))
                listener.notifyResult(frameSet)
            } else {
                // A null result is still delivered, as a null FrameSet, so the callback fires on
                // every call that has a detector.
                listener.notifyResult(null)
            }
        }
    }
}
