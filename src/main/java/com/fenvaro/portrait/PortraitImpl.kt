/*
 * Runs segmentation on camera frames or still images and passes the resulting texture to an
 * EffectProcessor. Both init methods load the native library, point MediaPipe's asset manager at
 * the context of the "hd.camera.filter" package, and build a Segmentation on the given EGL
 * context. The camera variant also reports face boxes to a preview listener, while the processing
 * variant uses static image mode. Inputs enter through sendBitmap or sendTexture, results return
 * through the result listener, and each submitted frame is wrapped with a releaser that releases
 * it. release closes the segmentation and returns the object to its uninitialised state.
 */
package com.fenvaro.portrait

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Log
import com.fenvaro.camera.ui.effect.process.CameraPreview
import com.fenvaro.effect.EffectProcessor
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import com.fenvaro.media.matrix.proc.glutils.TextureFrameWrapper
import com.getkeepsafe.relinker.ReLinker
import com.google.mediapipe.framework.AndroidAssetUtil
import com.google.mediapipe.framework.GlSyncToken
import com.google.mediapipe.framework.TextureFrame
import com.google.mediapipe.solutions.segmentation.stream.Segmentation
import com.google.mediapipe.solutions.segmentation.stream.SegmentationOptions
import javax.microedition.khronos.egl.EGLContext
import portrait.PortraitCamera

class PortraitImpl : PortraitCamera {
    /**
     * Volatile, so a segmentation set or cleared by init or release on one thread is seen by
     * threads that call the send methods.
     */
    @Volatile
    private var segmentation : Segmentation? = null

    /**
     * Presents the app's TextureFrame2 as a MediaPipe TextureFrame, forwarding texture name and
     * size and routing release to the wrapped frame.
     */
    private class TextureFrameAdapter(private val frame: TextureFrame2) : TextureFrame {

        override fun getTextureName(): Int {
            return frame.textureName
        }

        override fun getWidth(): Int {
            return frame.width
        }

        override fun getHeight(): Int {
            return frame.height
        }

        override fun getTimestamp(): Long {
            // The timestamp is the wall-clock time of each call, not a time carried by the frame,
            // so two calls on one frame can return different values.
            return System.currentTimeMillis()
        }

        override fun release() {
            frame.release()
        }

        override fun release(token: GlSyncToken?) {
            // The sync token is released before the frame itself.
            token?.release()
            frame.release()
        }

    }

    override fun initCameraPortrait(
        context: Context,
        eglContext: EGLContext,
        process: EffectProcessor,
        faceListener:CameraPreview.PreviewListener?
    ) {
        ReLinker.recursively().loadLibrary(context, "mediapipe_jni")
        val segmentationOptions: SegmentationOptions =
            SegmentationOptions.builder()
                .setLandscapeMode(false)
                .setTrimMaskEdgeIntensity(0.7F)
                .setClearTransparent(false)
                .setStaticImageMode(false)
                .setEglContext(eglContext)
                .build()
        // createPackageContext sits outside the try below, so if the package is missing its
        // exception propagates out of this method.
        val remoteContext = context.createPackageContext("hd.camera.filter", 0)
        AndroidAssetUtil.initializeNativeAssetManager(remoteContext)
        // If construction fails, segmentation stays null; initFinish then reports false and every
        // send does nothing.
        segmentation = try {
            Segmentation(remoteContext, segmentationOptions)
        }catch (e:Exception){
            null
        }
        segmentation?.setErrorListener { message, e ->
            Log.e("gpuTest", "MediaPipe segmentation error:$message")
        }
        segmentation?.setResultListener { segmentationResult ->
            segmentationResult?.let {
                val multiFaceLandmarks =
                    segmentationResult.multiFaceDetections()
                val rectList = arrayListOf<RectF>()
                for (detection in multiFaceLandmarks) {
                    val boundingBox = detection.locationData.relativeBoundingBox
                    // The relative box's origin and size become left, top, right and bottom in the
                    // same relative units; e.g. xmin 0.2 and width 0.3 give left 0.2 and right
                    // 0.5.
                    val rectF = RectF(
                        boundingBox.xmin,
                        boundingBox.ymin,
                        boundingBox.xmin + boundingBox.width,
                        boundingBox.ymin + boundingBox.height
                    )
                    rectList.add(rectF)
                }
                // Called even with an empty list when no faces are detected.
                faceListener?.onFaceRectsDetected(rectList)
                // Fall back to the input texture when no mask was produced
                val segmentationTex =
                    segmentationResult.segmentationMask()
                        ?: segmentationResult.acquireInputTextureFrame()
                // The wrapper carries the texture's name and size and the frame itself, plus a
                // releaser that releases that frame when the wrapper is released.
                process.submitGlFrame(
                    TextureFrameWrapper(
                        segmentationTex.textureName,
                        segmentationTex.width,
                        segmentationTex.height,
                        segmentationTex,
                        FaceFrameReleaser()
                    )
                )
            }
        }
    }

