/*
 * Gives names to the colours the camera code uses. Each field holds the id of the R.color entry
 * with exactly the same name, so renaming a resource breaks the matching field here.
 */
package app.camera;

import app.camera.R;

/**
 * The colours this code names, under the names it uses: each one is the app's R.color entry.
 */
public final class ColorIds {
    /**
     * Private, so the class has no instances and only holds constants.
     */
    private ColorIds() {
    }

    /**
     * Day and night each pair a background colour with a text colour.
     */
    public static final int colorDayBackground = R.color.colorDayBackground;
    public static final int colorDayText = R.color.colorDayText;
    public static final int colorNightBackground = R.color.colorNightBackground;
    public static final int colorNightText = R.color.colorNightText;
    public static final int colorStroke = R.color.colorStroke;
    /**
     * The dial has two colours, the zoom scale and the zoom dot have three each, and progress has
     * a foreground and a background.
     */
    public static final int dial_mark = R.color.dial_mark;
    public static final int dial_tick = R.color.dial_tick;
    public static final int fixedTextColor = R.color.fixedTextColor;
    /**
     * Each of the three groups, funny, lomo and special, has its own colour entry.
     */
    public static final int funnyGroup = R.color.funnyGroup;
    public static final int lomoGroup = R.color.lomoGroup;
    public static final int movableTextColor = R.color.movableTextColor;
    public static final int progress_background = R.color.progress_background;
    public static final int progress_foreground = R.color.progress_foreground;
    public static final int shotProgress = R.color.shotProgress;
    public static final int specialGroup = R.color.specialGroup;
    public static final int zoomDotInner = R.color.zoomDotInner;
    public static final int zoomDotMiddle = R.color.zoomDotMiddle;
    public static final int zoomDotOuter = R.color.zoomDotOuter;
    public static final int zoom_scale_primary = R.color.zoom_scale_primary;
    public static final int zoom_scale_secondary = R.color.zoom_scale_secondary;
    public static final int zoom_scale_tertiary = R.color.zoom_scale_tertiary;
}
