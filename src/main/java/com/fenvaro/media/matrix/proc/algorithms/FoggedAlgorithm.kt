/*
 * Keeps a fog intensity and forwards each value given to setIntensity to the native "intensity"
 * parameter through a ParamWriter on nativePtr.
 */
package com.fenvaro.media.matrix.proc.algorithms

class FoggedAlgorithm : Algorithm(AlgorithmType.FOGGED) {

    /**
     * 雾化强度
     */
    var intensity = 0f
        private set

    private val params = ParamWriter(nativePtr)

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
        params.setFloat("intensity", intensity)
    }

    public override fun apply(dstAlgorithm: Algorithm) {

    }

}
