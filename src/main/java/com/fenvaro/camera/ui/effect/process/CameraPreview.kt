/*
 * A camera preview SurfaceView that runs each camera frame through a GPU effect chain and draws
 * the result to one or more surfaces. The camera writes into a SurfaceTexture owned by
 * mExtTextureConverter, whose frames are handed to a private consumer thread. That thread sends
 * each frame either to the portrait module (when segmentation is on and the module is ready) or
 * straight to mProcess. The processor's output reaches frameOutput, which draws it through
 * surfaceConverter onto the view's own surface and any surface added by setOutputSurface.
 * setSurfaceTextureListener must run before setAspectRatio, setEffects or detachment, because
 * those touch the lateinit mExtTextureConverter.
 */
package com.fenvaro.camera.ui.effect.process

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

import com.fenvaro.camera.ui.dynamic.DynamicManager
import com.fenvaro.effect.EffectProcessor
import com.fenvaro.effect.ImageEffect
import com.fenvaro.media.matrix.proc.ProcessorConfig
import com.fenvaro.media.matrix.proc.glutils.SurfaceOutput
import com.fenvaro.media.matrix.proc.glutils.SurfaceTextureInput
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import com.fenvaro.media.matrix.proc.output.TextureDataOutput

import portrait.PortraitCamera

