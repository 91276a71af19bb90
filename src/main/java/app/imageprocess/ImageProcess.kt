/*
 * Wraps one image filter: the constructor picks a concrete Algorithm for the given FilterType and
 * presets a few of them, and callers then tune it through applyStrength or a filter-specific
 * setter. Every tuning method first checks the runtime type of algorithm and does nothing on a
 * mismatch, so a setter meant for another filter is a no-op. strength keeps the last slider value
 * recorded by applyStrength or a successful loadLut. fromId turns a stored numeric id back into a
 * FilterType, falling back to ORIGINAL for unknown ids.
 */
package app.imageprocess

import android.content.Context
import android.content.res.Resources
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.algorithms.DarkCornerAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LegacySketchAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LensBlurAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.LookupTableAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SkinSmoothAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.WBalanceAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.BlackWhiteAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.BrightnessAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ColorTemperatureAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ContrastAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.CurvesAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ExposureAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.FoggedAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.HueAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.MosaicAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.NoiseAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SaturationAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.SharpnessAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.ShadowsAlgorithm
import com.fenvaro.media.matrix.proc.algorithms.VibranceAlgorithm

/**
 * filterType is fixed for the object's lifetime, and algorithm is built from it exactly once, in
 * init.
 */
class ImageProcess(val filterType: FilterType, private val context: Context) {

    /**
     * Starts at 0f and is only written by applyStrength and loadLut; the filter-specific setters
     * below leave it unchanged.
     */
    var strength = 0f
        private set

    /**
     * Ids are neither sequential nor in declaration order (LUT is 15, between HUE and
     * BLACK_WHITE). fromId matches on these values, so each must stay distinct: a duplicate would
     * always resolve to the earlier branch there.
     */
    enum class FilterType(var id: Long) {
        ORIGINAL(1),
        SHARPEN(2),
        CONTRAST(3),
        VIVIDNESS(4),
        BRIGHTNESS(5),
        SATURATION(6),
        SHADOWS(7),
        EXPOSURE(8),
        HUE(9),
        BLACK_WHITE(17),
        TEMPERATURE(18),
        HIGH_LIGHT_AND_SHADOW(19),
        BLUR(20),
        GRAIN(21),
        LUT(15),
        SKETCH(241),
        FOGGED(242),
        LEN_BLUR(243),
        SKIN_SMOOTH(244),
        SKIN_ROSY(245),
        SKIN_WHITEN(246),
        VIGNETTE(247),
        W_BALANCE(248),
        CURVES(249),
        MOSAIC(3856);
    }

    /**
     * Null only for ORIGINAL; every other constant gets an instance in init.
     */
    var algorithm: Algorithm? = null
        private set

