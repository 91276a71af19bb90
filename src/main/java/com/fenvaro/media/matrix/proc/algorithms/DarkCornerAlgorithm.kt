package com.fenvaro.media.matrix.proc.algorithms

/**
 * 暗角滤镜
 */
class DarkCornerAlgorithm : Algorithm(AlgorithmType.BASE_DARK_CORNER) {

    /**
     * 暗角半径，范围[0.0,1.0]
     */
    var radius = 0f
        private set
    /**
     * 暗角强度，范围[0.0,1.0]
     */
    var strength = 0f
        private set
    private val params = ParamWriter(nativePtr)

    /**
     * 设置暗角半径，范围[0.0,1.0]
     */
    fun setRadius(radius: Float) {
        // The value is kept on the Kotlin side so apply can copy it to another instance.
        this.radius = radius
        params.setFloat("radius", radius)
    }

    /**
     * 设置暗角强度，范围[0.0,1.0]
     */
    fun setStrength(strength: Float) {
        this.strength = strength
        params.setFloat("strength", strength)
    }
    public override fun apply(dstAlgorithm: Algorithm) {
        val darkCornerAlgorithm = dstAlgorithm as DarkCornerAlgorithm
        // A zero radius or strength is copied too, so the target does not keep its own value.
        darkCornerAlgorithm.setRadius(radius)
        darkCornerAlgorithm.setStrength(strength)
    }

}
