package com.fenvaro.media.matrix.proc.algorithms

/**
 * 对比度算法客户端
 * 
 * 提供图像对比度调整功能。
 * 继承自 FloatParamAlgorithm，使用单一浮点强度参数。
 */
class ContrastAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_CONTRAST) {
    
    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The target must be a ContrastAlgorithm. Zero is copied too; it is the neutral value
        // because of the +1 offset.
        val dst = dstAlgorithm as ContrastAlgorithm
        dst.setContrast(intensity)
    }

    /**
     * 设置对比度值
     * 
     * @param value 对比度值，写入时加 1
     */
    fun setContrast(value: Float) {
        intensity = value
        // The offset makes zero neutral: for example, 0 is written as 1.0 and 0.5 as 1.5.
        params.setFloat("contrast", 1f + value)
    }

    companion object
}
