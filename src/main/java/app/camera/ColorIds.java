package app.camera;

/**
 * Colours of the camera widgets.
 */
public final class ColorIds {
    public static final int colorDayBackground = R.color.camera_colorDayBackground;
    public static final int colorDayText = R.color.camera_colorDayText;
    public static final int colorNightBackground = R.color.camera_colorNightBackground;
    public static final int colorNightText = R.color.camera_colorNightText;
    public static final int colorStroke = R.color.camera_colorStroke;
    public static final int dial_mark = R.color.camera_dial_mark;
    public static final int dial_tick = R.color.camera_dial_tick;
    public static final int fixedTextColor = R.color.camera_fixedTextColor;
    public static final int movableTextColor = R.color.camera_movableTextColor;
    public static final int progress_background = R.color.camera_progress_background;
    public static final int progress_foreground = R.color.camera_progress_foreground;
    public static final int shotProgress = R.color.camera_shotProgress;
    public static final int zoomDotInner = R.color.camera_zoomDotInner;
    public static final int zoomDotMiddle = R.color.camera_zoomDotMiddle;
    public static final int zoomDotOuter = R.color.camera_zoomDotOuter;
    public static final int zoom_scale_primary = R.color.camera_zoom_scale_primary;
    public static final int zoom_scale_secondary = R.color.camera_zoom_scale_secondary;
    public static final int zoom_scale_tertiary = R.color.camera_zoom_scale_tertiary;

    private ColorIds() {
    }
}
