/*
 * Turns one shadow amount, stored as the inherited intensity, into native highlights and shadows
 * values; apply recomputes both on the target from that amount.
 */
package com.fenvaro.media.matrix.proc.algorithms

import kotlin.math.abs

/**
 * 阴影滤镜算法
 */
class ShadowsAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_SHADOWS) {
    /**
     * 设置阴影强度，有效数值为[-1.0,1.0]
     */
    fun setAmount(amount: Float) {
        intensity = amount
        // Only one of the two values moves from its neutral level. For example, 0.5 gives
        // highlights 0.9 and shadows 0, -0.5 gives highlights 1 and shadows 0.1, and 0 gives 1 and
        // 0.
        var highLightValue = amount * 0.2f
        var shadowValue = amount * 0.2f
        if (highLightValue > 0f) {
            highLightValue = 1 - highLightValue
        } else {
            highLightValue = 1f
        }
        if (shadowValue < 0f) {
            shadowValue = abs(shadowValue)
        } else {
            shadowValue = 0f
        }
        params.setFloat("highlights", highLightValue)
        params.setFloat("shadows", shadowValue)
    }

    public override fun apply(dstAlgorithm: Algorithm) {
        val shadowsAlgorithm = dstAlgorithm as ShadowsAlgorithm
        shadowsAlgorithm.setAmount(intensity)
    }

}
