package com.fenvaro.media.matrix.proc.algorithms

/**
 * 亮度算法客户端
 * 
 * 提供图像亮度调整功能。
 * 继承自 FloatParamAlgorithm，使用单一浮点强度参数。
 */
class BrightnessAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_BRIGHTNESS) {

    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The stored intensity is the unscaled value, so the target re-applies the 0.2 scaling
        // only once.
        val dst = dstAlgorithm as BrightnessAlgorithm
        dst.setBrightness(intensity)
    }

    /**
     * 设置亮度值
     * 
     * @param value 亮度值，写入时缩放为 0.2 倍
     */
    fun setBrightness(value: Float) {
        intensity = value
        // For example, a value of 1.0 is written as 0.2 and a value of -0.5 as -0.1.
        params.setFloat("brightness", value * 0.2f)
    }

    companion object
}
