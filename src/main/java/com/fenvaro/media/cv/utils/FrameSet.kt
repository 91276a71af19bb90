/*
 * Root FlatBuffers table of a set: an index, a timestamp and a vector of FrameGroup tables, each
 * of which holds FrameInfo tables. Building goes from the bottom up. FrameInfo tables come first,
 * then their vectors and the FrameGroups, then the groups vector, then createFrameSet and
 * finishFrameSetBuffer. Reading starts at getRootAsFrameSet and walks down through getGroups and
 * getFrames.
 */
package com.fenvaro.media.cv.utils

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FrameSet : Table() {

    fun assign(_i: Int, _bb: ByteBuffer): FrameSet {
        init(_i, _bb)
        return this
    }

    fun init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    val index: Int
        get() {
            val o = __offset(4)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    val timestamp: Int
        get() {
            val o = __offset(6)
            return if (o != 0) bb.getInt(o + bb_pos) else 0
        }
    fun getGroups(j: Int): FrameGroup? = getGroups(FrameGroup(), j)

    fun getGroups(obj: FrameGroup, j: Int): FrameGroup? {
        val o = __offset(8)
        return if (o != 0) {
            // Uses the same 4-byte offset vector layout as FrameGroup's frames. When the groups
            // vector was never written, the result is null.
            obj.assign(__indirect(__vector(o) + j * 4), bb)
        } else {
            null
        }
    }

    fun getGroupsLength(): Int {
        val o = __offset(8)
        return if (o != 0) {
            __vector_len(o)
        } else 0
    }

    companion object {
        fun createFrameSet(
            builder: FlatBufferBuilder, index: Int, timestamp: Int,
            groupsOffset: Int
        ): Int {
            builder.startTable(3)
            addGroups(builder, groupsOffset)
            addTimestamp(builder, timestamp)
            addIndex(builder, index)
            return endFrameSet(builder)
        }

        fun addGroups(builder: FlatBufferBuilder, groupsOffset: Int) {
            builder.addOffset(2, groupsOffset, 0)
        }

        fun addTimestamp(builder: FlatBufferBuilder, timestamp: Int) {
            builder.addInt(1, timestamp, 0)
        }

        fun addIndex(builder: FlatBufferBuilder, index: Int) {
            builder.addInt(0, index, 0)
        }

        fun endFrameSet(builder: FlatBufferBuilder): Int {
            return builder.endTable()
        }

        fun finishFrameSetBuffer(builder: FlatBufferBuilder, offset: Int) {
            // Writes the root offset at the start of the buffer so that getRootAsFrameSet can find
            // the table.
            builder.finish(offset)
        }

        fun getRootAsFrameSet(_bb: ByteBuffer): FrameSet {
            return getRootAsFrameSet(_bb, FrameSet())
        }

        fun getRootAsFrameSet(_bb: ByteBuffer, obj: FrameSet): FrameSet {
            // FlatBuffers data is little-endian. The int at position is the root table's offset
            // relative to position, so a value of 12 at position 0 places the table at byte 12.
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return obj.assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)
        }
    }
}
