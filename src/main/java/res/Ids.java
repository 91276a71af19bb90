package res;

import app.camera.R;

/**
 * The view ids this code names, under the names it uses: each one is the app's R.id entry.
 */
public final class Ids {
    private Ids() {
    }

    public static final int circleProgressBar = R.id.circleProgressBar;
}
