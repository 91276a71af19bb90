package app.filter.res;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class IconRes {
    private IconRes() {
    }

    public static final int blackWhite = R.drawable.blackWhite;
    public static final int blur = R.drawable.blur;
    public static final int brightness = R.drawable.brightness;
    public static final int contrast = R.drawable.contrast;
    public static final int exposure = R.drawable.exposure;
    public static final int grain = R.drawable.grain;
    public static final int hue = R.drawable.hue;
    public static final int saturation = R.drawable.saturation;
    public static final int shadows = R.drawable.shadows;
    public static final int sharpen = R.drawable.sharpen;
    public static final int temperature = R.drawable.temperature;
    public static final int vividness = R.drawable.vividness;
}
