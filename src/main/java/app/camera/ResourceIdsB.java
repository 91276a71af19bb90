/*
 * Gives short names for the view ids that the camera screen's code uses. Each constant is copied
 * from the R.id entry of exactly the same name, with no prefix. The class holds no state, and the
 * private constructor keeps it from being created.
 */
package app.camera;

/**
 * View ids of the camera screen layouts.
 */
public final class ResourceIdsB {
    /**
     * Renaming an id in a layout removes the matching R.id field, and this line then stops
     * compiling, so the two have to change together.
     */
    public static final int backButton = R.id.backButton;
    public static final int choiceList = R.id.choiceList;
    public static final int exposureAutoButton = R.id.exposureAutoButton;
    public static final int exposureSlider = R.id.exposureSlider;
    public static final int filterButton = R.id.filterButton;
    public static final int flashMenu = R.id.flashMenu;
    public static final int iconListItemIcon = R.id.iconListItemIcon;
    public static final int modeContainer = R.id.modeContainer;
    public static final int modeIcon = R.id.modeIcon;
    public static final int modeText = R.id.modeText;
    public static final int moreMenu = R.id.moreMenu;
    /**
     * The photo* and video* ids come in parallel sets (side button, thumbnail, zoom view), and the
     * video set adds pause and snapshot buttons.
     */
    public static final int photoProgressAnimation = R.id.photoProgressAnimation;
    public static final int photoSideButton = R.id.photoSideButton;
    public static final int photoThumbnail = R.id.photoThumbnail;
    public static final int photoZoomView = R.id.photoZoomView;
    public static final int prefIcon = R.id.prefIcon;
    /**
     * The pro* ids cover buttons for exposure time, focus, iso, scene mode and white balance, plus
     * the views, slider, radio group and icon list that go with them.
     */
    public static final int proExposureTimeButton = R.id.proExposureTimeButton;
    public static final int proExposureTimeView = R.id.proExposureTimeView;
    public static final int proFocusAutoButton = R.id.proFocusAutoButton;
    public static final int proFocusButton = R.id.proFocusButton;
    public static final int proFocusLayout = R.id.proFocusLayout;
    public static final int proFocusSlider = R.id.proFocusSlider;
    public static final int proIconContainer = R.id.proIconContainer;
    public static final int proIconImage = R.id.proIconImage;
    public static final int proIconScrollView = R.id.proIconScrollView;
    public static final int proIsoButton = R.id.proIsoButton;
    public static final int proIsoView = R.id.proIsoView;
    public static final int proRadioGroup = R.id.proRadioGroup;
    public static final int proSceneModeButton = R.id.proSceneModeButton;
    public static final int proWhiteBalanceButton = R.id.proWhiteBalanceButton;
    public static final int ratioMenu = R.id.ratioMenu;
    public static final int settingIcon = R.id.settingIcon;
    public static final int settingsButton = R.id.settingsButton;
    public static final int videoPauseButton = R.id.videoPauseButton;
    public static final int videoSideButton = R.id.videoSideButton;
    public static final int videoSnapshotButton = R.id.videoSnapshotButton;
    public static final int videoThumbnail = R.id.videoThumbnail;
    public static final int videoZoomView = R.id.videoZoomView;
    /**
     * These three follow the otherwise alphabetical run; order here carries no meaning, since each
     * constant is read by its name.
     */
    public static final int choiceTitle = R.id.choiceTitle;
    public static final int choiceRadioButton = R.id.choiceRadioButton;
    public static final int choiceItemLayout = R.id.choiceItemLayout;

    private ResourceIdsB() {
    }
}
