package res;

import app.camera.R;

/**
 * The styles this code names, under the names it uses: each one is the app's R.style entry.
 */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int cutout_dialog = R.style.cutout_dialog;
}
