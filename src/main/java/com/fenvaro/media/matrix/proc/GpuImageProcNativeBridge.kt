/*
 * Declares the JNI functions of the native image library and the Kotlin callbacks that native code
 * invokes. The external functions work on Long handles returned by the create functions, and each
 * kind of handle has a matching release function. The non-external functions are entry points for
 * native code and route events to GpuImageProc, the outputs, algorithms and SoftReference targets.
 * Callbacks that take a SoftReference act only when the referent is still present and is the
 * expected type, so nothing happens otherwise.
 */
package com.fenvaro.media.matrix.proc

import android.graphics.Bitmap
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.glutils.SurfaceTextureInput
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import com.fenvaro.media.matrix.proc.glutils.TextureFrameWrapper
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import com.fenvaro.media.matrix.proc.output.TextureDataOutput
import java.lang.ref.SoftReference

internal class GpuImageProcNativeBridge {

    companion object {

        init {
            // Runs in the companion init, so the first use of any member loads the library; if it
            // cannot be found, System.loadLibrary throws UnsatisfiedLinkError.
            System.loadLibrary("fenvaro_image_proc")
        }

        @JvmStatic
        external fun addAlgorithm(handle: Long, algorithm: Long)

        @JvmStatic
        external fun applyGpuImageProcBitmap(handle: Long, bitmap: Bitmap): Boolean

        @JvmStatic
        external fun closeExternalTextureConverter(handle: Long)

        @JvmStatic
        external fun closeTextureToSurfaceConverter(handle: Long)

        @JvmStatic
        external fun createAlgorithm(handle: Long, algorithm: Algorithm): Long

        /**
         * The returned handle is used with sendCACOTextureBufferFrame,
         * setCACOTextureBufferDataOutput and releaseCACOTextureBuffer.
         */
        @JvmStatic
        external fun createCACOTextureBuffer(handle: Long, name: String): Long

        /**
         * The SoftReference comes back in onNewTextureFrame, onTextureIdCreated and the other
         * reference callbacks, so native code can reach the converter.
         */
        @JvmStatic
        external fun createExternalTextureConverter(
            ref: SoftReference<*>,
            handle: Long,
            name: String
        ): Long

        /**
         * Native code keeps proc so it can pass it to onGpuImageProcGlPrepared and
         * onGpuImageProcGlReleased.
         */
        @JvmStatic
        external fun createGpuImageProc(handle: Long, name: String, proc: GpuImageProc): Long

        @JvmStatic
        external fun createImageDataOutput(imageDataOutput: ImageDataOutput): Long

        @JvmStatic
        external fun createImageFrameFromBitmap(bitmap: Bitmap): Long

        @JvmStatic
        external fun createImageFrameFromBlob(blob: ByteArray): Long

        @JvmStatic
        external fun createTextureDataOutput(textureDataOutput: TextureDataOutput): Long

        /**
         * The SoftReference is returned to onTextureFrameWrapperReleased when native code releases
         * the wrapper.
         */
        @JvmStatic
        external fun createTextureFrameWrapper(
            ref: SoftReference<*>, textureId: Int, width: Int, height: Int
        ): Long

        @JvmStatic
        external fun createTextureToSurfaceConverter(handle: Long, name: String): Long

        @JvmStatic
        external fun drawTextureToSurfaceConverterFrame(
            handle: Long, textureId: Int, width: Int, height: Int
        )

        @JvmStatic
        external fun getExternalTextureConverterGlContext(handle: Long): Long

        @JvmStatic
        external fun getGpuImageProcGlContext(handle: Long): Long

        @JvmStatic
        external fun getImageFrameHeight(handle: Long): Int

        @JvmStatic
        external fun getImageFrameWidth(handle: Long): Int

        @JvmStatic
        external fun getParameter(handle: Long): Long

        @JvmStatic
        external fun getTextureToSurfaceConverterGlContext(handle: Long): Long

        @JvmStatic
        external fun invalidateAlgorithm(handle: Long)

        @JvmStatic
        external fun onTextureFrameAvailable(handle: Long)

        /**
         * Disabling here makes GpuImageProc.addAlgorithm refuse an algorithm that native code has
         * already released; a null argument is ignored.
         */
        @JvmStatic
        fun onAlgorithmReleased(algorithm: Algorithm?) {
            if (algorithm != null) {
                algorithm.isEnabled = false
            }
        }

        /**
         * Null proc is ignored; otherwise GpuImageProc stores the GL context and notifies any
         * pending listener.
         */
        @JvmStatic
        fun onGpuImageProcGlPrepared(proc: GpuImageProc?) {
            proc?.onGpuImageProcPrepared()
        }

        /**
         * GpuImageProc.onGlReleased currently has an empty body, so this call has no effect.
         */
        @JvmStatic
        fun onGpuImageProcGlReleased(proc: GpuImageProc?) {
            proc?.onGlReleased()
        }

        @JvmStatic
        fun onImageAvailable(
            output: ImageDataOutput, array: ByteArray, frame: Int, width: Int
        ) {
            // Arguments are passed through unchanged and in the same order.
            output.onDataReceived(array, frame, width)
        }

        @JvmStatic
        fun onNewTextureFrame(
            ref: SoftReference<*>, handle: Long, textureId: Int, width: Int, height: Int
        ) {

            // A cleared reference yields null, which fails the type check, so the frame is
            // dropped.
            val converter = ref.get()
            if (converter is SurfaceTextureInput) {
                converter.emitFrame(handle, textureId, width, height)
            }
        }

        @JvmStatic
        fun onTextureAvailable(
            output: TextureDataOutput, handle: Long, textureId: Int, width: Int,
            height: Int
        ) {
            // A new TextureFrame2 wraps the native handle for each callback; this is how the
            // recopy output in GpuImageProc receives frames.
            output.onGlFrame(
                TextureFrame2(
                    handle,
                    textureId,
                    width,
                    height
                )
            )
        }

        @JvmStatic
        fun onTextureFrameWrapperReleased(ref: SoftReference<*>) {
            val converter = ref.get()
            if (converter is TextureFrameWrapper<*>) {
                // Only TextureFrameWrapper referents are released; anything else is left
                // untouched.
                converter.release()
            }
        }

        @JvmStatic
        fun onTextureIdCreated(ref: SoftReference<*>, handle: Int) {
            val converter = ref.get()
            if (converter is SurfaceTextureInput) {
                // The native texture id is handed over so the input can build its SurfaceTexture
                // on it.
                converter.createSurfaceTexture(handle)
            }
        }

        @JvmStatic
        fun onTextureIdDestroy(ref: SoftReference<*>, handle: Int) {
            val converter = ref.get()
            if (converter is SurfaceTextureInput) {
                // Pairs with onTextureIdCreated, using the same texture id.
                converter.releaseSurfaceTexture(handle)
            }
        }

        @JvmStatic
        external fun releaseCACOTextureBuffer(handle: Long)

        @JvmStatic
        external fun releaseGpuImageProc(handle: Long)

        @JvmStatic
        external fun releaseImageFrame(handle: Long)

        @JvmStatic
        external fun releaseTextureFrame(handle: Long)

        @JvmStatic
        external fun releaseTextureFrameWrapper(handle: Long)

        @JvmStatic
        external fun removeAlgorithm(handle: Long, algorithm: Long)

        /**
         * The id matches the one given to setTextureToSurfaceConverterSurface.
         */
        @JvmStatic
        external fun removeTextureToSurfaceConverterSurface(
            handle: Long, surfaceId: Int
        ): Boolean

        /**
         * Takes raw RGBA bytes with their width and height and returns the encoded JPEG bytes.
         */
        @JvmStatic
        external fun rgbaEncodeTojpeg(converterBody: ByteArray, width: Int, height: Int): ByteArray

        @JvmStatic
        external fun sendCACOTextureBufferFrame(handle: Long, textureFrame: Long)

        @JvmStatic
        external fun sendGpuImageProcBitmap(handle: Long, bitmap: Bitmap)

        @JvmStatic
        external fun sendGpuImageProcByteArray(
            handle: Long, data: ByteArray, width: Int, height: Int, pixelFormat: Int
        )

        @JvmStatic
        external fun sendGpuImageProcFrame(handle: Long, textureFrame: Long)

        @JvmStatic
        external fun sendGpuImageProcImageFrame(handle: Long, data: Long)

        @JvmStatic
        external fun sendTextureToSurfaceConverterFrame(handle: Long, frame: Long)

        @JvmStatic
        external fun setCACOTextureBufferDataOutput(handle: Long, dataOutput: Long)

        @JvmStatic
        external fun setExternalTextureConverterDestSize(
            handle: Long, width: Int, height: Int
        )

        @JvmStatic
        external fun setExternalTextureConverterFlipY(handle: Long, flipY: Boolean)

        @JvmStatic
        external fun setExternalTextureConverterMaxNumBuffers(handle: Long, bufferSize: Int)

        @JvmStatic
        external fun setExternalTextureConverterNumBuffers(handle: Long, bufferSize: Int)

        @JvmStatic
        external fun setExternalTextureConverterRotation(handle: Long, rotation: Int)

        @JvmStatic
        external fun setGpuImageProcDataOutput(handle: Long, dataOutput: Long)

        @JvmStatic
        external fun setGpuImageProcIsCanOutput(handle: Long, output: Boolean)

        @JvmStatic
        external fun setGpuImageProcIsStreamMode(handle: Long, isStreamMode: Boolean)

        /**
         * The setParameter functions write one named value to the object behind handle, with one
         * function for each value type.
         */
        @JvmStatic
        external fun setParameterBitmap(handle: Long, name: String, value: Bitmap)

        @JvmStatic
        external fun setParameterBoolean(handle: Long, name: String, value: Boolean)

        @JvmStatic
        external fun setParameterByteArray(handle: Long, name: String, value: ByteArray?)

        @JvmStatic
        external fun setParameterFloat(handle: Long, name: String, value: Float)

        @JvmStatic
        external fun setParameterInt(handle: Long, name: String, value: Int)

        @JvmStatic
        external fun setParameterLong(handle: Long, name: String, value: Long)

        /**
         * The array type is nullable, so null is a valid argument.
         */
        @JvmStatic
        external fun setTextureFrameLandmarks(handle: Long, landmarks: FloatArray?)

        @JvmStatic
        external fun setTextureToSurfaceConverterDestSize(
            handle: Long,
            width: Int,
            height: Int
        )

        @JvmStatic
        external fun setTextureToSurfaceConverterFlipY(handle: Long, flipY: Boolean)

        @JvmStatic
        external fun setTextureToSurfaceConverterSurface(
            handle: Long,
            surface: Any,
            id: Int,
            flipY: Boolean
        )

        @JvmStatic
        fun updateTexImageWhenRendering(ref: SoftReference<*>) {
            val converter = ref.get()
            if (converter is SurfaceTextureInput) {
                // Native code calls this during rendering so the SurfaceTexture input can take its
                // latest frame.
                converter.updateFrame()
            }
        }

        /**
         * The array type is nullable, so null may be passed for the transform matrix.
         */
        @JvmStatic
        external fun updateTransformMatrix(handle: Long, transformMatrix: FloatArray?)


    }
}
