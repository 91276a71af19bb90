package com.fenvaro.camera.ui.effect.process

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView

import com.fenvaro.camera.ui.dynamic.DynamicManager
import com.fenvaro.media.matrix.proc.glutils.ExtTextureConverter
import com.fenvaro.media.matrix.proc.glutils.TextureFrame
import com.fenvaro.media.matrix.proc.glutils.TextureToSurfaceConverter
import com.fenvaro.media.matrix.proc.output.TextureDataOutput

import portrait.PortraitCamera

import javax.microedition.khronos.egl.EGLContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.T_2
import kotlinx.coroutines.launch

class CameraPreview : SurfaceView {
    /**
     * The consumer thread is only started the first time consumerHandler is used, so a view that
     * never receives frames or segmentation changes never starts it.
     */
    private val consumerThread = HandlerThread("ExtTextureConverterConsumer")
    private val consumerHandler: Handler by lazy {
        consumerThread.start()
        Handler(consumerThread.looper)
    }
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(
            holder: SurfaceHolder, format: Int, width: Int,
            height: Int
        ) {
            holder.setFixedSize(width, height)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceConverter.addSurface(holder.surface, TextureToSurfaceConverter.SurfaceType.SURFACE_TYPE_ON_SCREEN)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceConverter.removeSurface(holder.surface)
        }
    }

    private val converterCallback = object : ExtTextureConverter.Listener {
        override fun onFrame(frame: TextureFrame) {
            // All frame routing runs on the single consumer thread, which also applies
            // segmentationEnabled changes, so a flag change takes effect between frames, never in
            // the middle of one.
            consumerHandler.post {
                if (segmentationEnabled) {
                    // Frames go to the portrait module only when it exists and has finished
                    // initialising; otherwise the elvis falls back to the normal effect pipeline,
                    // so frames are not dropped while the module loads.
                    portraitCamera?.takeIf { it.initFinish() }?.apply {
                        this.sendTexture(frame)
                    } ?: mProcess.processFrame(frame)
                } else {
                    mProcess.processFrame(frame)
                }
            }
        }

        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture) {
            surfaceTextureListener?.onSurfaceTextureAvailable(surfaceTexture, 0, 0)
        }

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?) {
            surfaceTextureListener?.onSurfaceTextureDestroyed(texture!!)
        }
    }

    private val frameOutput = object : TextureDataOutput() {
        override fun onTextureData(frame: TextureFrame) {
            surfaceConverter.drawFrame(frame)
        }
    }

    /**
     * 预览画面的特效处理流程
     */
    val mProcess: CameraEffectProcess by lazy {
        CameraEffectProcess(
            com.fenvaro.media.matrix.proc.ProcessConfig.Builder(0L, "CameraPreview_gpuImageProcess", frameOutput, true, true).build()
        )
    }

    /**
     * This must come after mProcess is declared, because its initializer reads
     * mProcess.sharedContext() and that forces the lazy effect process to be created during
     * construction.
     */
    private var surfaceConverter =
        TextureToSurfaceConverter(mProcess.sharedContext(), "TextureToSurfaceConverter")
    private lateinit var mExtTextureConverter: ExtTextureConverter

    /**
     * 纹理监听
     */
    private var surfaceTextureListener: TextureView.SurfaceTextureListener? = null

    interface PreviewListener {
        fun onFramesReady(flist: ArrayList<Bitmap?>?)
    }

    var previewListener: PreviewListener? = null
    val cameraEffectProcess: CameraEffectProcess
        get() = mProcess
    /**
     * 上一次添加的特效列表
     */
    private var mEffectList: List<EffectLayer>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * This runs after the property initializers, so surfaceConverter already exists when the
     * holder callbacks can fire.
     */
    init {
        holder.addCallback(surfaceCallback)
        surfaceConverter.setActive(true)
    }

    fun setOutputSurface(surface: Any?, isViewShow: Boolean){
        surface?.let {
            // The on-screen and off-screen types are assigned opposite to what the flag name
            // suggests; the mapping is kept exactly as written.
            surfaceConverter.addSurface(it, if(isViewShow) TextureToSurfaceConverter.SurfaceType.SURFACE_TYPE_OFF_SCREEN else TextureToSurfaceConverter.SurfaceType.SURFACE_TYPE_ON_SCREEN)
        }
    }

    /**
     * 设置纹理监听
     */
    fun setSurfaceTextureListener(l: TextureView.SurfaceTextureListener) {
        surfaceTextureListener = l
        // mExtTextureConverter is only created here, so setAspectRatio, setEffects and
        // onDetachedFromWindow throw UninitializedPropertyAccessException if this has not been
        // called first.
        mExtTextureConverter = ExtTextureConverter(mProcess.sharedContext(), converterCallback, 3, 3, "ExtTextureConverter")
        mExtTextureConverter.setActive(true)
    }

    /**
     * 保存是否处于分割状态
     */
    private var segmentationEnabled = false
    private var portraitCamera: PortraitCamera? = null

    fun initPortrait(context: Context) {
        portraitCamera =
            DynamicManager.instance.newInstanceOf(DynamicManager.portraitImplClass) as PortraitCamera?
        Log.e(
            "portraitTest",
            "initPortraitModule portraitCameraImpl=" + portraitCamera
        )
        // 获取 eglcontext 并初始化人像模块
        mProcess.obtainEglContext{ eglContext: EGLContext ->
            CoroutineScope(T_2.b()).launch {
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
        // The portrait module is released on a coroutine, so it may still be finishing after the
        // converters and the effect process below have been released.
        CoroutineScope(T_2.b()).launch {
            portraitCamera?.release()
        }
        // 结束 this 对象的所有生命周期
        mExtTextureConverter.release()
        surfaceConverter.release()
        mProcess.release()
    }

    fun releaseSurface(surface: Any) {
        surfaceConverter.removeSurface(surface)
    }

    fun setAspectRatio(previewWidth: Int, previewHeight: Int) {
        mExtTextureConverter.setPreviewSize(previewWidth, previewHeight)
        Log.e(
            "gpuTest",
            "setAspectRatio previewWidth=" + previewWidth + "  previewHeight=" + previewHeight + " TextureViewWidth=" + width + "  TextureViewHeight=" + height + "  "
        )
    }

    /**
     * 设置特效列表
     */
    fun setEffects(srcEffectList: List<EffectLayer>) {
        // The caller's list is stored unchanged, so reapplyEffects later rebuilds from these same
        // layers.
        mEffectList = srcEffectList
        val eList = srcEffectList.map { listItem ->
            EffectLayer.copyOf(listItem)
        }.toMutableList()
        // 新建特效图层对象
        eList.add(EffectLayer(EffectLayer.Type.BACKGROUND_BLUR,context))// 背景模糊
        mProcess.updateEffects(eList)
        mExtTextureConverter.requestRender()
    }

    fun setSegmentationConsumer(value: Boolean) {
        // The flag is posted to the consumer thread instead of being set directly, so only that
        // thread ever writes or reads it.
        consumerHandler.post { segmentationEnabled = value }
    }

    /**
     * This rebuilds from the stored list without adding the background blur layer and without
     * requesting a render; it does nothing before the first setEffects.
     */
    fun reapplyEffects() {
        mEffectList?.let { effectList ->
            val eList = effectList.map { listItem ->
                EffectLayer.copyOf(listItem)
            }.toMutableList()
            mProcess.updateEffects(eList)
        }
    }
}
