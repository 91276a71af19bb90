package com.fenvaro.media.matrix.proc.glutils

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

/**
 * Texture frame backed by a native handle.
 */
open class TextureFrame2 {
    val width: Int
    val height: Int
    val format: Int
    val handle: Long

    internal constructor(handle: Long, width: Int, height: Int, format: Int) {
        this.handle = handle
        this.width = width
        this.height = height
        this.format = format
    }

    constructor(width: Int, height: Int, format: Int) {
        this.width = width
        this.height = height
        this.format = format
        // Called from the base constructor, so subclass overrides run before the subclass's own
        // properties are initialised.
        handle = createNativeHandle()
    }

    /**
     * -1 means no native frame; subclasses override to allocate one.
     */
    open fun createNativeHandle(): Long {
        return -1
    }

    open fun release() {
        GpuImageProcNativeBridge.releaseTextureFrame2(handle)
    }
}
