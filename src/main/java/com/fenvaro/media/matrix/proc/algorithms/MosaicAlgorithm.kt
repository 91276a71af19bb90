/*
 * Mosaic strength reuses FloatParamAlgorithm's intensity field.
 */
package com.fenvaro.media.matrix.proc.algorithms

class MosaicAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_MOSAIC) {
    companion object {
    }

    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as MosaicAlgorithm
        // A zero or negative strength is not copied, so the target keeps its own; mosaicType has
        // no field and is never copied.
        if (intensity > 0.0f) {
            algo.setMosaic(intensity)
        }
    }

    fun setMosaic(mosaic: Float) {
        intensity = mosaic
        params.setFloat("mosaic", mosaic)
    }

    fun setMosaicType(mosaicType: Float) {
        params.setFloat("mosaicType", mosaicType)
    }
}
