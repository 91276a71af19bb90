/*
 * Stores a portrait blur mode and intensity and writes them to native parameters; apply copies
 * both to another PortraitBlurAlgorithm, skipping the mode when none was set.
 */
package com.fenvaro.media.matrix.proc.algorithms

class PortraitBlurAlgorithm : Algorithm(AlgorithmType.PORTRAIT_BLUR) {
    companion object {
    }

    enum class PortraitMode {
        Natural,//自然
        StageLighting,//舞台
        GrayBlack,//黑白
        GrayWhite  //艺术
    }

    private var portraitMode: PortraitMode? = null
    private var intensity = 0f

    private val params = ParamWriter(nativePtr)

    override fun apply(dstAlgorithm: Algorithm) {
        val algo = dstAlgorithm as PortraitBlurAlgorithm
        portraitMode?.let {
            algo.setPortraitMode(it)
        }
        algo.setIntensity(intensity)
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
        params.setFloat("intensity", intensity)
    }

    fun setPortraitMode(portraitMode: PortraitMode?) {
        this.portraitMode = portraitMode
        // The mode is sent as its ordinal, Natural 0 through GrayWhite 3; a null argument throws
        // here.
        params.setInt("portrait_mode", portraitMode!!.ordinal)
    }
}
