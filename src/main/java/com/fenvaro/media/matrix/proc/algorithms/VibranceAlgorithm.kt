package com.fenvaro.media.matrix.proc.algorithms

/**
 * 自然饱和度算法客户端
 * 
 * 提供自然饱和度调整功能。
 * 继承自 FloatParamAlgorithm，使用单一浮点强度参数。
 */
class VibranceAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_VIBRANCE) {

    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // Zero is copied too, so apply can reset the target's vibrance to zero.
        val dst = dstAlgorithm as VibranceAlgorithm
        dst.setVibrance(intensity)
    }

    /**
     * 设置自然饱和度强度
     * 
     * @param value 饱和度强度值
     */
    fun setVibrance(value: Float) {
        intensity = value
        // The value is passed through unchanged; for example 0.3 is written as 0.3.
        params.setFloat("vibrance", 0f + value)
    }

    companion object
}
