/*
 * Keeps the mirroring direction as a flag and writes it to the native "is_horizontal" parameter;
 * apply copies the flag to another MirrorAlgorithm.
 */
package com.fenvaro.media.matrix.proc.algorithms

class MirrorAlgorithm : Algorithm(AlgorithmType.BASE_MIRROR) {
    companion object {
    }

    private val params = ParamWriter(nativePtr)

    private var horizontal = true

    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as MirrorAlgorithm
        algo.setHorizontal(horizontal)
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
        params.setBool("is_horizontal", horizontal)
    }
}
