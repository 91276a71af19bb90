/*
 * Gives the camera widgets' code short names for dimension resource ids. Each public constant is
 * set once, when the class is initialized, to the R.dimen entry of the same name with a camera_
 * prefix. Callers read these ids instead of naming R.dimen directly, so a renamed resource changes
 * only the matching line here. The class holds nothing else and shares its simple name with
 * app.editor.view.DimenRes, so code that uses both must write one of them fully qualified.
 */
package app.camera;

/**
 * Dimensions of the camera widgets.
 */
public final class DimenRes {
    /**
     * Constant names mix underscores and camel case as they stand; only the R.dimen side carries
     * the camera_ prefix, so a new dimension needs both the resource and a line here.
     */
    public static final int dial_major_tick_stroke_width = R.dimen.camera_dial_major_tick_stroke_width;
    public static final int dial_tick_stroke_width = R.dimen.camera_dial_tick_stroke_width;
    public static final int dimenFaceLength = R.dimen.camera_dimenFaceLength;
    public static final int dimenFaceStroke = R.dimen.camera_dimenFaceStroke;
    public static final int dimenStrokeWidth = R.dimen.camera_dimenStrokeWidth;
    public static final int exposureTimeTextSize = R.dimen.camera_exposureTimeTextSize;
    public static final int focusIconOffset = R.dimen.camera_focusIconOffset;
    public static final int focusInnerPadding = R.dimen.camera_focusInnerPadding;
    public static final int focusSize = R.dimen.camera_focusSize;
    public static final int focusStrokeWidth = R.dimen.camera_focusStrokeWidth;
    public static final int focusTickLength = R.dimen.camera_focusTickLength;
    public static final int focusTouchPadding = R.dimen.camera_focusTouchPadding;
    public static final int indicatorStroke = R.dimen.camera_indicatorStroke;
    public static final int popupVerticalGap = R.dimen.camera_popupVerticalGap;
    public static final int progress_arc_padding = R.dimen.camera_progress_arc_padding;
    public static final int progress_stroke_width = R.dimen.camera_progress_stroke_width;
    public static final int shotProgressStrokeWidth = R.dimen.camera_shotProgressStrokeWidth;
    public static final int tick_spacing = R.dimen.camera_tick_spacing;
    public static final int trackTop = R.dimen.camera_trackTop;
    public static final int zoomDotSpacing = R.dimen.camera_zoomDotSpacing;
    public static final int zoomDotStrokeWidth = R.dimen.camera_zoomDotStrokeWidth;
    public static final int zoomScaleDotRadius = R.dimen.camera_zoomScaleDotRadius;
    public static final int zoomTextSize = R.dimen.camera_zoomTextSize;
    public static final int zoom_dot_radius = R.dimen.camera_zoom_dot_radius;
    public static final int zoom_point_stroke_width = R.dimen.camera_zoom_point_stroke_width;
    public static final int zoom_text_size = R.dimen.camera_zoom_text_size;

    /**
     * Private so the holder is never instantiated and is used only through its static fields.
     */
    private DimenRes() {
    }
}
