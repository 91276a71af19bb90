package com.fenvaro.media.matrix.proc.algorithms

/**
 * 基于浮点强度参数的算法基类
 * 
 * 为应用单一浮点强度参数的算法实现提供结构化基类，简化算法实现。
 * 适用于参数化滤镜或调整操作，如亮度、对比度等。
 * 
 * 子类使用：
 * - `intensity` 属性：存储控制算法强度的浮点值
 * - `params`：向 C++ 层写入参数
 * 并实现 `apply` 方法。
 * 
 * @sample
 * ```kotlin
 * class BrightnessAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_BRIGHTNESS) {
 *     override fun apply(dstAlgorithm: Algorithm) {
 *         val dst = dstAlgorithm as BrightnessAlgorithm
 *         if (intensity != 0.0f) {
 *             dst.setBrightness(intensity)
 *         }
 *     }
 *     
 *     fun setBrightness(value: Float) {
 *         intensity = value
 *         params.setFloat("brightness", value * 0.2f)
 *     }
 * }
 * ```
 */
abstract class FloatParamAlgorithm(key: AlgorithmType) : Algorithm(key) {

    /**
     * 算法强度参数
     * 用于存储算法的强度值，子类可以使用此属性进行参数管理
     */
    protected var intensity: Float = 0f

    /**
     * 参数写入器
     * 
     * 提供向 C++ 层算法实体写入参数的接口。
     */
    open val params: ParamWriter = ParamWriter(nativePtr)
}
