/*
 * Names the drawable ids for the camera's mode icons, drag items, grid overlays and portrait
 * style. Each constant copies the R.drawable entry of the same name with a camera_ prefix, and the
 * class keeps no other state.
 */
package app.camera;

/**
 * Icons of the camera modes, grids and portrait styles.
 */
public final class DrawableIds {
    /**
     * The same fourteen mode names appear in StringRes as mode titles, so adding a mode means
     * adding a drawable here and a string there.
     */
    public static final int modeAd = R.drawable.camera_modeAd;
    public static final int modeBeauty = R.drawable.camera_modeBeauty;
    public static final int modeDarkCorner = R.drawable.camera_modeDarkCorner;
    public static final int modeDehaze = R.drawable.camera_modeDehaze;
    public static final int modeDocument = R.drawable.camera_modeDocument;
    public static final int modeEdit = R.drawable.camera_modeEdit;
    public static final int modeHdr = R.drawable.camera_modeHdr;
    public static final int modePhoto = R.drawable.camera_modePhoto;
    public static final int modePortrait = R.drawable.camera_modePortrait;
    public static final int modePro = R.drawable.camera_modePro;
    public static final int modeSettings = R.drawable.camera_modeSettings;
    public static final int modeShortVideo = R.drawable.camera_modeShortVideo;
    public static final int modeTimelapse = R.drawable.camera_modeTimelapse;
    public static final int modeVideo = R.drawable.camera_modeVideo;
    public static final int dragAd = R.drawable.camera_dragAd;
    public static final int dragSetting = R.drawable.camera_dragSetting;
    public static final int goldenSection = R.drawable.camera_goldenSection;
    public static final int goldenSectionMirror = R.drawable.camera_goldenSectionMirror;
    public static final int gridNone = R.drawable.camera_gridNone;
    public static final int gridVertical = R.drawable.camera_gridVertical;
    public static final int portraitNatural = R.drawable.camera_portraitNatural;

    /**
     * Private so nothing creates this holder.
     */
    private DrawableIds() {
    }
}
