package res;

import app.camera.R;

/**
 * The colours this code names, under the names it uses: each one is the app's R.color entry.
 */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int bar_background = R.color.cutout_bar_background;
}
