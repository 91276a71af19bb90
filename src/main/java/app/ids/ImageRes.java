package app.ids;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class ImageRes {
    private ImageRes() {
    }

    public static final int placeholder = R.drawable.placeholder;
}
