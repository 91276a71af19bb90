package res;

import app.camera.R;

/**
 * Bitmaps of the focus ring.
 */
public final class DrawableRes {
    public static final int focusLocked = R.drawable.camera_focus_locked;
    public static final int focusUnlocked = R.drawable.camera_focus_unlocked;

    private DrawableRes() {
    }
}
