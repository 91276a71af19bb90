package com.fenvaro.media.matrix.proc.algorithms

/**
 * 白平衡算法客户端
 * 
 * 提供白平衡调整功能。
 * 使用二维参数（X 和 Y）来控制白平衡调整。
 */
class WBalanceAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_W_BALANCE) {

    /**
     * 设置白平衡参数
     * 
     * @param x 白平衡 X 参数
     * @param y 白平衡 Y 参数
     */
    fun setWBalance(x: Float, y: Float) {
        // The x and y values are sent to native only and are not stored in intensity, so apply has
        // nothing to copy.
        params.setFloat("wBalanceX", x)
        params.setFloat("wBalanceY", y)
    }

    /**
     * 应用算法参数到目标算法实例
     * 
     * 此方法实现为空。
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {

    }

    companion object
}
