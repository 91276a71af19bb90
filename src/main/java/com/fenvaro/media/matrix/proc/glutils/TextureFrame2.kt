/*
 * Holds a GL texture name, its size and a native frame handle, and release passes that handle to
 * the bridge.
 */
package com.fenvaro.media.matrix.proc.glutils

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

/**
 * Texture frame backed by a native handle.
 */
open class TextureFrame2 {
    val textureName: Int
    val width: Int
    val height: Int
    val handle: Long

    internal constructor(handle: Long, textureName: Int, width: Int, height: Int) {
        this.handle = handle
        this.textureName = textureName
        this.width = width
        this.height = height
    }

    constructor(textureName: Int, width: Int, height: Int) {
        this.textureName = textureName
        this.width = width
        this.height = height
        // This calls an overridable method during construction, so handle stays -1 unless a
        // subclass's createNativeHandle returns a real one.
        handle = createNativeHandle()
    }

    open fun createNativeHandle(): Long {
        return -1
    }

    open fun release() {
        GpuImageProcNativeBridge.releaseTextureFrame(handle)
    }
}
