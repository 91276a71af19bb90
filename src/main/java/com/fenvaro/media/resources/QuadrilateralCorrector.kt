/*
 * Straightens a quadrilateral region of a bitmap through the native corrector. The corner points
 * are packed into a FlatBuffers FrameSet that holds one FrameGroup, whose FrameInfo tables are the
 * points in array order. That buffer is sent to quadrilateralCorrectBitmap together with the
 * bitmap and the rotation and mirror ordinals, and the returned handle is loaded as an ImageFrame.
 */
package com.fenvaro.media.resources

import android.graphics.Bitmap
import android.graphics.Point
import com.fenvaro.media.cv.utils.FrameGroup
import com.fenvaro.media.cv.utils.FrameInfo
import com.fenvaro.media.cv.utils.FrameSet
import com.fenvaro.media.cv.utils.ImageFrame
import com.fenvaro.media.cv.utils.MirrorMode
import com.fenvaro.media.cv.utils.Rotation
import com.google.flatbuffers.FlatBufferBuilder

class QuadrilateralCorrector {

    companion object {
        fun correct(
            image: Bitmap,
            originQuad: Array<Point>,
            rotation: Rotation,
            mirror: MirrorMode,
        ): ImageFrame {
            val bytes = encodeQuadrilateral(image.width, image.height, originQuad)

            return ImageFrame.load(
                MediaCVJava.quadrilateralCorrectBitmap(
                    image,
                    bytes,
                    rotation.ordinal,
                    mirror.ordinal,
                )
            )
        }

        private fun encodeQuadrilateral(
            width: Int,
            height: Int,
            originQuad: Array<Point>
        ): ByteArray {
            // FlatBuffers builds bottom up: the point tables first, then their vector, the group
            // and the set, because a table cannot be started while another one is open.
            val builder = FlatBufferBuilder()

            val coordinateOffsets = IntArray(originQuad.size)

            originQuad.forEachIndexed { index, point ->
                coordinateOffsets[index] = FrameInfo.createFrameInfo(
                    builder, point.x, point.y
                )
            }


            // Example: four corners on a 1920 by 1080 image give one group sized 1920 by 1080 with
            // four FrameInfo entries, and the set repeats that size.
            val frameGroupOffset = FrameGroup.createFrameGroup(
                builder, width, height, builder.createVectorOfTables(
                    coordinateOffsets
                )
            )

            val frameSetOffset = FrameSet.createFrameSet(
                builder,
                width,
                height,
                builder.createVectorOfTables(intArrayOf(frameGroupOffset))
            )

            FrameSet.finishFrameSetBuffer(builder, frameSetOffset)

            return builder.sizedByteArray()
        }
    }
}
