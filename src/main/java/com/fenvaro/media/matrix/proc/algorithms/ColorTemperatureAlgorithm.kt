package com.fenvaro.media.matrix.proc.algorithms

/**
 * 色温算法客户端
 * 
 * 提供色温调整功能。
 * 继承自 FloatParamAlgorithm，使用单一浮点参数。
 */
class ColorTemperatureAlgorithm : FloatParamAlgorithm(AlgorithmType.BASE_COLOR_TEMPERATURE) {
    /**
     * 应用算法参数到目标算法实例
     * 
     * @param dstAlgorithm 目标算法实例
     */
    override fun apply(dstAlgorithm: Algorithm) {
        // The target must be a ColorTemperatureAlgorithm. A zero temperature is copied too.
        val dst = dstAlgorithm as ColorTemperatureAlgorithm
        dst.setTemperature(intensity)
    }

    init {
        // Zero matches the base default, and it is never sent to native here, so the native
        // default applies until setTemperature is called.
        intensity = 0f
    }

    /**
     * 设置色温值
     * 
     * @param value 色温值
     */
    fun setTemperature(value: Float) {
        intensity = value
        params.setFloat("temperature", value)
    }

    companion object
}
