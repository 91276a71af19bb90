/*
 * Runs image effects on a JPEG and returns the result through ImageCallback, either as raw RGBA
 * bytes or re-encoded as JPEG. Once EffectProcessor reports its EGL context, a MediaPipe
 * Segmentation is built on that context, but only if the GPU is supported. For portrait blur with
 * segmentation available, the decoded bitmap goes to segmentation, and its mask texture comes back
 * into the processor as a GL frame. Other requests are converted to an image frame and submitted
 * directly. Processor output reaches imageDataOutput, which reads the shared outputFormat set by
 * the latest submitImage call.
 */
package com.fenvaro.effect

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import com.fenvaro.media.matrix.proc.ProcessorConfig
import com.fenvaro.media.matrix.proc.glutils.TextureFrameWrapper
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import com.fenvaro.media.matrix.proc.output.JpegConvert
import com.google.mediapipe.framework.TextureFrame
import com.google.mediapipe.solutions.segmentation.stream.Segmentation
import com.google.mediapipe.solutions.segmentation.stream.SegmentationOptions
import com.google.mediapipe.solutions.segmentation.stream.SegmentationResult
import gpu.GpuSupport
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class JpegProcess(context: Context, callback: ImageCallback) {

    enum class OutputFormat {
        RGBA,
        JPEG
    }

    interface ImageCallback {
        fun onRgbaImage(buffer: ByteArray, width: Int, height: Int)
        fun onJpegImage(buffer: ByteArray, width: Int, height: Int)
    }

    private var segmentation: Segmentation? = null
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Written by each submitImage call and read later, when processor output arrives.
     */
    private var outputFormat = OutputFormat.JPEG;
    private val imageDataOutput = object : ImageDataOutput() {

        // Each result is handled in a fresh IO coroutine, so conversion does not hold the thread
        // that delivered the buffer. A null buffer, or a null JPEG conversion, produces no
        // callback.
        override fun onDataReceived(buffer: ByteArray?, width: Int, height: Int) {
            CoroutineScope(Dispatchers.IO).launch {
                when (outputFormat) {
                    OutputFormat.RGBA -> buffer?.let {
                        callback.onRgbaImage(it, width, height)
                    }
                    OutputFormat.JPEG -> {
                        val jpgBuffer: ByteArray? = buffer?.let {
                            JpegConvert.rgbaToJpeg(it, width, height)
                        }
                        if (jpgBuffer != null) {
                            callback.onJpegImage(jpgBuffer, width, height)
                        }
                    }
                }
            }

        }
    }

    /**
     * Every rendered frame from this processor is delivered to imageDataOutput.
     */
    private var processor: EffectProcessor =
        EffectProcessor(
            ProcessorConfig.Builder(0, "JPEGProcess", imageDataOutput, false, false).build()
        )

    init {
        // The listener receives the processor's EGL context. Segmentation is built with it so the
        // textures it returns can go straight into submitGlFrame.
        processor.setEglContextListener {
            CoroutineScope(Dispatchers.Default).launch {
                val options: SegmentationOptions = SegmentationOptions.builder()
                    .setLandscapeMode(false)
                    .setTrimMaskEdgeIntensity(0.7f)
                    .setClearTransparent(false)
                    .setStaticImageMode(true)
                    .setEglContext(it)
                    .build()
                // If the GPU check fails or the constructor throws, segmentation stays null.
                // Portrait blur then takes the plain JPEG path in submitImage.
                if (GpuSupport.isSupported(context)) {
                    segmentation = try {
                        Segmentation(context, options)
                    } catch (ignored: java.lang.Exception) {
                        null
                    }
                    //MediaPipe错误回调
                    segmentation?.setErrorListener { s: String?, e: RuntimeException? ->
                        logSegmentationError(
                            s,
                            e
                        )
                    }
                    //MediaPipe结果回调
                    segmentation?.setResultListener { result ->
                        onSegmentationResult(this@JpegProcess, result)
                    }
                }
            }
        }
    }


    /**
     * Returns true if any effect has the PORTRAIT_BLUR id; an empty list gives false.
     */
    private fun hasPortraitBlur(plugins: List<ImageEffect>): Boolean {
        for (plugin in plugins) {
            if (plugin.effectId == ImageEffect.EffectId.PORTRAIT_BLUR) {
                return true
            }
        }
        return false
    }


    /**
     * Segmentation is closed before the processor it shares a GL context with.
     */
    fun release() {
        segmentation?.close()
        processor.release()
        if (!executor.isShutdown) {
            executor.shutdown()
        }
    }

    /**
     * 提交JPEG图像并立即执行，结果按[callbackType]指定的格式通过[ImageCallback]接口返回.
     * @param jpegBuffer 原始图像JPEG缓冲区
     * @param effectList 执行效果
     * @param callbackType 结果回调模式
     */
    fun submitImage(
        jpegBuffer: ByteArray,
        effectList: List<ImageEffect>,
        callbackType: OutputFormat
    ) {
        // Set before processing starts, so the format is in place by the time output is delivered.
        this.outputFormat = callbackType
        // Blocks the caller until effects are applied and the frame is submitted; the output
        // itself arrives later through imageDataOutput.
        runBlocking {
            processor.applyEffects(effectList)
            // Without segmentation, the blur effect is still applied, but to the plain frame with
            // no mask.
            if (hasPortraitBlur(effectList) && segmentation != null) {
                val source = BitmapFactory.decodeByteArray(jpegBuffer, 0, jpegBuffer.size)
                segmentation?.send(source)
            } else {
                val image = JpegConvert.jpegToImageFrame(jpegBuffer)
                processor.submitFrame(image)
            }
        }
    }

    /**
     * The single-thread executor runs tasks one at a time in submission order. After release, new
     * tasks are rejected.
     */
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    private fun logSegmentationError(message: String?, e: RuntimeException?) {
        Log.e("gpuTest", "MediaPipe segmentation error:$message")
    }

    private fun onSegmentationResult(
        jpegProcess: JpegProcess,
        result: SegmentationResult?
    ) {
        if (result == null) {
            return
        }
        result.multiFaceDetections()
        // The mask is preferred; if it is absent, the input texture is submitted so the frame
        // still reaches the processor.
        var textureFrame = result.segmentationMask()
        if (textureFrame == null) {
            textureFrame = result.acquireInputTextureFrame()
        }
        // The wrapper's release listener frees the MediaPipe TextureFrame once the processor is
        // finished with it.
        val textureWrapper = TextureFrameWrapper(
            textureFrame.textureName,
            textureFrame.width,
            textureFrame.height,
            textureFrame,
            object : TextureFrameWrapper.ReleaseListener<TextureFrame> {
                override fun onRelease(textureFrame: TextureFrame) {
                    textureFrame.release()
                }
            })
        jpegProcess.processor.submitGlFrame(textureWrapper)
    }
}
