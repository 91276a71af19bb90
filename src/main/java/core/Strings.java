package core;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class Strings {
    private Strings() {
    }

    public static final int image_size_limited = R.string.image_size_limited;
}