    init {
        // Covers every constant with no else branch, so a newly added FilterType has to be handled
        // here too.
        when (filterType) {
            FilterType.SHARPEN -> algorithm = SharpnessAlgorithm()
            FilterType.CONTRAST -> algorithm =
                ContrastAlgorithm()

            FilterType.VIVIDNESS -> algorithm = VibranceAlgorithm()
            FilterType.BRIGHTNESS -> algorithm =
                BrightnessAlgorithm()

            FilterType.SATURATION -> algorithm =
                SaturationAlgorithm()

            FilterType.SHADOWS -> algorithm = ShadowsAlgorithm()
            FilterType.EXPOSURE -> algorithm = ExposureAlgorithm()
            FilterType.HUE -> algorithm = HueAlgorithm()
            FilterType.BLACK_WHITE -> algorithm = BlackWhiteAlgorithm()
            FilterType.TEMPERATURE -> algorithm =
                ColorTemperatureAlgorithm()

            // Shares ShadowsAlgorithm with SHADOWS; the two differ only in applyStrength, where
            // this one does not halve negative values.
            FilterType.HIGH_LIGHT_AND_SHADOW -> algorithm = ShadowsAlgorithm()
            // BLUR and LEN_BLUR both use LensBlurAlgorithm; BLUR starts with lens and gradient
            // radius at zero, while LEN_BLUR keeps the algorithm's defaults until setLensBlur is
            // called.
            FilterType.BLUR -> {
                algorithm = LensBlurAlgorithm()
                (algorithm as LensBlurAlgorithm).setGradientRadius(0f)
                (algorithm as LensBlurAlgorithm).setLensRadius(0f)
            }

            FilterType.GRAIN -> algorithm = NoiseAlgorithm()
            FilterType.LUT -> algorithm =
                LookupTableAlgorithm()

            // The flag cleared here is the same one setSketch later sets from its showOriginal
            // argument.
            FilterType.SKETCH -> {
                algorithm = LegacySketchAlgorithm()
                (algorithm as LegacySketchAlgorithm).setUseSketch(false)
            }

            FilterType.FOGGED -> algorithm = FoggedAlgorithm()
            // Starts at zero intensity, so no smoothing is applied until a strength arrives.
            FilterType.SKIN_SMOOTH -> {
                algorithm = SkinSmoothAlgorithm()
                (algorithm as SkinSmoothAlgorithm).setSmoothIntensity(0f)
            }

            // SKIN_ROSY and SKIN_WHITEN reuse the hue and brightness algorithms; applyStrength
            // scales their values down.
            FilterType.SKIN_ROSY -> algorithm = HueAlgorithm()
            FilterType.SKIN_WHITEN -> algorithm = BrightnessAlgorithm()
            FilterType.LEN_BLUR -> algorithm = LensBlurAlgorithm()
            // Presets of strength 0.5 and radius 0 hold until applyStrength or setVignette
            // overwrites them.
            FilterType.VIGNETTE -> {
                algorithm = DarkCornerAlgorithm()
                (algorithm as DarkCornerAlgorithm).setStrength(0.5f)
                (algorithm as DarkCornerAlgorithm).setRadius(0f)
            }

            // Starts at (-1, -1) until setWhiteBalance supplies real temperature and tint values.
            FilterType.W_BALANCE -> {
                algorithm = WBalanceAlgorithm()
                (algorithm as WBalanceAlgorithm).setWBalance(-1f, -1f)
            }

            FilterType.CURVES -> algorithm = CurvesAlgorithm()
            FilterType.MOSAIC -> algorithm = MosaicAlgorithm()
            // With algorithm left null, every type check below fails, so an ORIGINAL instance
            // ignores all tuning calls.
            FilterType.ORIGINAL -> {}
        }
    }

    /**
     * Stores strength on this instance but dispatches on the passed instance's filterType and
     * algorithm; passing this keeps the stored strength and the tuned algorithm together. A
     * filterType and algorithm that do not match make the branch do nothing.
     */
    fun applyStrength(imageProcess: ImageProcess, strength: Float) {
        this.strength = strength
        // Copied to a local because algorithm is a var property of another object, which Kotlin
        // cannot smart-cast after the is checks.
        var algorithm = imageProcess.algorithm
        when (imageProcess.filterType) {
            FilterType.SHARPEN ->
                if (algorithm is SharpnessAlgorithm) {
                    algorithm.setSharpness(strength)
                }

            FilterType.CONTRAST ->
                if (algorithm is ContrastAlgorithm) {
                    algorithm.setContrast(strength)
                }

            FilterType.VIVIDNESS ->
                if (algorithm is VibranceAlgorithm) {
                    algorithm.setVibrance(strength)
                }

            FilterType.BRIGHTNESS ->
                if (algorithm is BrightnessAlgorithm) {
                    algorithm.setBrightness(strength)
                }

            FilterType.SATURATION ->
                if (algorithm is SaturationAlgorithm) {
                    algorithm.setSaturation(strength)
                }

            FilterType.SHADOWS ->
                if (algorithm is ShadowsAlgorithm) {
                    // Negative values are halved, so darkening is half as strong as brightening:
                    // -0.6 becomes -0.3, while 0.6 passes through as 0.6.
                    if (strength < 0) {
                        algorithm.setAmount(strength / 2)
                    } else {
                        algorithm.setAmount(strength)
                    }
                }

            FilterType.EXPOSURE ->
                if (algorithm is ExposureAlgorithm) {
                    algorithm.setExposure(strength)
                }

            FilterType.HUE ->
                if (algorithm is HueAlgorithm) {
                    algorithm.setHueAdjust(strength)
                }

            FilterType.BLACK_WHITE ->
                if (algorithm is BlackWhiteAlgorithm) {
                    algorithm.setBlackWhiteIntensity(strength)
                }

            FilterType.TEMPERATURE ->
                if (algorithm is ColorTemperatureAlgorithm) {
                    algorithm.setTemperature(strength)
                }

            // Unlike SHADOWS, the value is passed through unscaled in both directions.
            FilterType.HIGH_LIGHT_AND_SHADOW ->
                if (algorithm is ShadowsAlgorithm) {
                    algorithm.setAmount(strength)
                }

            FilterType.BLUR ->
                if (algorithm is LensBlurAlgorithm) {
                    algorithm.setIntensity(strength)
                }

            FilterType.GRAIN ->
                if (algorithm is NoiseAlgorithm) {
                    algorithm.setGrainAmount(strength)
                }

            FilterType.LUT ->
                if (algorithm is LookupTableAlgorithm) {
                    algorithm.setIntensity(strength)
                }

            FilterType.SKETCH ->
                if (algorithm is LegacySketchAlgorithm) {
                    algorithm.setStrokeIntensity(strength)
                }

            FilterType.FOGGED ->
                if (algorithm is FoggedAlgorithm) {
                    algorithm.setIntensity(strength)
                }

            FilterType.SKIN_SMOOTH ->
                if (algorithm is SkinSmoothAlgorithm) {
                    algorithm.setSmoothIntensity(strength)
                }

            FilterType.SKIN_ROSY ->
                if (algorithm is HueAlgorithm) {
                    // Uses asymmetric divisors: strength -1 gives a hue shift of -0.05, and
                    // strength 1 gives about 0.0667, so the positive side shifts slightly further.
                    if (strength < 0) {
                        algorithm.setHueAdjust(strength / 20)
                    } else {
                        algorithm.setHueAdjust(strength / 15)
                    }
                }

            FilterType.SKIN_WHITEN ->
                if (algorithm is BrightnessAlgorithm) {
                    // Scaled to a quarter, so a strength of 0.8 brightens by only 0.2.
                    algorithm.setBrightness(strength * 0.25f)
                }

            FilterType.LEN_BLUR ->
                if (algorithm is LensBlurAlgorithm) {
                    algorithm.setIntensity(strength)
                }

            FilterType.VIGNETTE ->
                if (algorithm is DarkCornerAlgorithm) {
                    algorithm.setStrength(strength)
                }

            // Curves take their tables through setCurveTables, not a strength
            FilterType.CURVES ->
                if (algorithm is CurvesAlgorithm) {
                }

            // Mosaic size arrives through setMosaicSize, so here the strength is only recorded.
            FilterType.MOSAIC -> {}
            FilterType.ORIGINAL -> {}
            else -> {}
        }
    }

