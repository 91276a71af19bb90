package com.fenvaro.media.matrix.proc.algorithms

/**
 * 美颜磨皮算法客户端
 * 
 * 提供人脸皮肤平滑功能（磨皮效果）。
 */
class SkinSmoothAlgorithm : Algorithm(AlgorithmType.SKIN_SMOOTH) {

    /**
     * 皮肤平滑强度值
     */
    private var smoothIntensity = 0f

    /**
     * 参数写入器，用于向 C++ 层算法实体传递参数
     */
    private val params = ParamWriter(nativePtr)

    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The target must also be a SkinSmoothAlgorithm, otherwise this cast throws.
        val dst = dstAlgorithm as SkinSmoothAlgorithm
        // A zero intensity is copied too, so copying can clear the effect.
        dst.setSmoothIntensity(smoothIntensity)
    }

    /**
     * 设置皮肤平滑强度
     * 
     * @param value 平滑强度值
     */
    fun setSmoothIntensity(value: Float) {
        smoothIntensity = value
        params.setFloat("smooth_intensity", value)
    }

    companion object
}
