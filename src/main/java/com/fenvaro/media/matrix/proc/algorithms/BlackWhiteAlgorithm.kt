package com.fenvaro.media.matrix.proc.algorithms

/**
 * 黑白效果算法客户端
 * 
 * 提供黑白效果功能，并支持调整黑白效果的强度。
 * 继承自 FloatParamAlgorithm，使用单一浮点强度参数。
 */
class BlackWhiteAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_BLACK_WHITE) {
    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The target must be a BlackWhiteAlgorithm. Zero is copied too, so a slider put back to
        // zero turns the target's effect off.
        val dst = dstAlgorithm as BlackWhiteAlgorithm
        dst.setBlackWhiteIntensity(intensity)
    }

    /**
     * 设置黑白效果强度
     * 
     * @param value 黑白效果强度值
     */
    fun setBlackWhiteIntensity(value: Float) {
        intensity = value
        // The native parameter name here is the generic "intensity", not a type-specific name.
        params.setFloat("intensity", value)
    }

    companion object
}
