package com.fenvaro.media.matrix.proc.algorithms

/**
 * 背景模糊算法客户端
 * 
 * 提供背景模糊功能。
 */
class BackgroundBlurAlgorithm : Algorithm(AlgorithmType.BACKGROUND_BLUR) {
    /**
     * This writer is created but never used, so no parameter is ever sent to the native entity
     * from this class.
     */
    private val params = ParamWriter(nativePtr)


    /**
     * 应用算法参数到目标算法实例
     * 
     * 此方法实现为空。
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {

    }
}
