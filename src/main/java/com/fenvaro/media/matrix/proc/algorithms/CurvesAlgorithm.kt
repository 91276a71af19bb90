/*
 * Turns caller-supplied red, green and blue tone curves into 256-entry byte tables and writes each
 * table under its own key through a ParamWriter bound to nativePtr. The three channels are handled
 * separately, so a null array passes null only for that channel's key and leaves the other two as
 * given.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * 色调曲线算法
 */
class CurvesAlgorithm : Algorithm(AlgorithmType.BASE_CURVES) {
    private val params = ParamWriter(nativePtr)

    /**
     * 设置色调曲线，所传数组长度应有256个元素
     */
    fun setGradients(red: IntArray?, green: IntArray?, blue: IntArray?) {
        if (red != null) {
            val redArray = ByteArray(256)
            // toByte keeps only the low eight bits, so 200 becomes byte -56 and 256 becomes 0. An
            // array shorter than 256 throws ArrayIndexOutOfBoundsException, and entries past index
            // 255 are ignored.
            for (i in 0..255) {
                redArray[i] = red[i].toByte()
            }
            params.setBytes("red_gradient", redArray)
        } else {
            params.setBytes("red_gradient", null)
        }
        if (green != null) {
            val greenArray = ByteArray(256)
            for (i in 0..255) {
                greenArray[i] = green[i].toByte()
            }
            params.setBytes("green_gradient", greenArray)
        } else {
            params.setBytes("green_gradient", null)
        }
        if (blue != null) {
            val blueArray = ByteArray(256)
            for (i in 0..255) {
                blueArray[i] = blue[i].toByte()
            }
            params.setBytes("blue_gradient", blueArray)
        } else {
            params.setBytes("blue_gradient", null)
        }
    }

    public override fun apply(dstAlgorithm: Algorithm) {
        TODO("Not yet implemented")
    }

}
