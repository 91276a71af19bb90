package q5;

import app.camera.R;

/**
 * The dimensions this code names, under the names it uses: each one is the app's R.dimen entry.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final int HANDLE_RADIUS = R.dimen.HANDLE_RADIUS;
    public static final int STROKE_WIDTH = R.dimen.STROKE_WIDTH;
    public static final int TEXT_SIZE = R.dimen.TEXT_SIZE;
}
