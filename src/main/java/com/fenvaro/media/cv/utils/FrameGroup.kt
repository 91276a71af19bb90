/*
 * Reads and writes a FlatBuffers table of a group: an index, a timestamp and a vector of FrameInfo
 * tables. A reader is bound to a buffer position by assign, and each field is read on demand
 * through the vtable. A field that is absent reads as 0, or as null for frames.
 */
package com.fenvaro.media.cv.utils

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer

class FrameGroup : Table() {

    fun assign(_i: Int, _bb: ByteBuffer): FrameGroup {
        init(_i, _bb)
        return this
    }

    fun init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    val index: Int
        get() {
            // Vtable offset 4 is field slot 0. A zero offset means the field was never written, so
            // the default is returned.
            val o = __offset(4)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val timestamp: Int
        get() {
            val o = __offset(6)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    fun getFrames(j: Int): FrameInfo? = getFrames(FrameInfo(), j)

    fun getFrames(obj: FrameInfo, j: Int): FrameInfo? {
        val o = __offset(8)
        return if (o != 0) {
            // Each vector element is a 4-byte relative offset, and __indirect resolves it to the
            // child table's position.
            obj.assign(__indirect(__vector(o) + j * 4), bb)
        } else {
            null
        }
    }

    val framesLength: Int
        get() {
            val o = __offset(8)
            return if (o != 0) {
                __vector_len(o)
            } else 0
        }

    companion object {
        fun createFrameGroup(
            builder: FlatBufferBuilder, index: Int,
            timestamp: Int, framesOffset: Int
        ): Int {
            builder.startTable(3)
            // framesOffset must come from a vector finished before startTable, because FlatBuffers
            // objects cannot be built while nested.
            addFrames(builder, framesOffset)
            addTimestamp(builder, timestamp)
            addIndex(builder, index)
            return endFrameGroup(builder)
        }

        fun addFrames(builder: FlatBufferBuilder, framesOffset: Int) {
            builder.addOffset(2, framesOffset, 0)
        }

        fun addTimestamp(builder: FlatBufferBuilder, timestamp: Int) {
            builder.addInt(1, timestamp, 0)
        }

        fun addIndex(builder: FlatBufferBuilder, index: Int) {
            builder.addInt(0, index, 0)
        }

        fun endFrameGroup(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }
    }
}
