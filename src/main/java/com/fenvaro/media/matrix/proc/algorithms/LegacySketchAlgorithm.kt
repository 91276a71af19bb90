/*
 * Sketch filter with three settings (colour sketch, stroke intensity, and sketch versus cartoon
 * style), each kept in a private field and written to a native parameter by its setter.
 */
package com.fenvaro.media.matrix.proc.algorithms

/**
 * 素描滤镜
 */
class LegacySketchAlgorithm : Algorithm(AlgorithmType.LEGACY_SKETCH) {
    private val params = ParamWriter(nativePtr)
    fun setColorSketch(colorSketch: Boolean) {
        this.colorSketch = colorSketch
        params.setBool("color_sketch", colorSketch)
    }

    fun setStrokeIntensity(strokeIntensity: Float) {
        this.strokeIntensity = strokeIntensity
        params.setFloat("stroke_intensity", strokeIntensity)
    }

    fun setUseSketch(useSketch: Boolean) {
        this.useSketch = useSketch
        params.setBool("use_sketch", useSketch)
    }

    /**
     * 是否使用彩色素描，默认false
     */
    private var colorSketch = false
    /**
     * 素描笔触强度，范围[0.0,1.0]，默认0f
     */
    private var strokeIntensity = 0f

    /**
     * 是否使用素描，默认true，若false则为卡通风格
     */
    private var useSketch = true
    public override fun apply(dstAlgorithm: Algorithm) {

    }

}
