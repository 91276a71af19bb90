package com.fenvaro.media.matrix.proc.algorithms

class NoiseAlgorithm : Algorithm(AlgorithmType.BASE_NOISE) {
    companion object {
    }

    private val params = ParamWriter(nativePtr)

    private var grainSize = 0.0f
    private var grainAmount = 0.0f

    /**
     * A zero value is copied too, so a target whose value is non-zero is reset to zero.
     */
    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as NoiseAlgorithm
        algo.setGrainAmount(grainAmount)
        algo.setGrainSize(grainSize)
    }

    fun setGrainAmount(grainAmount: Float) {
        this.grainAmount = grainAmount
        params.setFloat("grain_amount", grainAmount)
    }

    fun setGrainSize(grainSize: Float) {
        this.grainSize = grainSize
        params.setFloat("grain_size", grainSize)
    }
}
