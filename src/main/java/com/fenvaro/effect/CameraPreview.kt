/*
 * Shows camera frames on this SurfaceView after running them through a GPU effect processor, and
 * can first send each frame through MediaPipe segmentation. Frames come from a SurfaceTextureInput
 * and are posted to a dedicated consumer thread. From there they go either to Segmentation.send or
 * straight to EffectProcessor.submitGlFrame. Segmentation results become pixel face rectangles for
 * the listener, and their mask (or the input frame) is then submitted to the processor. The
 * processor's output is drawn by SurfaceOutput onto the view's own surface and any extra attached
 * surfaces. setSurfaceTextureListener must run before setAspectRatio, setEffects or window detach,
 * because those use the lateinit input converter.
 */
package com.fenvaro.effect

import android.content.Context
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.fenvaro.media.matrix.proc.ProcessorConfig
import com.fenvaro.media.matrix.proc.glutils.SurfaceOutput
import com.fenvaro.media.matrix.proc.glutils.SurfaceTextureInput
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import com.fenvaro.media.matrix.proc.glutils.TextureFrameWrapper
import com.fenvaro.media.matrix.proc.output.TextureDataOutput
import com.google.mediapipe.framework.GlSyncToken
import com.google.mediapipe.framework.TextureFrame
import com.google.mediapipe.solutions.segmentation.stream.Segmentation
import com.google.mediapipe.solutions.segmentation.stream.SegmentationOptions
import com.google.mediapipe.solutions.segmentation.stream.SegmentationResult
import gpu.GpuSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraPreview @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null

) : SurfaceView(context, attr) {


    var previewListener: PreviewListener? = null

    /**
     * Written from an IO coroutine and read on the consumer thread, hence volatile; stays null
     * when the GPU check fails or construction throws.
     */
    @Volatile
    private var segmentation: Segmentation? = null
    /**
     * Only changed through setSegmentationConsumer on the consumer thread, so each queued frame
     * sees the flag in post order.
     */
    private var segmentationEnabled = false
    /**
     * The caller's list as given, kept so reapplyEffects can copy it again; null until setEffects
     * runs.
     */
    private var effectList: MutableList<ImageEffect>? = null
    private val consumerThread = HandlerThread("ExtTextureConverterConsumer")
    /**
     * The thread starts inside the lazy block, so it starts on first use of the handler: the first
     * camera frame or the first setSegmentationConsumer call.
     */
    private val consumerHandler by lazy {
        consumerThread.start()
        Handler(consumerThread.looper)
    }
    private var surfaceTextureListener: TextureView.SurfaceTextureListener? = null
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            holder.setFixedSize(width, height)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            // The view's own surface becomes an on-screen output while it exists and is removed
            // again in surfaceDestroyed.
            surfaceConverter.attachSurface(
                holder.surface,
                SurfaceOutput.SurfaceType.SURFACE_TYPE_ON_SCREEN
            )
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceConverter.removeSurface(holder.surface)
        }
    }
    private val extTextureListener = object : SurfaceTextureInput.SurfaceTextureListener {
        override fun onTextureCreated(surfaceTexture: SurfaceTexture?) {
            // Width and height are reported as 0, and a null texture would throw here.
            surfaceTextureListener?.onSurfaceTextureAvailable(surfaceTexture!!, 0, 0)
        }

        private fun sendFrame(preview: CameraPreview, frame: TextureFrame2) {
            if (preview.isSegmentationEnabled && preview.segmentation != null) {
                // The MediaPipe frame wraps the input frame, and its release hands back to
                // frame.release, so the input frame is held until MediaPipe lets it go; timestamps
                // are wall-clock milliseconds.
                preview.segmentation!!.send(object : TextureFrame {
                    override fun getTextureName(): Int = frame.textureName

                    override fun getWidth(): Int = frame.width

                    override fun getHeight(): Int = frame.height

                    override fun getTimestamp(): Long = System.currentTimeMillis()

                    override fun release() {
                        frame.release()
                    }

                    override fun release(syncToken: GlSyncToken?) {
                        syncToken?.release()
                        release()
                    }
                })
            } else {
                // With segmentation off or not yet created, the frame goes straight into the
                // effect chain.
                preview.mProcess.submitGlFrame(frame)
            }
        }

        override fun onGlFrame(frame: TextureFrame2) {
            // Hopping to the consumer thread keeps the segmentation decision and the send off the
            // thread that produced the frame.
            consumerHandler.post { sendFrame(this@CameraPreview, frame = frame) }
        }

        override fun onTextureReleased(texture: SurfaceTexture?) {
            surfaceTextureListener?.onSurfaceTextureDestroyed(texture!!)
        }
    }
    /**
     * Touching this before setSurfaceTextureListener throws UninitializedPropertyAccessException.
     */
    private lateinit var extTextureConverter: SurfaceTextureInput
    private val surfaceConverter: SurfaceOutput
    /**
     * The processor's sink: each processed frame is drawn to every surface attached to
     * surfaceConverter.
     */
    private val frameOutput = object : TextureDataOutput() {
        override fun onGlFrame(frame: TextureFrame2) {
            surfaceConverter.drawFrame(frame)
        }
    }
    private val processLazy = lazy {
        val config = ProcessorConfig
            .Builder(0L, "CameraPreview_gpuImageProcess", frameOutput, true, true)
            .build()
        EffectProcessor(config)
    }
    val isSegmentationEnabled: Boolean get() = segmentationEnabled

    val cameraEffectProcess: EffectProcessor get() = mProcess

    val mProcess: EffectProcessor get() = processLazy.value

    init {
        // The first access of mProcess here builds the processor, and the output converter shares
        // its output handle.
        surfaceConverter = SurfaceOutput(mProcess.outputHandle, "TextureToSurfaceConverter")
        holder.addCallback(surfaceCallback)
        surfaceConverter.setActive(true)
        // Each EGL context callback launches a new coroutine that replaces the segmentation
        // instance.
        mProcess.setEglContextListener { egl ->
            CoroutineScope(Dispatchers.IO).launch {
                // Initializes a new MediaPipe Segmentation solution instance
                // in the livestream mode.
                val segmentationOptions =
                    SegmentationOptions.builder()
                        .setLandscapeMode(false)
                        .setTrimMaskEdgeIntensity(0.7f)
                        .setClearTransparent(false)
                        .setStaticImageMode(false)
                        .setEglContext(egl)
                        .build()
                // On unsupported GPUs it returns before assigning, so frames keep bypassing
                // segmentation.
                if (!GpuSupport.isSupported(context)) return@launch
                segmentation = try {
                    Segmentation(context, segmentationOptions)
                } catch (e: Exception) {
                    null
                }
                segmentation?.setErrorListener { message, e -> logSegmentationError(message, e) }
                segmentation?.setResultListener { result -> emitFaceRects(this@CameraPreview, result) }
            }
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun setOutputSurface(surface: Any?, isOffline: Boolean) {
        // A null surface is ignored; isOffline picks the off-screen type, otherwise on-screen.
        surface?.also {
            surfaceConverter.attachSurface(
                it, if (isOffline) SurfaceOutput.SurfaceType.SURFACE_TYPE_OFF_SCREEN
                else SurfaceOutput.SurfaceType.SURFACE_TYPE_ON_SCREEN
            )
        }
    }

    fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener) {
        surfaceTextureListener = listener
        // Each call builds a new input converter bound to the processor's output handle, and it is
        // mirrored right after.
        extTextureConverter = SurfaceTextureInput(
            mProcess.outputHandle,
            extTextureListener,
            3,
            3,
            "ExtTextureConverter"
        )
        extTextureConverter.setMirrored(true)
    }

    fun setAspectRatio(previewWidth: Int, previewHeight: Int) {
        // Resizes the input converter; the log line below only reports sizes.
        extTextureConverter.setSize(previewWidth, previewHeight)

        Log.e("gpuTest", "setAspectRatio previewWidth=${previewWidth}" + "  previewHeight=${previewHeight}" +
                " TextureViewWidth=${width}"+ "  TextureViewHeight=${height}  ")
    }


    /**
     * The stored list stays the caller's, while the processor gets copies with BACKGROUND_BLUR
     * always appended last; the input converter is then notified.
     */
    fun setEffects(srcEffectList: MutableList<ImageEffect>) {
        effectList = srcEffectList
        val newEffectList = mutableListOf<ImageEffect>()
        srcEffectList.forEach { effect -> newEffectList.add(ImageEffect.copy(effect)) }
        newEffectList.add(ImageEffect(ImageEffect.EffectId.BACKGROUND_BLUR, context))

        mProcess.applyEffects(newEffectList)
        extTextureConverter.notifyFrameAvailable()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Segmentation closes on a separate coroutine, so it may finish after the converters and
        // processor below are released.
        CoroutineScope(Dispatchers.IO).launch {
            segmentation?.close()
        }
        // quitSafely still runs messages already due, such as queued frames, before the looper
        // stops.
        consumerThread.quitSafely()
        extTextureConverter.close()
        surfaceConverter.dispose()
        mProcess.release()
    }


    // 重新应用特效到相机
    fun reapplyEffects() {
        // Unlike setEffects, this does not append BACKGROUND_BLUR, and it does nothing if
        // setEffects was never called.
        val list = mutableListOf<ImageEffect>()
        effectList?.let { effects ->
            effects.forEach { effect -> list.add(ImageEffect.copy(effect)) }
            mProcess.applyEffects(list)
        }
    }

    fun detachSurface(surface: Any) {
        surfaceConverter.removeSurface(surface)
    }

    fun setSegmentationConsumer(enabled: Boolean) {
        // Posting orders the flag change behind frames already queued; it also starts the consumer
        // thread if needed.
        consumerHandler.post { applySegmentationEnabled(this, enabled) }
    }

    private fun applySegmentationEnabled(preview: CameraPreview, enabled: Boolean) {
        preview.segmentationEnabled = enabled
    }

    private fun logSegmentationError(@Suppress("UNUSED_PARAMETER") message: String,
                                     @Suppress("UNUSED_PARAMETER") e: RuntimeException) {
        Log.e("gpuTest", "MediaPipe segmentation error:$message")
    }

    private fun emitFaceRects(
        preview: CameraPreview,
        result: SegmentationResult?,
    ) {
        if (result == null) return
        val detections = result.multiFaceDetections()
        val boxes = ArrayList<RectF>()
        for (face in detections) {
            val bounds = face.locationData.relativeBoundingBox
            // Relative box to pixels; e.g. xmin 0.8, width 0.3 on a 1000 px view gives left 800,
            // and since 0.8+0.3 > 1 right clamps to 1000.
            var left = bounds.xmin * preview.width
            var top = bounds.ymin * preview.height
            var right = if (bounds.xmin + bounds.width > 1.0f) {
                preview.width.toFloat()
            } else {
                (bounds.xmin + bounds.width) * preview.width
            }
            var bottom = if (bounds.ymin + bounds.height > 1.0f) {
                preview.height.toFloat()
            } else {
                (bounds.ymin + bounds.height) * preview.height
            }
            // Negative minimums such as xmin -0.1 would give left -100, clamped to 0; right and
            // bottom are clamped above instead.
            if (left < 0f) left = 0f
            if (top < 0f) top = 0f
            val rect = RectF(left, top, right, bottom)
            boxes.add(rect)
        }
        // Called for every result, with an empty list when no faces are found.
        preview.previewListener?.onFaceRectsDetected(boxes)
        // Prefers the segmentation mask, falls back to the input frame, and wraps it so the
        // processor's release ends in TextureFrame.release.
        val mask: TextureFrame = result.segmentationMask() ?: result.acquireInputTextureFrame()
        val textureFrame = TextureFrameWrapper(
            mask.textureName,
            mask.width,
            mask.height,
            mask,
            object : TextureFrameWrapper.ReleaseListener<TextureFrame> {
                override fun onRelease(wrapper: TextureFrame) {
                    wrapper.release()
                }
            })
        preview.mProcess.submitGlFrame(textureFrame)
    }

    interface PreviewListener {
        fun onFaceRectsDetected(rectFList: ArrayList<RectF>)
    }
}
