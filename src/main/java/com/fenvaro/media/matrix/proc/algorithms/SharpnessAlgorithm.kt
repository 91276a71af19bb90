package com.fenvaro.media.matrix.proc.algorithms

/**
 * 锐化算法客户端
 * 
 * 提供图像锐化功能。
 * 继承自 FloatParamAlgorithm，使用单一浮点强度参数。
 */
class SharpnessAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_SHARPNESS) {
    
    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The cast throws ClassCastException if the target is a different algorithm type, so
        // source and target must be the same class.
        val dst = dstAlgorithm as SharpnessAlgorithm
        // Zero is copied too, so a target that already has a non-zero value is reset to zero.
        dst.setSharpness(intensity)
    }

    /**
     * 设置锐化强度
     * 
     * @param value 锐化强度值
     */
    fun setSharpness(value: Float) {
        intensity = value
        params.setFloat("sharpness", value)
    }

    companion object
}
