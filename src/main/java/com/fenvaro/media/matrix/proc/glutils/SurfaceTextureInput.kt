/*
 * Links an Android SurfaceTexture to a native external-texture converter and passes the
 * converter's frames to a listener. The constructor creates the converter, sets its buffer counts
 * and starts a HandlerThread that receives frame-available callbacks. While active, each callback
 * notifies the converter. updateFrame latches the latest image and pushes its transform matrix,
 * and emitFrame wraps a native frame handle as a TextureFrame2 for the listener. close quits the
 * thread and closes the converter.
 */
package com.fenvaro.media.matrix.proc.glutils

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import com.fenvaro.media.matrix.proc.base.FrameListener
import java.lang.ref.SoftReference

class SurfaceTextureInput(
    procHandle: Long,
    private val listener: SurfaceTextureListener,
    numBuffers: Int,
    maxNumBuffers: Int,
    threadName: String
) : SurfaceTexture.OnFrameAvailableListener {
    private var surfaceTexture: SurfaceTexture? = null
    private var transformMatrix: FloatArray? = null
    private val handle: Long
    private val handlerThread: HandlerThread
    private var active = true
    private val handler: Handler
    fun createSurfaceTexture(textureId: Int) {
        val surfaceTexture = SurfaceTexture(textureId)
        // Callbacks are delivered on handlerThread's looper, so onFrameAvailable runs on that
        // thread rather than on the caller's.
        surfaceTexture.setOnFrameAvailableListener(this, handler)
        listener.onTextureCreated(surfaceTexture)
        this.surfaceTexture = surfaceTexture
    }

    fun releaseSurfaceTexture(textureId: Int) {
        surfaceTexture?.release()
        listener.onTextureReleased(surfaceTexture)
    }

    fun setSize(width: Int, height: Int) {
        GpuImageProcNativeBridge.setExternalTextureConverterDestSize(handle, width, height)
    }

    fun updateFrame() {
        surfaceTexture?.let {
            it.updateTexImage()
            // The 16-float array is allocated on the first update and then reused, because
            // getTransformMatrix fills a 4x4 matrix in place.
            if (transformMatrix == null) {
                transformMatrix = FloatArray(16)
            }
            it.getTransformMatrix(transformMatrix!!)
            GpuImageProcNativeBridge.updateTransformMatrix(handle, transformMatrix!!)
        }
    }

    fun close() {
        handlerThread.quit()
        GpuImageProcNativeBridge.closeExternalTextureConverter(handle)
    }

    fun notifyFrameAvailable() {
        GpuImageProcNativeBridge.onTextureFrameAvailable(handle)
    }

    fun emitFrame(frameHandle: Long, textureName: Int, width: Int, height: Int) {
        listener.onGlFrame(TextureFrame2(frameHandle, textureName, width, height))
    }

    /**
     * Camera frames are passed on to the converter only while the input is active (from the start).
     */
    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setMirrored(isMirrored: Boolean) {
        GpuImageProcNativeBridge.setExternalTextureConverterFlipY(handle, isMirrored)
    }

    interface SurfaceTextureListener : FrameListener {
        fun onTextureCreated(surfaceTexture: SurfaceTexture?)
        fun onTextureReleased(surfaceTexture: SurfaceTexture?)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Dropped callbacks send nothing to the converter, while notifyFrameAvailable sends the
        // same notification whatever active is.
        if (!active) return
        GpuImageProcNativeBridge.onTextureFrameAvailable(handle)
    }

    init {
        // The converter is given only a SoftReference to this object.
        handle =
            GpuImageProcNativeBridge.createExternalTextureConverter(SoftReference(this), procHandle, threadName)
        handlerThread = HandlerThread("onFrameAvailable")
        GpuImageProcNativeBridge.setExternalTextureConverterNumBuffers(handle, numBuffers)
        GpuImageProcNativeBridge.setExternalTextureConverterMaxNumBuffers(handle, maxNumBuffers)
        // The thread must be started before its looper is read to build the Handler.
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    companion object
}