    /**
     * Passes the three channel tables through unchanged, nulls included, and acts only on a CURVES
     * instance.
     */
    fun setCurveTables(
        curveR: IntArray?,
        curveG: IntArray?,
        curveB: IntArray?
    ) {
        val alg = algorithm
        if (alg is CurvesAlgorithm) {
            alg.setGradients(
                curveR,
                curveG,
                curveB
            )
        }
    }

    /**
     * Sets grain amount and then grain size for a GRAIN instance; unlike applyStrength, it does
     * not update strength.
     */
    fun setGrain(grain: Float, grainSize: Float) {
        val alg = algorithm
        if (alg is NoiseAlgorithm) {
            alg.setGrainAmount(grain)
            alg.setGrainSize(grainSize)
        }
    }

    /**
     * Applies intensity, both radii and the touch point in that order. It works for both BLUR and
     * LEN_BLUR, because both hold a LensBlurAlgorithm, and it overrides the zero radii BLUR set in
     * init.
     */
    fun setLensBlur(
        intensity: Float,
        lensRadius: Float,
        gradientRadius: Float,
        touchX: Float,
        touchY: Float
    ) {
        val alg = algorithm
        if (alg is LensBlurAlgorithm) {
            alg.setIntensity(intensity)
            alg.setLensRadius(lensRadius)
            alg.setGradientRadius(gradientRadius)
            alg.setTouch(touchX, touchY)
        }
    }

    /**
     * Loads the lookup table from a drawable resource, then its intensity, and copies intensity
     * into strength so the stored value matches what applyStrength would record.
     */
    fun loadLut(
        resources: Resources,
        lutResourceId: Int,
        antiAlias: Boolean,
        intensity: Float
    ) {
        val alg = algorithm
        // On a non-LUT instance it returns before touching strength, so the stored value stays as
        // it was.
        if (alg !is LookupTableAlgorithm) {
            return
        }
        alg.setLutDrawable(resources, lutResourceId, antiAlias)
        alg.setIntensity(intensity)
        strength = intensity
    }

    /**
     * The float size is forwarded to setMosaicType unchanged; the call does nothing unless the
     * filter is MOSAIC.
     */
    fun setMosaicSize(mosaicSize: Float) {
        val alg = algorithm
        if (alg is MosaicAlgorithm) {
            alg.setMosaicType(mosaicSize)
        }
    }

