/*
 * Forwards GL frames into a native copy-and-cache texture buffer whose results go to the given
 * TextureDataOutput. Construction creates the buffer and links it to the output's native handle,
 * onGlFrame sends each frame's handle, and release ends it; after release, frames are rejected.
 */
package com.fenvaro.media.matrix.proc.glutils

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import com.fenvaro.media.matrix.proc.base.FrameListener
import com.fenvaro.media.matrix.proc.output.TextureDataOutput

/**
 * Passes incoming GL frames to a native buffer that copies and caches them
 * for the given TextureDataOutput.
 */
class CopyAndCacheOutsideTextureBuffer(
    procHandle: Long,
    threadName: String,
    private val output: TextureDataOutput,
) : FrameListener {
    private var handle: Long = -1
    private var released = false

    init {
        handle = GpuImageProcNativeBridge.createCACOTextureBuffer(procHandle, threadName)
        GpuImageProcNativeBridge.setCACOTextureBufferDataOutput(handle, output.handle)
    }

    override fun onGlFrame(frame: TextureFrame2) {
        // The check throws IllegalStateException once release has run, so no frame handle is sent
        // to a released buffer.
        check(!released) { "CopyAndCacheOutsideTextureBuffer has released, not allow consume frame." }
        GpuImageProcNativeBridge.sendCACOTextureBufferFrame(handle, frame.handle)
    }

    fun release() {
        released = true
        GpuImageProcNativeBridge.releaseCACOTextureBuffer(handle)
    }
}
