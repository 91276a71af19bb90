package core;

import app.camera.R;

/**
 * The view ids this code names, under the names it uses: each one is the app's R.id entry.
 */
public final class Ids {
    private Ids() {
    }

    public static final int brush_container = R.id.brush_container;
    public static final int fragment_container = R.id.fragment_container;
}
