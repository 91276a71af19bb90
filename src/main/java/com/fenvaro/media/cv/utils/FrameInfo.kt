/*
 * Reads and writes a FlatBuffers table that holds a frame's height and width as 32-bit ints.
 * Fields missing from the buffer read as 0. FrameGroup.getFrames binds instances to a position
 * with assign.
 */
package com.fenvaro.media.cv.utils

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer

class FrameInfo : Table() {

    fun assign(_i: Int, _bb: ByteBuffer): FrameInfo {
        init(_i, _bb)
        return this
    }

    fun init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    val height: Int
        get() {
            val o = __offset(4)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val width: Int
        get() {
            val o = __offset(6)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }

    companion object {
        fun createFrameInfo(
            builder: FlatBufferBuilder,
            height: Int,
            width: Int
        ): Int {
            builder.startTable(2)
            // Call order does not matter here. The slot numbers fix the layout: height is slot 0
            // and width is slot 1, which match vtable offsets 4 and 6.
            addWidth(builder, width)
            addHeight(builder, height)
            return endFrameInfo(builder)
        }

        fun addWidth(builder: FlatBufferBuilder, width: Int) {
            // With a default of 0, the builder skips a width of 0, and it later reads back as 0.
            builder.addInt(1, width, 0)
        }

        fun addHeight(builder: FlatBufferBuilder, height: Int) {
            builder.addInt(0, height, 0)
        }

        fun endFrameInfo(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
    }
}
