/*
 * Gathers the camera module's drawable resource ids under short constant names; the private
 * constructor prevents instances.
 */
package camera;

import app.camera.R;

/**
 * Drawables of the camera panels.
 */
public final class DrawableIds {
    public static final int top_more_background = R.drawable.camera_top_more_background;
    public static final int top_more_background_top = R.drawable.camera_top_more_background_top;
    public static final int ic_file = R.drawable.camera_ic_file;
    public static final int ic_folder = R.drawable.camera_ic_folder;

    private DrawableIds() {
    }
}
