package app.editor.view;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class StringRes {
    private StringRes() {
    }

    public static final int collageLayerName = R.string.collageLayerName;
    public static final int swapHint = R.string.swapHint;
}
