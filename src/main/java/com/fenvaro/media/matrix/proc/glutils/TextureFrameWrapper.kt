package com.fenvaro.media.matrix.proc.glutils

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.SoftReference

/**
 * Texture frame that carries an external payload and hands it back to the
 * listener on the main thread when released.
 */
class TextureFrameWrapper<T>(
    textureName: Int, width: Int, height: Int,
    private val payload: T,
    private val releaseListener: ReleaseListener<T>
) : TextureFrame2(textureName, width, height) {

    /**
     * Runs during the base constructor; textureName, width and height are already set there, but this
     * class's own fields are not yet.
     */
    override fun createNativeHandle(): Long {
        return GpuImageProcNativeBridge.createTextureFrameWrapper(SoftReference(this), textureName, width, height)
    }

    /**
     * The payload is handed back asynchronously on the main thread, so the native wrapper may be
     * released before onRelease runs.
     */
    override fun release() {
        CoroutineScope(Dispatchers.Main).launch {
            releaseListener.onRelease(payload)
        }
        GpuImageProcNativeBridge.releaseTextureFrameWrapper(handle)
    }

    interface ReleaseListener<T> {
        fun onRelease(payload: T)
    }

}