    override fun initProcessPortrait(
        context: Context,
        eglContext: EGLContext,
        process: EffectProcessor
    ) {
        ReLinker.recursively().loadLibrary(context, "mediapipe_jni")
        // Same options as the camera variant except static image mode, which is true here.
        val segmentationOptions: SegmentationOptions =
            SegmentationOptions.builder()
                .setLandscapeMode(false)
                .setTrimMaskEdgeIntensity(0.7F)
                .setClearTransparent(false)
                .setStaticImageMode(true)
                .setEglContext(eglContext)
                .build()
        val remoteContext = context.createPackageContext("hd.camera.filter", 0)
        AndroidAssetUtil.initializeNativeAssetManager(remoteContext)
        segmentation = try {
            Segmentation(remoteContext, segmentationOptions)
        }catch (e:Exception){
            null
        }
        segmentation?.setErrorListener { message, e ->
            Log.e("gpuTest", "MediaPipe segmentation error:$message")
        }
        segmentation?.setResultListener { segmentationResult ->
            segmentationResult?.let {
                segmentationResult.multiFaceDetections()
                // Fall back to the input texture when no mask was produced
                val segmentationTex =
                    segmentationResult.segmentationMask()
                        ?: segmentationResult.acquireInputTextureFrame()
                // Unlike the camera variant, no face boxes are reported, and the frame is wrapped
                // with MaskFrameReleaser.
                process.submitGlFrame(
                    TextureFrameWrapper(
                        segmentationTex.textureName,
                        segmentationTex.width,
                        segmentationTex.height,
                        segmentationTex,
                        MaskFrameReleaser()
                    )
                )
            }
        }
    }

    /**
     * True only after an init method built a segmentation and before release clears it.
     */
    override fun initFinish(): Boolean {
        return segmentation != null
    }

    override fun sendBitmap(bitmap: Bitmap) {
        // Both send methods do nothing while no segmentation exists.
        segmentation?.send(bitmap)
    }

    override fun sendTexture(frame: TextureFrame2) {
        // A new adapter is made for each frame; releasing it releases the underlying
        // TextureFrame2.
        segmentation?.send(TextureFrameAdapter(frame))
    }

    override fun release() {
        segmentation?.close()
        // Clearing the field after close makes initFinish return false and later sends do nothing.
        segmentation = null
    }

    /**
     * Release listener for frames from the camera variant; it releases the TextureFrame it is
     * given.
     */
    class FaceFrameReleaser : TextureFrameWrapper.ReleaseListener<TextureFrame> {
        override fun onRelease(t: TextureFrame) {
            t.release()
        }
    }

    /**
     * Same release behaviour, used by the processing variant.
     */
    class MaskFrameReleaser : TextureFrameWrapper.ReleaseListener<TextureFrame> {
        override fun onRelease(t: TextureFrame) {
            t.release()
        }
    }
}
