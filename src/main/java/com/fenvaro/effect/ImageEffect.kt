package com.fenvaro.effect

import android.content.Context
import com.fenvaro.media.matrix.proc.algorithms.PortraitBlurAlgorithm

/**
 * One effect of an effect chain: which effect (effectId) and its settings. EffectProcessor turns
 * each into the algorithm that draws it; a chain is handed over as copies (copy), so the caller's
 * list can be applied again later.
 */
class ImageEffect @JvmOverloads constructor(
    val effectId: EffectId,
    val context: Context,
    var intensity: Float = 1f,
    /** Asset path of the lookup-table picture a LUT effect uses. */
    var lutAsset: String? = null,
    /** Background treatment of PORTRAIT_BLUR: blur (Natural) or relight it. */
    var portraitMode: PortraitBlurAlgorithm.PortraitMode = PortraitBlurAlgorithm.PortraitMode.Natural,
) {

    /**
     * legacyType is the type id of the legacy camera effects, which one algorithm draws.
     */
    enum class EffectId(val legacyType: Long = 0L) {
        ORIGINAL,
        LUT,
        PORTRAIT_BLUR,
        BACKGROUND_BLUR,
        LEGACY_SKETCH,
        LEGACY_SPECIAL_INVERT(1),
        LEGACY_SPECIAL_RELIEF(2),
        LEGACY_SPECIAL_PENCIL(3),
        LEGACY_SPECIAL_BW(4),
        LEGACY_SPECIAL_INK(5),
        LEGACY_FUNNY_PINCH(6),
        LEGACY_FUNNY_WAVE(7),
        LEGACY_FUNNY_TWO_PART(8),
        LEGACY_FUNNY_SPHERE(9),
        LEGACY_FUNNY_MAGIC(10),
        LEGACY_LOMO_WARM(11),
        LEGACY_LOMO_FILM(12),
        LEGACY_LOMO_FALL(13),
        LEGACY_LOMO_COLD(14),
        LEGACY_LOMO_OLD(15),
        LEGACY_LOMO_CYAN(16),
    }

    companion object {
        @JvmStatic
        fun copy(effect: ImageEffect) =
            ImageEffect(effect.effectId, effect.context, effect.intensity, effect.lutAsset, effect.portraitMode)
    }
}
