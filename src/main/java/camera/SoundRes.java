package camera;

import app.camera.R;

/**
 * Sounds of the camera.
 */
public final class SoundRes {
    public static final int countDownSound = R.raw.camera_count_down;

    private SoundRes() {
    }
}
