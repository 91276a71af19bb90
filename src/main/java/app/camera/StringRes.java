package app.camera;

/**
 * Titles of the camera modes and panels.
 */
public final class StringRes {
    public static final int modeAd = R.string.camera_modeAd;
    public static final int modeBeauty = R.string.camera_modeBeauty;
    public static final int modeDarkCorner = R.string.camera_modeDarkCorner;
    public static final int modeDehaze = R.string.camera_modeDehaze;
    public static final int modeDocument = R.string.camera_modeDocument;
    public static final int modeEdit = R.string.camera_modeEdit;
    public static final int modeHdr = R.string.camera_modeHdr;
    public static final int modePhoto = R.string.camera_modePhoto;
    public static final int modePortrait = R.string.camera_modePortrait;
    public static final int modePro = R.string.camera_modePro;
    public static final int modeSettings = R.string.camera_modeSettings;
    public static final int modeShortVideo = R.string.camera_modeShortVideo;
    public static final int modeTimelapse = R.string.camera_modeTimelapse;
    public static final int modeVideo = R.string.camera_modeVideo;
    public static final int dragAd = R.string.camera_dragAd;
    public static final int dragTimeLapse = R.string.camera_dragTimeLapse;
    public static final int pictureTimeTitle = R.string.camera_pictureTimeTitle;
    public static final int portraitNatural = R.string.camera_portraitNatural;

    private StringRes() {
    }
}
