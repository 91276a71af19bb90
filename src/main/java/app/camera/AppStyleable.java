/*
 * Gives short names to the camera widgets' attribute arrays and indexes, each read from the app's
 * R.styleable.
 */
package app.camera;

/**
 * Attributes of the camera widgets.
 */
public final class AppStyleable {
    /**
     * Each int[] lists a widget's attribute ids for obtainStyledAttributes, and each plain int is
     * an index into the array above it.
     */
    public static final int[] PhotoZoomAndShotView = R.styleable.PhotoZoomAndShotView;
    /**
     * The thumb index reads the platform's android:thumb attribute as declared in that styleable.
     */
    public static final int PhotoZoomAndShotView_thumb = R.styleable.PhotoZoomAndShotView_android_thumb;
    public static final int[] VideoZoomAndShotView = R.styleable.VideoZoomAndShotView;
    public static final int VideoZoomAndShotView_thumb = R.styleable.VideoZoomAndShotView_android_thumb;
    public static final int[] centeredTabLayout = R.styleable.CenteredTabLayout;
    public static final int[] focusView = R.styleable.FocusView;
    public static final int focusViewIndicator = R.styleable.FocusView_focusIndicator;
    public static final int[] popupArrowView = R.styleable.PopupArrowView;
    public static final int popupArrowViewColor = R.styleable.PopupArrowView_arrowColor;

    private AppStyleable() {
    }
}
