/*
 * Keeps a rotation angle and writes it to the native "rotation" parameter.
 */
package com.fenvaro.media.matrix.proc.algorithms

class RotateAlgorithm : Algorithm(AlgorithmType.BASE_ROTATE) {
    companion object {
    }

    private var rotation = 0
    private val params = ParamWriter(nativePtr)

    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as RotateAlgorithm
        // A zero angle is not copied, so the target keeps whatever angle it had; other values pass
        // through without being normalized.
        if (rotation != 0) {
            algo.setRotation(rotation)
        }
    }

    fun setRotation(angle: Int) {
        this.rotation = angle
        params.setInt("rotation", rotation)
    }
}
