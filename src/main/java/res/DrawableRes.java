package res;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    // FocusView reads these two as bitmaps.
    public static final int focusLocked = R.drawable.camera_focus_locked;
    public static final int focusUnlocked = R.drawable.camera_focus_unlocked;
    public static final int panelToggle = R.drawable.panelToggle;
    public static final int panelToggleThemed = R.drawable.panelToggleThemed;
}
