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
        // Zero counts as unset, so a zero radius or strength is not copied and the target keeps
        // its own value.
        if (0f != radius) {
            darkCornerAlgorithm.setRadius(radius)
        }
        if (0f != strength) {
            darkCornerAlgorithm.setStrength(strength)
        }
    }

}
