/*
 * Exposure value in [-10.0, 10.0], kept in the inherited intensity field and written as
 * "exposure"; apply replays it on the target through setExposure.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * 曝光滤镜
 */
class ExposureAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_EXPOSURE) {
    /**
     * 设置曝光强度，有效数值为[-10.0,10.0]，数值越大表示设置的曝光强度越大
     */
    fun setExposure(exposure: Float) {
        intensity = exposure
        params.setFloat("exposure", exposure)
    }

    public override fun apply(dstAlgorithm: Algorithm) {
        val exposureAlgorithm = dstAlgorithm as ExposureAlgorithm
        exposureAlgorithm.setExposure(intensity)
    }

}
