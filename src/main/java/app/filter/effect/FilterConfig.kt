/*
 * Provides the list of adjustment tools as four parallel arrays of twelve entries each. The entry
 * at a given index is the same tool in every array: its filter type, title, icon and label.
 * filterTypes picks entries 4 to 16 of allFilterTypes, leaving out 14 and putting TEMPERATURE (13)
 * before BLACK_WHITE (12) to match the order of the resource arrays. Changing the order or length
 * of one array means changing all four in step.
 */
package app.filter.effect

import app.filter.res.IconRes
import app.filter.res.TitleRes
import app.imageprocess.ImageProcess

class FilterConfig {

   companion object Accessor {
   /**
    * This array has twenty-four entries, and filterTypes refers to them by position. Inserting or
    * removing an entry here shifts every index used below.
    */
   private val allFilterTypes = arrayOf(
       ImageProcess.FilterType.ORIGINAL,
       ImageProcess.FilterType.SKIN_SMOOTH,
       ImageProcess.FilterType.SKIN_ROSY,
       ImageProcess.FilterType.SKIN_WHITEN,
       ImageProcess.FilterType.SHARPEN,
       ImageProcess.FilterType.CONTRAST,
       ImageProcess.FilterType.VIVIDNESS,
       ImageProcess.FilterType.BRIGHTNESS,
       ImageProcess.FilterType.SATURATION,
       ImageProcess.FilterType.SHADOWS,
       ImageProcess.FilterType.EXPOSURE,
       ImageProcess.FilterType.HUE,
       ImageProcess.FilterType.BLACK_WHITE,
       ImageProcess.FilterType.TEMPERATURE,
       ImageProcess.FilterType.HIGH_LIGHT_AND_SHADOW,
       ImageProcess.FilterType.BLUR,
       ImageProcess.FilterType.GRAIN,
       ImageProcess.FilterType.LUT,
       ImageProcess.FilterType.SKETCH,
       ImageProcess.FilterType.FOGGED,
       ImageProcess.FilterType.LEN_BLUR,
       ImageProcess.FilterType.VIGNETTE,
       ImageProcess.FilterType.W_BALANCE,
       ImageProcess.FilterType.CURVES
   )

    /**
     * These titles follow the same order as filterTypes, for example temperatureTitle before
     * blackWhiteTitle.
     */
    private val titleResIds = intArrayOf(
        TitleRes.sharpenTitle, TitleRes.contrastTitle, TitleRes.vividnessTitle, TitleRes.brightnessTitle,
        TitleRes.saturationTitle, TitleRes.shadowsTitle, TitleRes.exposureTitle, TitleRes.hueTitle,
        TitleRes.temperatureTitle, TitleRes.blackWhiteTitle, TitleRes.blurTitle, TitleRes.grainTitle
    )

    private val filterTypes = arrayOf(
        allFilterTypes[4], allFilterTypes[5], allFilterTypes[6], allFilterTypes[7], allFilterTypes[8],
        allFilterTypes[9], allFilterTypes[10], allFilterTypes[11], allFilterTypes[13],
        allFilterTypes[12], allFilterTypes[15], allFilterTypes[16]
    )

    private val iconResIds = intArrayOf(
        IconRes.sharpen, IconRes.contrast, IconRes.vividness, IconRes.brightness,
        IconRes.saturation, IconRes.shadows, IconRes.exposure, IconRes.hue, IconRes.temperature,
        IconRes.blackWhite, IconRes.blur, IconRes.grain
    )

    private val labelResIds = intArrayOf(TitleRes.sharpenLabel, TitleRes.contrastLabel,
        TitleRes.vividnessLabel, TitleRes.brightnessLabel, TitleRes.saturationLabel, TitleRes.shadowsLabel,
        TitleRes.exposureLabel, TitleRes.hueLabel, TitleRes.temperatureLabel, TitleRes.blackWhiteLabel,
        TitleRes.blurLabel, TitleRes.grainLabel)

      /**
       * The getters return the shared arrays themselves, so a caller that writes into one changes
       * it for every other caller.
       */
      fun getTitleResIds():IntArray{
           return titleResIds
       }

      fun getFilterTypes(): Array<ImageProcess.FilterType> {
           return filterTypes
       }

      fun getIconResIds() :IntArray{
           return iconResIds
       }

      fun getLabelResIds() :IntArray{
           return labelResIds
       }
    }

}
