package res;

import app.camera.R;

/**
 * The string arrays this code names, under the names it uses: each one is the app's R.array entry.
 */
public final class ArrayIds {
    private ArrayIds() {
    }

    public static final int shape_paths = R.array.cutout_shape_paths;
}
