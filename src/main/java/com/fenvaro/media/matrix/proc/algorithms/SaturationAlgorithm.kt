/*
 * Sets saturation through FloatParamAlgorithm's intensity field.
 */
package com.fenvaro.media.matrix.proc.algorithms

class SaturationAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_SATURATION) {
    companion object {
    }

    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as SaturationAlgorithm
        algo.setSaturation(intensity)
    }

    fun setSaturation(saturation: Float) {
        intensity = saturation
        // The native value is offset by one, so 0 sends 1.0 and -0.5 sends 0.5; intensity keeps
        // the raw value, so apply does not add the offset twice.
        params.setFloat("saturation", saturation + 1.0f)
    }
}
