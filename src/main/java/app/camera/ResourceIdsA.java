/*
 * Names five drawables of the camera buttons: the fixed and movable backgrounds, the setting icon,
 * and the video pause and resume icons, each copied from the camera_-prefixed R.drawable entry.
 */
package app.camera;

/**
 * Drawables of the camera buttons.
 */
public final class ResourceIdsA {
    public static final int fixedBackground = R.drawable.camera_fixedBackground;
    public static final int icSetting = R.drawable.camera_icSetting;
    public static final int movableBackground = R.drawable.camera_movableBackground;
    public static final int videoPauseIcon = R.drawable.camera_videoPauseIcon;
    public static final int videoResumeIcon = R.drawable.camera_videoResumeIcon;

    private ResourceIdsA() {
    }
}
