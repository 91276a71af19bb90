/*
 * The native image output is created from this object, and subclasses receive byte data with its
 * dimensions.
 */
package com.fenvaro.media.matrix.proc.output

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

abstract class ImageDataOutput : DataOutput() {
    override fun createNativeHandle(): Long {
        return GpuImageProcNativeBridge.createImageDataOutput(this)
    }

    abstract fun onDataReceived(data: ByteArray?, width: Int, height: Int)
}
