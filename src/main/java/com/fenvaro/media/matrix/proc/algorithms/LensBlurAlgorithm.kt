/*
 * Lens blur around a touch point, with an unblurred circle of lensRadius, a gradient band of
 * gradientRadius and a blur intensity. Each setter stores its value and writes it to a native
 * parameter.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * 镜头模糊算法
 */
class LensBlurAlgorithm : Algorithm(AlgorithmType.LENS_BLUR) {
    private val params = ParamWriter(nativePtr)
    fun setGradientRadius(gradientRadius: Float) {
        this.gradientRadius = gradientRadius
        params.setFloat("gradient_radius", gradientRadius)
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
        params.setFloat("intensity", intensity)
    }

    fun setLensRadius(lensRadius: Float) {
        this.lensRadius = lensRadius
        params.setFloat("lens_radius", lensRadius)
    }

    /**
     * 设置触摸点坐标
     */
    fun setTouch(x: Float, y: Float) {
        params.setFloat("touch_x", x)
        params.setFloat("touch_y", y)
    }

    /**
     * 触摸点周围的渐变范围
     */
    var gradientRadius = 0f
        private set

    /**
     * 模糊强度
     */
    var intensity = 0f
        private set

    /**
     * 触摸点周围的圆形范围的半径，该范围没有模糊效果
     */
    var lensRadius = 0f
        private set

    public override fun apply(dstAlgorithm: Algorithm) {
        TODO("Not yet implemented")
    }

}
