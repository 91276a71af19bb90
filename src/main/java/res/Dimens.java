package res;

import app.camera.R;

/**
 * The dimensions this code names, under the names it uses: each one is the app's R.dimen entry.
 */
public final class Dimens {
    private Dimens() {
    }

    public static final int cornerSize = R.dimen.cornerSize;
}
