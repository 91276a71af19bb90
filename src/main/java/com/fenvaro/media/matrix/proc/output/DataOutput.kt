package com.fenvaro.media.matrix.proc.output

abstract class DataOutput {
    // Native handle created once, during construction, by the subclass.
    val handle: Long = createNativeHandle()
    abstract fun createNativeHandle(): Long
}
