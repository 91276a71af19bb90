package com.fenvaro.effect

import com.fenvaro.media.matrix.proc.GpuImageProc
import com.fenvaro.media.matrix.proc.ProcessorConfig
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.algorithms.BackgroundBlurAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LegacyCameraAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LegacySketchAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LookupTableAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.PortraitBlurAlgorithm
import com.fenvaro.media.matrix.proc.base.ImageFrame
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import javax.microedition.khronos.egl.EGLContext

/**
 * Runs a list of ImageEffects on a GpuImageProc: each effect becomes its algorithm, in list order,
 * and frames submitted here come out of the processor's configured output.
 */
class EffectProcessor(private val config: ProcessorConfig) {
    private val gpuImageProc = GpuImageProc(config)
    private val algorithms = mutableListOf<Algorithm>()

    /**
     * The processor's GL context, which the converters that feed it or draw its output share.
     */
    val outputHandle: Long
        get() = gpuImageProc.getGlContext()

    fun setEglContextListener(listener: (EGLContext) -> Unit) {
        gpuImageProc.whenEglContextReady(listener)
    }

    /**
     * Replaces the chain: the algorithms of the previous effects are removed and released, then
     * one is made for each effect (ORIGINAL makes none) and added in order.
     */
    fun applyEffects(effects: List<ImageEffect>) {
        if (gpuImageProc.isReleased()) return
        algorithms.forEach {
            gpuImageProc.removeAlgorithm(it)
            it.release()
        }
        algorithms.clear()
        effects.mapNotNullTo(algorithms) { algorithmOf(it) }
        algorithms.forEach { gpuImageProc.addAlgorithm(it) }
    }

    private fun algorithmOf(effect: ImageEffect): Algorithm? = when (effect.effectId) {
        ImageEffect.EffectId.ORIGINAL -> null
        ImageEffect.EffectId.LUT -> effect.lutAsset?.let { file ->
            LookupTableAlgorithm().apply {
                setIntensity(effect.intensity)
                setLutAssetFile(effect.context.assets, file, true)
            }
        }
        ImageEffect.EffectId.PORTRAIT_BLUR -> PortraitBlurAlgorithm().apply {
            setPortraitMode(effect.portraitMode)
            setIntensity(effect.intensity)
        }
        ImageEffect.EffectId.BACKGROUND_BLUR -> BackgroundBlurAlgorithm()
        ImageEffect.EffectId.LEGACY_SKETCH -> LegacySketchAlgorithm().apply {
            setUseSketch(true)
            setStrokeIntensity(effect.intensity)
        }
        else -> LegacyCameraAlgorithm().apply {
            typeId = effect.effectId.legacyType
            isPreview = config.isStreamMode
        }
    }

    fun submitFrame(frame: ImageFrame) {
        gpuImageProc.submitImageFrame(frame)
    }

    fun submitGlFrame(frame: TextureFrame2) {
        gpuImageProc.submitTextureFrame(frame)
    }

    fun release() {
        if (!gpuImageProc.isReleased()) {
            gpuImageProc.release()
        }
    }
}