import javax.microedition.khronos.egl.EGLContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraPreview : SurfaceView {
    private val consumerThread = HandlerThread("ExtTextureConverterConsumer")
    /**
     * The consumer thread is started only on first use of this handler, from a frame callback or
     * setSegmentationConsumer.
     */
    private val consumerHandler: Handler by lazy {
        consumerThread.start()
        Handler(consumerThread.looper)
    }
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(
            holder: SurfaceHolder, format: Int, width: Int,
            height: Int
        ) {
            // Locks the buffer size to whatever size the holder reports, so the rendered size
            // follows the view's layout.
            holder.setFixedSize(width, height)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceConverter.attachSurface(holder.surface, SurfaceOutput.SurfaceType.SURFACE_TYPE_ON_SCREEN)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceConverter.removeSurface(holder.surface)
        }
    }

    private val converterCallback = object : SurfaceTextureInput.SurfaceTextureListener {
        override fun onGlFrame(frame: TextureFrame2) {
            // Frame routing happens on the consumer thread, which is the same thread that writes
            // segmentationEnabled, so reads and writes of the flag never race.
            consumerHandler.post {
                if (segmentationEnabled) {
                    // apply returns the non-null camera, so the elvis fallback runs only when
                    // portraitCamera is null or initFinish() is false; in both cases the frame
                    // still reaches the effect chain.
                    portraitCamera?.takeIf { it.initFinish() }?.apply {
                        this.sendTexture(frame)
                    } ?: mProcess.submitGlFrame(frame)
                } else {
                    mProcess.submitGlFrame(frame)
                }
            }
        }

        override fun onTextureCreated(surfaceTexture: SurfaceTexture?) {
            // The listener receives the texture with a reported size of 0 by 0, so it must not
            // rely on those size arguments.
            surfaceTextureListener?.onSurfaceTextureAvailable(surfaceTexture!!, 0, 0)
        }

        override fun onTextureReleased(texture: SurfaceTexture?) {
            surfaceTextureListener?.onSurfaceTextureDestroyed(texture!!)
        }
    }

    private val frameOutput = object : TextureDataOutput() {
        override fun onGlFrame(frame: TextureFrame2) {
            // Final stage: each processed frame from mProcess is drawn to every surface attached
            // to surfaceConverter.
            surfaceConverter.drawFrame(frame)
        }
    }

    /**
     * 预览画面的特效处理流程
     */
    val mProcess: EffectProcessor by lazy {
        EffectProcessor(
            ProcessorConfig.Builder(0L, "CameraPreview_gpuImageProcess", frameOutput, true, true).build()
        )
    }

    /**
     * This must come after mProcess is declared, because its initializer reads
     * mProcess.outputHandle and that forces the lazy effect process to be created during
     * construction.
     */
    private var surfaceConverter =
        SurfaceOutput(mProcess.outputHandle, "TextureToSurfaceConverter")
    private lateinit var mExtTextureConverter: SurfaceTextureInput

    /**
     * 纹理监听
     */
    private var surfaceTextureListener: TextureView.SurfaceTextureListener? = null

    interface PreviewListener {
        fun onFaceRectsDetected(rectFList: ArrayList<RectF>)
    }

    var previewListener: PreviewListener? = null
    val cameraEffectProcess: EffectProcessor
        get() = mProcess
    /**
     * 上一次添加的特效列表
     */
    private var mEffectList: List<ImageEffect>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    init {
        holder.addCallback(surfaceCallback)
        // Runs after the surfaceConverter initializer, because Kotlin executes initializers and
        // init blocks in declaration order.
        surfaceConverter.setActive(true)
    }

    fun setOutputSurface(surface: Any?, isViewShow: Boolean){
        surface?.let {
            // The flag maps true to off-screen and false to on-screen.
            surfaceConverter.attachSurface(it, if(isViewShow) SurfaceOutput.SurfaceType.SURFACE_TYPE_OFF_SCREEN else SurfaceOutput.SurfaceType.SURFACE_TYPE_ON_SCREEN)
        }
    }

    /**
     * 设置纹理监听
     */
    fun setSurfaceTextureListener(listener: TextureView.SurfaceTextureListener) {
        surfaceTextureListener = listener
        // Each call builds a new input on the processor's output handle and replaces any earlier
        // one, which is not closed here.
        mExtTextureConverter = SurfaceTextureInput(mProcess.outputHandle, converterCallback, 3, 3, "ExtTextureConverter")
        mExtTextureConverter.setActive(true)
    }

    /**
     * 保存是否处于分割状态
     */
    private var segmentationEnabled = false
    private var portraitCamera: PortraitCamera? = null

    fun initPortrait(context: Context) {
        // The cast yields null when the factory returns null, and every later use goes through a
        // null-safe call.
        portraitCamera =
            DynamicManager.newInstanceOf(DynamicManager.portraitImplClass) as PortraitCamera?
        Log.e(
            "portraitTest",
            "initPortraitModule portraitCameraImpl=" + portraitCamera
        )
        // 获取 eglcontext 并初始化人像模块
        mProcess.setEglContextListener { eglContext: EGLContext ->
            CoroutineScope(Dispatchers.IO).launch {
                // Runs once the processor hands over its EGL context, giving the portrait module
                // the same context and processor it will send frames to.
                portraitCamera?.initCameraPortrait(
                    context,
                    eglContext,
                    mProcess,
                    previewListener
                )
            }
        }
    }

    fun isSegmentationEnabled() = segmentationEnabled

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CoroutineScope(Dispatchers.IO).launch {
            portraitCamera?.release()
        }
        // 结束 this 对象的所有生命周期
        consumerThread.quitSafely()
        mExtTextureConverter.close()
        surfaceConverter.dispose()
        mProcess.release()
    }

    fun releaseSurface(surface: Any) {
        surfaceConverter.removeSurface(surface)
    }

    fun setAspectRatio(previewWidth: Int, previewHeight: Int) {
        // Sets the buffer size of the camera input texture; the view's own size is only logged.
        mExtTextureConverter.setSize(previewWidth, previewHeight)
        Log.e(
            "gpuTest",
            "setAspectRatio previewWidth=" + previewWidth + "  previewHeight=" + previewHeight + " TextureViewWidth=" + width + "  TextureViewHeight=" + height + "  "
        )
    }

    /**
     * 设置特效列表
     */
    fun setEffects(srcEffectList: List<ImageEffect>) {
        mEffectList = srcEffectList
        // The stored list keeps the caller's effects, while the processor gets fresh copies. For
        // example, two effects become three entries once background blur is appended.
        val effectCopies = srcEffectList.map { listItem ->
            ImageEffect.copy(listItem)
        }.toMutableList()
        // 新建特效图层对象
        effectCopies.add(ImageEffect(ImageEffect.EffectId.BACKGROUND_BLUR,context))// 背景模糊
        mProcess.applyEffects(effectCopies)
        // Asks for a frame right away so the new effects show without waiting for the next camera
        // frame.
        mExtTextureConverter.notifyFrameAvailable()
    }

    fun setSegmentationConsumer(value: Boolean) {
        // Posted rather than assigned so the flag changes only on the consumer thread, taking
        // effect after frames already queued.
        consumerHandler.post { segmentationEnabled = value }
    }

    fun reapplyEffects() {
        mEffectList?.let { effectList ->
            val effectCopies = effectList.map { listItem ->
                ImageEffect.copy(listItem)
            }.toMutableList()
            // Copies the last list passed to setEffects without appending background blur; if
            // setEffects was never called, nothing happens.
            mProcess.applyEffects(effectCopies)
        }
    }
}
