package util;

import android.os.Build;

/**
 * Platform features the camera checks by API level.
 */
public final class FeatureFlags {
    /** MediaRecorder.pause and resume exist from Android 7.0. */
    public static final boolean supportsPauseResume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    public static final class Api {
        public static final boolean SUPPORTS_RECORDER_PAUSE = supportsPauseResume;
        /** MediaStore images have width and height columns from Android 4.1. */
        public static final boolean SUPPORTS_IMAGE_DIMENSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

        private Api() {
        }
    }

    private FeatureFlags() {
    }
}
