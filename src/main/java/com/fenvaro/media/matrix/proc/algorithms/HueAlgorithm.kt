/*
 * Hue shift in [-1.0, 1.0], kept in the inherited intensity field and sent as "hueAdjust"; apply
 * replays it on the target through setHueAdjust.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * 色相算法
 */
class HueAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_HUE) {
    private val hueParams = ParamWriter(nativePtr)

    /**
     * 设置色相
     *
     * @param hueAdjust 有效数值为[-1.0,1.0]
     */
    fun setHueAdjust(hueAdjust: Float) {
        intensity = hueAdjust
        hueParams.setFloat("hueAdjust", hueAdjust)
    }

    public override fun apply(dstAlgorithm: Algorithm) {
        val hueAlgorithm = dstAlgorithm as HueAlgorithm
        hueAlgorithm.setHueAdjust(intensity)
    }
}
