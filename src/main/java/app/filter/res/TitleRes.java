/*
 * Holds string resource ids for twelve picture adjustments, two per adjustment (a Label field and
 * a Title field), copied from the generated R.string class, with no methods or state. The twelve
 * stems, from blackWhite to vividness, match the drawable field names in IconRes, so one stem
 * yields an icon, a label and a title.
 */
package app.filter.res;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class TitleRes {
    private TitleRes() {
    }

    /**
     * Label sorts before Title in each pair, so the 24 fields form twelve adjacent pairs. A new
     * adjustment follows the pattern with both fields here and a drawable in IconRes.
     */
    public static final int blackWhiteLabel = R.string.blackWhiteLabel;
    public static final int blackWhiteTitle = R.string.blackWhiteTitle;
    public static final int blurLabel = R.string.blurLabel;
    public static final int blurTitle = R.string.blurTitle;
    public static final int brightnessLabel = R.string.brightnessLabel;
    public static final int brightnessTitle = R.string.brightnessTitle;
    public static final int contrastLabel = R.string.contrastLabel;
    public static final int contrastTitle = R.string.contrastTitle;
    public static final int exposureLabel = R.string.exposureLabel;
    public static final int exposureTitle = R.string.exposureTitle;
    public static final int grainLabel = R.string.grainLabel;
    public static final int grainTitle = R.string.grainTitle;
    public static final int hueLabel = R.string.hueLabel;
    public static final int hueTitle = R.string.hueTitle;
    public static final int saturationLabel = R.string.saturationLabel;
    public static final int saturationTitle = R.string.saturationTitle;
    public static final int shadowsLabel = R.string.shadowsLabel;
    public static final int shadowsTitle = R.string.shadowsTitle;
    public static final int sharpenLabel = R.string.sharpenLabel;
    public static final int sharpenTitle = R.string.sharpenTitle;
    public static final int temperatureLabel = R.string.temperatureLabel;
    public static final int temperatureTitle = R.string.temperatureTitle;
    public static final int vividnessLabel = R.string.vividnessLabel;
    public static final int vividnessTitle = R.string.vividnessTitle;
}
