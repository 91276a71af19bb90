/*
 * The native texture output is created from this object, which also receives frames as a
 * FrameListener.
 */
package com.fenvaro.media.matrix.proc.output

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import com.fenvaro.media.matrix.proc.base.FrameListener

abstract class TextureDataOutput : DataOutput(), FrameListener {
    override fun createNativeHandle(): Long {
        return GpuImageProcNativeBridge.createTextureDataOutput(this)
    }
}
