package com.fenvaro.media.matrix.proc.algorithms

class NoiseAlgorithm : Algorithm(AlgorithmType.BASE_NOISE) {
    companion object {
    }

    private val params = ParamWriter(nativePtr)

    private var grainSize = 0.0f
    private var grainAmount = 0.0f

    /**
     * A zero value is treated as unset and not copied, so a target whose value is non-zero keeps
     * it.
     */
    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as NoiseAlgorithm
        if (grainAmount != 0.0f) {
            algo.setGrainAmount(grainAmount)
        }
        if (grainSize != 0.0f) {
            algo.setGrainSize(grainSize)
        }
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