    /**
     * The flags are set before the stroke intensity; showOriginal overwrites the false that init
     * gave setUseSketch.
     */
    fun setSketch(
        intensity: Float, isColorSketch: Boolean,
        showOriginal: Boolean
    ) {
        val alg = algorithm
        if (alg is LegacySketchAlgorithm) {
            alg.setColorSketch(isColorSketch)
            alg.setUseSketch(showOriginal)
            alg.setStrokeIntensity(intensity)
        }
    }

    /**
     * Replaces both init presets (strength 0.5, radius 0) in a single call.
     */
    fun setVignette(vignetteIntensity: Float, vignetteRange: Float) {
        val alg = algorithm
        if (alg is DarkCornerAlgorithm) {
            alg.setStrength(vignetteIntensity)
            alg.setRadius(vignetteRange)
        }
    }

    /**
     * Replaces the (-1, -1) preset from init; it does nothing unless the filter is W_BALANCE.
     */
    fun setWhiteBalance(temperature: Float, tint: Float) {
        val alg = algorithm
        if (alg is WBalanceAlgorithm) {
            alg.setWBalance(temperature, tint)
        }
    }

    companion object {
        private const val TAG = "ImageProcess"
        /**
         * Lists all 25 constants in declaration order, not id order.
         */
        private var allFilterTypes = arrayOf(
            FilterType.ORIGINAL,
            FilterType.SHARPEN,
            FilterType.CONTRAST,
            FilterType.VIVIDNESS,
            FilterType.BRIGHTNESS,
            FilterType.SATURATION,
            FilterType.SHADOWS,
            FilterType.EXPOSURE,
            FilterType.HUE,
            FilterType.BLACK_WHITE,
            FilterType.TEMPERATURE,
            FilterType.HIGH_LIGHT_AND_SHADOW,
            FilterType.BLUR,
            FilterType.GRAIN,
            FilterType.LUT,
            FilterType.SKETCH,
            FilterType.FOGGED,
            FilterType.LEN_BLUR,
            FilterType.SKIN_SMOOTH,
            FilterType.SKIN_ROSY,
            FilterType.SKIN_WHITEN,
            FilterType.VIGNETTE,
            FilterType.W_BALANCE,
            FilterType.CURVES,
            FilterType.MOSAIC
        )

        /**
         * Compares id with each constant's id in turn: 15 gives LUT and 3856 gives MOSAIC.
         * Unlisted ids such as 0 or 16 fall back to ORIGINAL, so unknown stored data yields a
         * filter that does nothing instead of throwing.
         */
        fun fromId(id: Long): FilterType {
            return when (id) {
                FilterType.ORIGINAL.id -> FilterType.ORIGINAL
                FilterType.SHARPEN.id -> FilterType.SHARPEN
                FilterType.CONTRAST.id -> FilterType.CONTRAST
                FilterType.VIVIDNESS.id -> FilterType.VIVIDNESS
                FilterType.BRIGHTNESS.id -> FilterType.BRIGHTNESS
                FilterType.SATURATION.id -> FilterType.SATURATION
                FilterType.SHADOWS.id -> FilterType.SHADOWS
                FilterType.EXPOSURE.id -> FilterType.EXPOSURE
                FilterType.HUE.id -> FilterType.HUE
                FilterType.BLACK_WHITE.id -> FilterType.BLACK_WHITE
                FilterType.TEMPERATURE.id -> FilterType.TEMPERATURE
                FilterType.HIGH_LIGHT_AND_SHADOW.id -> FilterType.HIGH_LIGHT_AND_SHADOW
                FilterType.BLUR.id -> FilterType.BLUR
                FilterType.GRAIN.id -> FilterType.GRAIN
                FilterType.LUT.id -> FilterType.LUT
                FilterType.SKETCH.id -> FilterType.SKETCH
                FilterType.FOGGED.id -> FilterType.FOGGED
                FilterType.LEN_BLUR.id -> FilterType.LEN_BLUR
                FilterType.SKIN_SMOOTH.id -> FilterType.SKIN_SMOOTH
                FilterType.SKIN_ROSY.id -> FilterType.SKIN_ROSY
                FilterType.SKIN_WHITEN.id -> FilterType.SKIN_WHITEN
                FilterType.VIGNETTE.id -> FilterType.VIGNETTE
                FilterType.W_BALANCE.id -> FilterType.W_BALANCE
                FilterType.CURVES.id -> FilterType.CURVES
                FilterType.MOSAIC.id -> FilterType.MOSAIC
                else -> FilterType.ORIGINAL
            }
        }
    }
}
