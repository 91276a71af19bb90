/*
 * Runs the camera screen: it wires the views from the layout to CooCamera through the host and UI
 * callbacks, and holds the current mode, camera id, device orientation, zoom and filter that those
 * callbacks read. Startup goes from CooCamera.attach in onCreate to onCameraOpened, which writes
 * default sizes, builds the preference tree and starts the preview; onPreviewReady then enables
 * the shutter. Until the camera opens, preferenceGroup and capabilities are null, so every method
 * that reads them checks for null first. A taken picture goes through mode-specific processing
 * (document hand-off, dehaze, portrait blur, filter) before MediaSaveViewModel saves it. A video
 * is written to a target chosen in fillRecordParams and is registered in finishVideo. Settings
 * written later come back through onSharedPreferenceChanged, which restarts the preview or redraws
 * the grid.
 */
package com.fenvaro.camera.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.photos.gallery.CGallery;
import com.fenvaro.camera.common.ui.NewNoModeFlashView;
import com.fenvaro.camera.ui.AppPreferences;
import com.fenvaro.camera.ui.data.AuxiliaryLineData;
import com.fenvaro.camera.ui.data.CameraMode;
import com.fenvaro.camera.ui.dynamic.DynamicManager;
import com.fenvaro.camera.ui.effect.process.CameraPreview;
import com.fenvaro.camera.ui.view.FaceFrameView;
import com.fenvaro.camera.ui.view.FocusView;
import com.fenvaro.camera.ui.view.GridLineView;
import com.fenvaro.camera.ui.view.ModuleDownloadingView;
import com.fenvaro.camera.ui.widget.CenteredTabLayout;
import com.fenvaro.camera.ui.widget.CountDownView;
import com.fenvaro.camera.ui.widget.ProContrlView;
import com.fenvaro.camera.ui.widget.TimeLapseView;
import com.fenvaro.camera.ui.widget.TopMoreView;
import com.fenvaro.camera.ui.widget.UiCameraBottomView;
import com.fenvaro.camera.ui.widget.UiTopMenuView;
import com.fenvaro.effect.ImageEffect;
import com.fenvaro.effect.JpegProcess;
import com.fenvaro.lib.cameracompat.AspectRatio;
import com.fenvaro.lib.cameracompat.BaseVideoRecorder;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CameraDevice;
import com.fenvaro.lib.cameracompat.CameraSize;
import com.fenvaro.lib.cameracompat.CameraStorage;
import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.MediaSaveViewModel;
import com.fenvaro.lib.cameracompat.PreviewController;
import com.fenvaro.lib.cameracompat.PreviewGestures;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.CameraSettings;
import com.fenvaro.lib.cameracompat.preferences.ListPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ads.ConsentHelperKt;
import app.filters.CategoryFxFragment;
import app.filters.CategoryItem;
import app.filters.FilterGroupBuilder;
import app.camera.CameraPreferenceSettings;
import app.camera.OutputConfig;
import app.camera.R;
import encoder.PhotoEncoder;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import mediacv.MediacvModule;
import util.TextHelper;

/**
 * The camera screen: started by LaunchActivity and the launchers with the extra "action". It is the
 * host CooCamera drives (camera id, preview surface and sizes, pictures and videos to save) and
 * joins the panels to the camera: mode tabs, top menu and "more" panel, zoom and shutter,
 * countdown, focus ring and grid, the pro panel and the time-lapse panel.
 */
public class CameraActivity extends AppCompatActivity implements CooCamera.CameraHost, CooCamera.UiCallback,
        TextureView.SurfaceTextureListener, UiCameraBottomView.Callback, UiTopMenuView.TopMenuListener,
        TopMoreView.Callback, CenteredTabLayout.OnTabSelectedListener, CountDownView.CountDownFinishedListener,
        PreviewGestures.TapListener, PreviewGestures.ScaleListener, SharedPreferences.OnSharedPreferenceChangeListener,
        ProContrlView.ProControlCallback, TimeLapseView.TimeLapseCallback {
    /**
     * Also the tag of the FilterHost fragment, which lets onCreate find the retained fragment
     * again when the activity is recreated.
     */
    private static final String TAG = "CameraActivity";
    /** The modes of the tab bar and of the "more" panel, as CameraMode.join writes them. */
    static final String KEY_MODES = "camera_modes_above";
    static final String KEY_MORE_MODES = "camera_modes_floor";
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Request code that onActivityResult matches to accept the reordered mode lists from
     * EditModeActivity.
     */
    private static final int REQUEST_EDIT_MODES = 2;
    /**
     * Upper bound on the longer side of any preview size that choosePreviewSize returns.
     */
    private static final int LONGEST_PREVIEW_SIDE = 1920;
    /**
     * Name under which DynamicManager and the downloading view refer to the portrait module.
     */
    private static final String PORTRAIT_MODULE = "portrait";

    /**
     * Set through attachCamera or setCamera and null until then, so every use checks it.
     */
    private CooCamera camera;
    private AppPreferences preferences;
    private CameraPreferenceSettings settings;
    /**
     * Built in onCameraOpened from the XML preference tree. findPreference returns null while it
     * is unset.
     */
    private PreferenceGroup preferenceGroup;
    /**
     * Filled in onCameraOpened. Size and zoom code falls back to defaults while it is null.
     */
    private CameraCapabilities capabilities;
    private MediaSaveViewModel saveViewModel;
    /**
     * The FilterHost fragment that owns saveViewModel. getFragment also hands it out, so the
     * bottom bar and the save code share one view model.
     */
    private Fragment saveOwner;

    private CameraPreview previewView;
    /**
     * Kept from onSurfaceTextureAvailable for getPreviewTexture and cleared when the texture is
     * destroyed.
     */
    private SurfaceTexture previewTexture;
    private PreviewGestures gestures;
    private FocusView focusView;
    private GridLineView gridView;
    private FaceFrameView faceView;
    private UiTopMenuView topMenu;
    private TopMoreView topMore;
    private CenteredTabLayout modeTabs;
    private UiCameraBottomView bottomView;
    private CountDownView countDownView;
    private ProContrlView proView;
    private TimeLapseView timeLapseView;
    private NewNoModeFlashView screenFlash;
    private ModuleDownloadingView portraitDownloading;
    private OrientationEventListener orientationListener;

    private List<CameraMode> modes;
    /**
     * Starts as PHOTO; showModes replaces it when the saved tab bar no longer holds it.
     */
    private CameraMode mode = CameraMode.PHOTO;
    /**
     * Read from settings at creation. onSwitchCameraClick toggles it between 0 and 1 and persists
     * it.
     */
    private int cameraId;
    /** How far the device is turned, in degrees: 0, 90, 180 or 270. */
    private int orientation;
    /**
     * Kept in the range 0–100 by setZoom; it is the shared scale between pinch zoom and the bottom
     * bar's zoom control.
     */
    private float zoomPercent;
    /**
     * The zoom ratio at the start of a pinch, which every later scale factor of that pinch
     * multiplies.
     */
    private float scaleStartRatio = 1;
    /**
     * Flipped by toggleMore as soon as the panel starts to expand or collapse.
     */
    private boolean moreShown;
    /** Set while the opened camera's default sizes are written, which needs no restart. */
    private boolean applyingDefaults;
    /** Pictures are taken only while the preview runs. */
    private boolean previewReady;
    private boolean filterVisible;
    /** The filter picked in the filter picker, which the preview shows and pictures take. */
    private ImageEffect filter;
    /** Pictures take their filter or portrait blur here; its segmentation gets ready with the screen. */
    private JpegProcess pictureProcess;
    /**
     * Hands the processed JPEG from the JpegProcess callback to the thread waiting in applyEffect.
     * With room for one entry, offer does not block, and it drops a result while an earlier one is
     * still queued.
     */
    private final BlockingQueue<byte[]> processedPictures = new ArrayBlockingQueue<>(1);
    /**
     * Keeps previewView.initPortrait to a single call for the life of this activity.
     */
    private boolean portraitStarted;
    private Uri lastSavedUri;
    /**
     * Target of the current recording. fillRecordParams resets and sets these, and finishVideo
     * reads them; videoFile stays open until finishVideo closes it.
     */
    private Uri videoUri;
    private String videoPath;
    private ParcelFileDescriptor videoFile;
    /**
     * Last elapsed time reported by the recorder, passed as the duration when a file-path video is
     * registered.
     */
    private long videoDuration;
    /** Time-lapse: the recording is this many times faster, for at most this many seconds (0 for no limit). */
    private int timeLapseSpeed = 2;
    /**
     * Parsed from the time-lapse panel and multiplied by 1000 into the recording's maxDuration.
     */
    private int timeLapseSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The privacy consent is gathered as the app opens; where it is required its form shows over the camera.
        ConsentHelperKt.gatherConsent(this, null);
        setContentView(R.layout.camera_activity);
        // The launcher's "action" extra goes to OutputConfig unchanged, including null when the
        // intent does not carry it.
        OutputConfig.getInstance().setOutputPath(getIntent().getStringExtra("action"));
        preferences = AppPreferences.getInstance(this);
        // Settings read and write through the same AppPreferences instance that this activity
        // listens to.
        settings = new CameraPreferenceSettings(preferences, this);
        cameraId = settings.getCameraId();

        previewView = findViewById(R.id.cameraPreview);
        gestures = findViewById(R.id.cameraGestures);
        focusView = findViewById(R.id.focus_view);
        gridView = findViewById(R.id.cameraGrid);
        faceView = findViewById(R.id.face_frame_view);
        topMenu = findViewById(R.id.cameraUiTopMenu);
        topMore = findViewById(R.id.cameraTopMore);
        modeTabs = findViewById(R.id.cameraUiModeTabs);
        bottomView = findViewById(R.id.cameraUiBottom);
        countDownView = findViewById(R.id.countdownView);
        proView = findViewById(R.id.cameraUiPro);
        timeLapseView = findViewById(R.id.cameraUiVideoTimeLapse);
        screenFlash = findViewById(R.id.front_flash_fill_light);
        portraitDownloading = findViewById(R.id.portraitDownloading);
        portraitDownloading.setModuleName(PORTRAIT_MODULE);
        // When the module download view reports back, showPortrait checks the module state again
        // and starts the portrait preview if it is now installed.
        portraitDownloading.setModuleDownloadCallback(this::showPortrait);
        // Only the JPEG output is used; RGBA results are ignored. Each JPEG goes into
        // processedPictures for applyEffect to pick up.
        pictureProcess = new JpegProcess(this, new JpegProcess.ImageCallback() {
            @Override
            public void onRgbaImage(@NonNull byte[] buffer, int width, int height) {
            }

            @Override
            public void onJpegImage(@NonNull byte[] buffer, int width, int height) {
                processedPictures.offer(buffer);
            }
        });

        // The bottom bar observes saved media through the view model of this fragment, and the
        // pictures are saved through the same view model; the filter picker takes its categories
        // from it.
        saveOwner = getSupportFragmentManager().findFragmentByTag(TAG);
        // After recreation the fragment manager restores FilterHost under TAG. Reusing it keeps
        // the same view model and filter categories instead of adding a second copy.
        if (saveOwner == null) {
            saveOwner = new FilterHost();
            // commitNow attaches the fragment synchronously; asking ViewModelProvider for the view
            // model of a fragment that is not yet attached throws.
            getSupportFragmentManager().beginTransaction().add(saveOwner, TAG).setPrimaryNavigationFragment(saveOwner).commitNow();
        }
        saveViewModel = new ViewModelProvider(saveOwner).get(MediaSaveViewModel.class);

        previewView.setSurfaceTextureListener(this);
        // Faces that the preview detects are drawn by the face frame view.
        previewView.setPreviewListener(faceView::setFaces);
        gestures.addTapListener(this);
        gestures.setOnScaleListener(this);
        // Horizontal swipes on the preview go to the tab layout, so swiping changes the mode the
        // same way a tab tap does.
        gestures.setSwipeListener(modeTabs);
        gestures.setUICallback(this);
        topMenu.setOnTopMenuActionListener(this);
        // The "more" panel starts from the stored list, which is null until EditModeActivity has
        // returned one.
        topMore.setData(this, preferences.getString(KEY_MORE_MODES, null));
        countDownView.setCountDownFinishedListener(this);
        modeTabs.setOnCenteredTabSelectedListener(this);
        bottomView.setCallback(this);
        proView.setOnProControlCallback(this);
        timeLapseView.setTimeLapseCallback(this);
        // showModes may replace mode, so the bottom bar is given the mode only after it runs.
        showModes();
        bottomView.setMode(mode, getString(mode.getText()), true);
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 44 gives 89/90·90 = 0, 46 gives 91/90·90 =
                // 90, and 350 gives 395/90·90 = 360, which % 360 turns into 0.
                int rounded = (degrees + 45) / 90 * 90 % 360;
                // The bottom bar is rotated only when the quarter turn changes, not on every
                // sensor event.
                if (rounded != orientation) {
                    orientation = rounded;
                    bottomView.setUiOrientation(rounded);
                }
            }
        };
        // Registered here and unregistered in onDestroy, so setting changes are handled for the
        // whole life of the screen.
        preferences.registerOnChangeListener(this);
        // Called last, after every view and listener above is set, because host callbacks such as
        // onCameraOpened use those views.
        CooCamera.attach(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The orientation sensor is listened to only while the screen is in the foreground;
        // onPause disables it.
        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        orientationListener.disable();
        // Stops a running timer so no picture is taken while the screen is paused.
        countDownView.stopCountDown();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnChangeListener(this);
        // Frees the picture processor that was created in onCreate.
        pictureProcess.release();
        super.onDestroy();
    }

    //region modes

    /**
     * The tab bar shows the modes the user keeps there (EditModeActivity orders them).
     */
    private void showModes() {
        modes = CameraMode.Companion.parse(preferences.getString(KEY_MODES, null), this, true);
        // If the edited tab bar no longer holds the current mode, the screen falls back to PHOTO
        // when that mode is present, and otherwise to the first mode in the bar.
        if (!modes.contains(mode)) {
            mode = modes.contains(CameraMode.PHOTO) ? CameraMode.PHOTO : modes.get(0);
        }
        List<CenteredTabLayout.Tab> tabs = new ArrayList<>();
        for (CameraMode cameraMode : modes) {
            // Each tab carries its CameraMode as its tag, which onTabSelected casts back.
            tabs.add(new CenteredTabLayout.Tab(cameraMode).setTextResId(cameraMode.getText()));
        }
        // The adapter opens with the current mode's tab selected.
        modeTabs.setAdapter(new CenteredTabLayout.ListTabAdapter(tabs), modes.indexOf(mode));
    }

    static boolean isVideoMode(CameraMode mode) {
        // Only these three modes record video. Every other mode, including PRO, PORTRAIT and
        // DOCUMENT, uses the photo pipeline.
        return mode == CameraMode.VIDEO || mode == CameraMode.TIMELAPSE || mode == CameraMode.SHORTVIDEO;
    }

    private CooCamera.CameraMode cameraMode() {
        // Reduces the app's modes to the two modes that CooCamera restarts between.
        return isVideoMode(mode) ? CooCamera.CameraMode.VIDEO : CooCamera.CameraMode.PHOTO;
    }

    /**
     * Photo-type modes share the photo pipeline (their effects plug into the preview); video-type
     * modes restart the preview for recording.
     */
    void setMode(CameraMode newMode) {
        // Selecting the current mode again does nothing, so no panel is refreshed and the preview
        // is not restarted.
        if (newMode == mode) {
            return;
        }
        // Computed before mode is overwritten. PHOTO → PRO keeps the running preview, while PHOTO
        // → VIDEO or TIMELAPSE → PORTRAIT restarts it.
        boolean restart = isVideoMode(newMode) != isVideoMode(mode);
        mode = newMode;
        bottomView.setMode(mode, getString(mode.getText()), true);
        showModePanels();
        // Before the camera opens there is no preference tree; onCameraOpened gives the top menu
        // its group later.
        if (preferenceGroup != null) {
            topMenu.setPreferenceGroup(preferenceGroup, mode, facing());
        }
        if (restart && camera != null) {
            camera.restartPreview(false, cameraMode());
        }
    }

    /**
     * The pro panel belongs to the pro mode, the time-lapse panel to the time-lapse mode.
     */
    private void showModePanels() {
        // The panels take their settings when their mode is picked, after they have inflated.
        if (mode == CameraMode.PRO && preferenceGroup != null) {
            proView.setPreferenceGroup(preferenceGroup);
        }
        // Visibility is set on every call, so leaving PRO or TIMELAPSE hides that panel again.
        proView.setVisibility(mode == CameraMode.PRO ? View.VISIBLE : View.GONE);
        if (mode == CameraMode.TIMELAPSE && preferenceGroup != null) {
            timeLapseView.setPreferenceGroup(preferenceGroup);
        }
        timeLapseView.setVisibility(mode == CameraMode.TIMELAPSE ? View.VISIBLE : View.GONE);
        showPortrait();
    }

    /**
     * The portrait mode runs in the portrait module: installed on first use (its download shows
     * over the preview), then the preview sends its frames through the module's segmentation.
     */
    private void showPortrait() {
        // Only the Installed state counts; any other state shows the download view while in
        // portrait mode.
        boolean installed = DynamicManager.INSTANCE.getModuleState(PORTRAIT_MODULE) instanceof DynamicManager.ModuleState.Installed;
        portraitDownloading.setVisibility(mode == CameraMode.PORTRAIT && !installed ? View.VISIBLE : View.GONE);
        // The first call in portrait mode with the module installed starts the portrait preview;
        // portraitStarted stops it from starting again.
        if (mode == CameraMode.PORTRAIT && installed && !portraitStarted) {
            portraitStarted = true;
            previewView.initPortrait(this);
        } else if (mode == CameraMode.PORTRAIT && !installed && !DynamicManager.INSTANCE.isAvailable(PORTRAIT_MODULE)) {
            // The install starts only when DynamicManager does not report the module as available.
            // Only the final error of the callback is logged.
            DynamicManager.INSTANCE.startInstall(PORTRAIT_MODULE, (error, isFinal) -> {
                if (isFinal) {
                    Log.e(TAG, "Portrait module: " + error);
                }
            });
        }
        // Segmentation feeds the preview only in portrait mode with the module installed, so
        // leaving portrait turns it off again.
        previewView.setSegmentationConsumer(mode == CameraMode.PORTRAIT && installed);
    }

    CameraMode getMode() {
        return mode;
    }

    @Override
    public void onTabSelected(int index, CenteredTabLayout.Tab tab) {
        setMode((CameraMode) tab.getTag());
    }

    @Override
    public void onTabScrollStart() {
        // A scroll across the tabs removes any focus ring left from an earlier tap.
        focusView.clearFocus();
    }

    //endregion

    //region CameraHost

    @Override
    public void attachCamera(CooCamera instance) {
        camera = instance;
    }

    @Override
    public void setCamera(CooCamera camera) {
        // Same effect as attachCamera: the latest instance replaces the one before.
        this.camera = camera;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public SurfaceTexture getPreviewTexture() {
        return previewTexture;
    }

    @Override
    public Rect getPreviewRect() {
        // The view's size in pixels, which is 0×0 until layout has run.
        return new Rect(0, 0, previewView.getWidth(), previewView.getHeight());
    }

    @Override
    public PreviewController.PreviewConfig getPreviewConfig() {
        // The focus view goes into the preview config for CooCamera to drive.
        return new PreviewController.PreviewConfig(focusView);
    }

    @Override
    public int getDisplayRotation() {
        // Turns the display's Surface.ROTATION_* constant into degrees; ROTATION_0 and any other
        // value give 0.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int facing() {
        // 0 while no camera is attached. Elsewhere in this class, 1 selects the front keys and the
        // screen flash, and 0 selects the back flash key.
        return camera != null ? camera.getFacing(cameraId) : 0;
    }

    /**
     * Without the camera permission there is no camera to open: ask for it; the camera opens when
     * the screen resumes with it.
     */
    @Override
    public void onPreviewReset() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Only CAMERA is checked, but audio is requested in the same dialog for video
            // recording.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * The settings follow the camera: its sizes fill the preference tree, then the preview starts.
     */
    @Override
    public void onCameraOpened(int cameraId) {
        if (camera == null) {
            return;
        }
        capabilities = camera.getCapabilities();
        // While this flag is set, onSharedPreferenceChanged ignores the size keys that
        // setDefaultSizes writes, which would otherwise restart a preview that is only now being
        // set up.
        applyingDefaults = true;
        settings.setDefaultSizes(cameraId, capabilities);
        applyingDefaults = false;
        // Built after the defaults are written, so the tree holds the sizes just chosen.
        preferenceGroup = settings.getPreferenceGroup(R.xml.camera_preferences, cameraId, capabilities);
        topMenu.setPreferenceGroup(preferenceGroup, mode, facing());
        // The pro panel gets the capabilities before the tree, and showModePanels then decides
        // which panels to show.
        proView.setCameraCapabilities(capabilities);
        proView.setPreferenceGroup(preferenceGroup);
        showModePanels();
        // The grid needs the preference tree, so it is drawn only after the tree exists.
        applyGrid();
        camera.startPreview(false, cameraMode());
    }

    @Override
    public void onPreviewReady(int cameraId) {
        previewReady = true;
        // The shutter stays disabled until the first preview is up.
        bottomView.setShutterEnabled(true);
    }

    boolean isPreviewReady() {
        return previewReady;
    }

    @Override
    public void onPreviewClosed() {
    }

    @Override
    public void setPreviewLocked(boolean lock) {
        // A false lock clears previewReady until the next onPreviewReady, and a true lock keeps
        // whatever it was. The gestures follow the lock in both cases.
        previewReady = previewReady && lock;
        gestures.setEnabled(lock);
    }

    @Override
    public void onCameraError(int cameraId, int error) {
        Log.e(TAG, "Camera " + cameraId + " error " + error);
        Toast.makeText(this, R.string.camera_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setBusy(final boolean busy) {
        // May be called from off the UI thread, so the progress change is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (busy) {
                    bottomView.showProgress();
                } else {
                    bottomView.hideProgress();
                }
            }
        });
    }

    @Override
    public void onVideoStateChanged(boolean started) {
    }

    private String sizeKey(String back, String front) {
        // Facing 1 selects the front-camera key; every other facing, including 0 with no camera,
        // selects the back key.
        return facing() == 1 ? front : back;
    }

    /**
     * The picture size chosen in the ratio menu, else the camera's largest.
     */
    private CameraSize pictureSize() {
        String value = preferences.getString(sizeKey("picture_size_back", "picture_size_front"), null);
        // Only a stored value containing an x is parsed; an absent or other value falls back to
        // the camera's list.
        if (value != null && value.contains("x")) {
            return CameraPreferenceSettings.parseSize(value);
        }
        List<CameraSize> sizes = capabilities != null ? capabilities.getPictureSizes() : new ArrayList<CameraSize>();
        Collections.sort(sizes);
        // With no capabilities or an empty list, 1280×720 is used.
        return sizes.isEmpty() ? new CameraSize(1280, 720) : sizes.get(0);
    }

    private CameraSize videoSize() {
        String value = preferences.getString(sizeKey("pref_video_size_back", "pref_video_size_front"), null);
        // Without a usable stored value, video defaults to 1280×720.
        return value != null && value.contains("x") ? CameraPreferenceSettings.parseSize(value) : new CameraSize(1280, 720);
    }

    /**
     * The largest preview size with the aspect ratio of the output and no side over 1920; without
     * one, the output size itself scaled down to fit.
     */
    static CameraSize choosePreviewSize(List<CameraSize> previewSizes, CameraSize output) {
        // The sort order of CameraSize decides which match is found first, and the first one that
        // fits is returned.
        Collections.sort(previewSizes);
        for (CameraSize size : previewSizes) {
            // Sizes with no aspect ratio never match, and the ratios are compared by reference.
            if (size.aspectRatio != null && size.aspectRatio == output.aspectRatio
                    && Math.max(size.getWidth(), size.getHeight()) <= LONGEST_PREVIEW_SIDE) {
                return size;
            }
        }
        int longest = Math.max(output.getWidth(), output.getHeight());
        // An output that already fits is used as is, for example 1280×720.
        if (longest <= LONGEST_PREVIEW_SIDE) {
            return output;
        }
        // Scales both sides so the longer one is 1920, with integer division: 4032×3024 gives
        // 4032·1920/4032 = 1920 and 3024·1920/4032 = 1440, so 1920×1440.
        return new CameraSize(output.getWidth() * LONGEST_PREVIEW_SIDE / longest, output.getHeight() * LONGEST_PREVIEW_SIDE / longest);
    }

    private CameraSize previewSizeFor(CameraSize output) {
        // With no capabilities the list is empty, so the output size, scaled down if needed,
        // becomes the preview size.
        return choosePreviewSize(capabilities != null ? capabilities.getPreviewSizes() : new ArrayList<CameraSize>(), output);
    }

    @Override
    public void fillPreviewParams(CooCamera.PreviewParams previewParams) {
        CameraSize picture = pictureSize();
        CameraSize preview = previewSizeFor(picture);
        previewParams.pictureWidth = picture.getWidth();
        previewParams.pictureHeight = picture.getHeight();
        previewParams.previewWidth = preview.getWidth();
        previewParams.previewHeight = preview.getHeight();
        // The view takes the preview's aspect so the frame is not stretched.
        previewView.setAspectRatio(preview.getWidth(), preview.getHeight());
        previewParams.orientation = orientation;
        // The pro panel shows the live ISO, exposure time and focus distance.
        previewParams.focusCallback = mode == CameraMode.PRO ? proView : null;
    }

    @Override
    public void fillVideoSizes(CooCamera.VideoSizes videoSizes) {
        CameraSize video = videoSize();
        CameraSize preview = previewSizeFor(video);
        videoSizes.videoWidth = video.getWidth();
        videoSizes.videoHeight = video.getHeight();
        videoSizes.previewWidth = preview.getWidth();
        videoSizes.previewHeight = preview.getHeight();
        // Video changes the view's aspect in the same way that photo parameters do.
        previewView.setAspectRatio(preview.getWidth(), preview.getHeight());
    }

    @Override
    public void fillPhotoParams(CooCamera.PhotoParams photoParams) {
        // The same quality of 95 is used when the dehaze result is re-encoded.
        photoParams.jpegQuality = 95;
        photoParams.orientation = orientation;
        photoParams.pictureSize = pictureSize();
    }

    private int captureRotation() {
        // Uses camera unguarded, so callers check that it is not null first.
        return TextHelper.getJpegRotation(orientation, camera.getSensorOrientation(cameraId), facing());
    }

    /**
     * A picture from the camera (on the camera's thread): saved to the camera folder with the
     * rotation of the capture in its EXIF.
     */
    @Override
    public void onPictureTaken(byte[] data, int cameraId) {
        long date = System.currentTimeMillis();
        int rotation = camera != null ? captureRotation() : 0;
        // Locale.US keeps the digits of the title in ASCII. The same date goes into the title and
        // into the PhotoEncoder.
        String title = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.US).format(date);
        if (mode == CameraMode.DOCUMENT) {
            // Document pictures are not saved here; the correction screen gets them instead.
            openDocumentCorrection(data, rotation);
            return;
        }
        // The steps run in order on the output of the one before: dehaze first, then portrait
        // blur, then the picked filter. An ORIGINAL filter is skipped.
        if (mode == CameraMode.DEHAZE) {
            data = dehaze(data);
        }
        if (mode == CameraMode.PORTRAIT) {
            data = applyEffect(data, new ImageEffect(ImageEffect.EffectId.PORTRAIT_BLUR, this));
        }
        if (filter != null && filter.getEffectId() != ImageEffect.EffectId.ORIGINAL) {
            data = applyEffect(data, filter);
        }
        // onMediaSaved then hides the progress and screen flash that takePicture showed, and
        // records the new thumbnail.
        saveViewModel.saveImage(data, CameraStorage.cameraDir, title, date, null, 0, 0, rotation,
                new PhotoEncoder(rotation, date, null), new MediaSaveViewModel.SaveCallback() {
                    @Override
                    public void onSaved(@Nullable Uri uri) {
                        onMediaSaved(uri);
                    }
                }, getContentResolver(), "jpeg");
    }

    /**
     * The document mode hands the picture, upright, to the mediacv module's correction screen,
     * which saves the straightened page into the camera's folder (its save path is a folder of DCIM).
     * The pixels go in a file of the cache: at camera size they are tens of megabytes, far more than
     * a binder transaction carries.
     */
    private void openDocumentCorrection(byte[] jpeg, int rotation) {
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The rotation is applied to the pixels, so for a rotation of 90 or 270 the width and
        // height sent below are the swapped, upright ones.
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        // A buffer of exactly getByteCount bytes receives the bitmap's raw pixels, which are
        // written out without a header.
        ByteBuffer rgba = ByteBuffer.allocate(picture.getByteCount());
        picture.copyPixelsToBuffer(rgba);
        // One fixed file in the cache, overwritten by each document picture.
        File pixels = new File(getCacheDir(), "document.rgba");
        try (FileOutputStream out = new FileOutputStream(pixels)) {
            out.write(rgba.array());
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + pixels, e);
            // On a write error the progress and flash are cleared, and the thumbnail keeps the
            // last saved media.
            onMediaSaved(lastSavedUri);
            return;
        }
        DynamicManager modules = DynamicManager.INSTANCE;
        startActivity(new Intent().setClassName(this, modules.getDocumentCorrectActivityClass())
                .putExtra(modules.getRgbaFileKey(), pixels.getPath())
                .putExtra(modules.getRgbaWidthKey(), picture.getWidth())
                .putExtra(modules.getRgbaHeightKey(), picture.getHeight())
                .putExtra(modules.getSavePathKey(), new File(CameraStorage.cameraDir).getName()));
        // The picture itself is not saved here, so the thumbnail URI stays as it was while the
        // progress and flash are cleared.
        onMediaSaved(lastSavedUri);
    }

    /**
     * The dehaze mode saves the picture as the mediacv module clears it.
     */
    private byte[] dehaze(byte[] jpeg) {
        // The module is created through DynamicManager; a null instance returns the original JPEG
        // unchanged.
        MediacvModule module = (MediacvModule) DynamicManager.INSTANCE.newInstanceOf(DynamicManager.INSTANCE.getMediacvImplClass());
        Bitmap clear = null;
        try {
            // runBlocking holds the calling camera thread until the module's suspend call returns.
            clear = module == null ? null : BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> module.process(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), continuation));
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and the unprocessed JPEG is then returned.
            Thread.currentThread().interrupt();
        }
        if (clear == null) {
            return jpeg;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The cleared bitmap is encoded again as JPEG at quality 95.
        clear.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * The filter the preview shows, or the portrait blur, goes onto the picture (JpegProcess),
     * which waits for it.
     */
    private byte[] applyEffect(byte[] jpeg, ImageEffect effect) {
        // Clearing first drops any late result left from an earlier call that timed out, so this
        // call cannot take that result as its own.
        processedPictures.clear();
        pictureProcess.submitImage(jpeg, Collections.singletonList(effect), JpegProcess.OutputFormat.JPEG);
        byte[] result = null;
        try {
            // Waits at most 10 seconds. On a timeout or an interrupt, result stays null and the
            // unprocessed JPEG is returned.
            result = processedPictures.poll(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result != null ? result : jpeg;
    }

    private void onMediaSaved(final Uri uri) {
        // Save callbacks and the camera thread call this, so the UI work is posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null URI clears the remembered media, and the thumbnail then falls back to the
                // gallery home.
                lastSavedUri = uri;
                screenFlash.hide(CameraActivity.this);
                bottomView.hideProgress();
            }
        });
    }

    Uri getLastSavedUri() {
        return lastSavedUri;
    }

    /**
     * Video goes into a pending MediaStore row (scoped storage) or a file of the camera folder.
     */
    @Override
    public void fillRecordParams(CooCamera.RecordParams params) {
        CameraSize size = videoSize();
        params.videoType = mode == CameraMode.TIMELAPSE ? CooCamera.VideoType.TIME_LAPSE
                : mode == CameraMode.SHORTVIDEO ? CooCamera.VideoType.SHORT_VIDEO : CooCamera.VideoType.NORMAL;
        // Time-lapse caps the length at timeLapseSeconds·1000, so 30 becomes 30000. Every other
        // video mode gets 15000 at the same scale.
        params.maxDuration = mode == CameraMode.TIMELAPSE ? timeLapseSeconds * 1000 : 15000;
        params.timeLapseSpeed = timeLapseSpeed;
        params.orientation = captureRotation();
        params.cameraId = cameraId;
        params.finalizeOnStop = true;
        params.callback = recordingCallback;
        // The outputs and the previous targets are cleared first, so a failed insert or open never
        // hands on the last recording's target.
        params.outputFileDescriptor = null;
        params.outputPath = null;
        videoUri = null;
        videoPath = null;
        if (CameraStorage.useScopedStorage) {
            // Scoped storage inserts a MediaStore row and opens it for writing; the descriptor
            // stays in videoFile until finishVideo closes it.
            videoUri = CameraStorage.insertVideo(getContentResolver(), CameraStorage.cameraDir, size, null);
            try {
                videoFile = videoUri != null ? getContentResolver().openFileDescriptor(videoUri, "w") : null;
            } catch (IOException e) {
                Log.e(TAG, "Cannot open " + videoUri, e);
                videoFile = null;
            }
            if (videoFile != null) {
                params.outputFileDescriptor = videoFile.getFileDescriptor();
            }
        } else {
            // Without scoped storage the folder is created if needed, and the file is named from
            // the current time.
            new File(CameraStorage.cameraDir).mkdirs();
            videoPath = CameraStorage.cameraDir + "/VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(System.currentTimeMillis()) + ".mp4";
            params.outputPath = videoPath;
        }
    }

    private final BaseVideoRecorder.RecordingCallback recordingCallback = new BaseVideoRecorder.RecordingCallback() {
        @Override
        public void onElapsedTime(long time) {
            // Keeps the latest elapsed time for finishVideo to pass on.
            videoDuration = time;
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onStopping() {
        }

        @Override
        public void onStopped(BaseVideoRecorder.StopReason reason) {
            // The video is finished for every stop reason.
            finishVideo();
            // A stop from the shutter came through onVideoStopped, which the bottom bar started
            // itself; other reasons need the bar reset on the UI thread.
            if (reason != BaseVideoRecorder.StopReason.VIDEO_STOP_BY_SHUTTER_STATE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.resetVideoState();
                    }
                });
            }
        }
    };

    private void finishVideo() {
        MediaSaveViewModel.SaveCallback callback = new MediaSaveViewModel.SaveCallback() {
            @Override
            public void onSaved(@Nullable Uri uri) {
                onMediaSaved(uri);
            }
        };
        if (videoFile != null) {
            try {
                // The write descriptor is closed before the row is finished, and it is cleared
                // even when close fails.
                videoFile.close();
            } catch (IOException e) {
                Log.e(TAG, "Cannot close the video", e);
            }
            videoFile = null;
        }
        if (videoUri != null) {
            // A scoped-storage recording is completed through the view model's finishSave on the
            // inserted row.
            saveViewModel.finishSave(videoUri, getContentResolver(), callback);
        } else if (videoPath != null) {
            ContentValues values = new ContentValues();
            String name = new File(videoPath).getName();
            // The title is the file name without its four-character ".mp4", so VIDEO_x.mp4 gives
            // VIDEO_x.
            values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.length() - 4));
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Video.Media.DATA, videoPath);
            // A file-path recording is registered with its path, name, type, time and the last
            // elapsed time.
            saveViewModel.saveVideo(videoPath, videoDuration, values, callback, getContentResolver());
        }
    }

    //endregion

    //region preview surface

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        previewTexture = surface;
        // The texture is kept even before a camera is attached, so getPreviewTexture can still
        // supply it later.
        if (camera != null) {
            camera.updatePreviewSurfaceReadyState(true);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        previewTexture = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    //endregion

    //region gestures, zoom, shutter

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onTap(int x, int y) {
        // The focus ring is drawn at the tap point before the camera is asked to focus there.
        focusView.onTouchDown(x, y);
        if (camera != null) {
            camera.onTap(x, y);
        }
    }

    private float maxZoomRatio() {
        // Never below 1, and 1 when there are no capabilities, which turns pinch zoom off.
        return capabilities != null ? Math.max(1, capabilities.getMaxZoom()) : 1;
    }

    @Override
    public void onScaleBegin() {
        // Turns the current percent back into a ratio: with a maximum of 8 and 50%, 1 + 7·0.5 =
        // 4.5.
        scaleStartRatio = 1 + (maxZoomRatio() - 1) * zoomPercent / 100;
    }

    @Override
    public void onScale(float scaleFactor) {
        float max = maxZoomRatio();
        // With a maximum of 1 the range is empty and the percent formula would divide by zero, so
        // the pinch is ignored.
        if (max > 1) {
            // Clamped to 1..max. Starting from 4.5 with a factor of 1.2 gives 5.4, which is
            // (5.4−1)/(8−1)·100 ≈ 62.9%.
            float ratio = Math.max(1, Math.min(max, scaleStartRatio * scaleFactor));
            setZoom((ratio - 1) / (max - 1) * 100);
            bottomView.setZoom(zoomPercent);
        }
    }

    @Override
    public void onScaleEnd() {
    }

    /**
     * Zoom as a percent of the camera's range.
     */
    void setZoom(float percent) {
        // Clamped to 0..100 before use, whatever the caller passes.
        zoomPercent = Math.max(0, Math.min(100, percent));
        if (camera != null && capabilities != null) {
            CameraDevice parameters = camera.getParameters();
            if (parameters != null) {
                // Scaled to the camera's integer zoom range and rounded: 62.9% of 10 gives 6.
                parameters.setZoom(Math.round(zoomPercent / 100 * camera.getMaxZoom()));
                camera.applyParameters(parameters);
            }
        }
    }

    @Override
    public void onZoomChanged(float percent) {
        // The bottom bar's zoom control goes through the same clamp and mapping as a pinch.
        setZoom(percent);
    }

    @Override
    public void onZoomStart() {
    }

    @Override
    public void onZoomStop() {
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onThumbLongPress() {
    }

    private CameraPreference findPreference(String key) {
        // Null until the camera has opened, and null for any key not in the tree.
        return preferenceGroup != null ? preferenceGroup.findPreference(key) : null;
    }

    private int timerSeconds() {
        CameraPreference timer = findPreference("pref_picture_time");
        // The list's value is read as a whole number of seconds. A missing or non-list preference
        // means no timer.
        return timer instanceof ListPreference ? Integer.parseInt(((ListPreference) timer).getValue()) : 0;
    }

    /**
     * The shutter: after the countdown of the timer setting, if any.
     */
    @Override
    public void onTap() {
        // Taps are ignored with no camera, before the preview is ready, or while a countdown runs,
        // so a second tap cannot restart the timer.
        if (camera == null || !previewReady || countDownView.isCounting()) {
            return;
        }
        int seconds = timerSeconds();
        if (seconds > 0) {
            CameraPreference sound = findPreference("pref_picture_sound");
            // The countdown sound plays when the preference is missing or its value is
            // Boolean.TRUE.
            countDownView.startCountDown(seconds, sound == null || Boolean.TRUE.equals(sound.getValue()));
        } else {
            takePicture();
        }
    }

    @Override
    public void onCountDownFinished() {
        takePicture();
    }

    /**
     * The front camera's flash setting lights the scene with the screen.
     */
    private boolean usesScreenFlash() {
        CameraPreference frontFlash = findPreference("pref_camera_front_flash");
        // Only the front camera (facing 1) with the value "on" uses the screen as its flash.
        return facing() == 1 && frontFlash != null && "on".equals(frontFlash.getValue());
    }

    boolean isScreenFlashShown() {
        return screenFlash.getVisibility() == View.VISIBLE;
    }

    private void takePicture() {
        if (camera != null) {
            if (usesScreenFlash()) {
                // The screen flash is shown before capture, and onMediaSaved hides it.
                screenFlash.show(this);
            }
            // The progress stays until onMediaSaved hides it.
            bottomView.showProgress();
            camera.setFlipEnabled(false);
        }
    }

    //endregion

    //region video

    @Override
    public void onVideoStarted() {
        // When the recording does not start, the bottom bar goes back to its idle video state.
        if (camera != null && !camera.startVideoRecording()) {
            bottomView.resetVideoState();
        }
    }

    @Override
    public void onVideoPaused() {
        if (camera != null) {
            // CooCamera pauses an active recording.
            camera.pauseRecording();
        }
    }

    @Override
    public void onVideoResumed() {
        if (camera != null) {
            camera.resumeRecording();
        }
    }

    @Override
    public void onVideoSnapshot() {
        if (camera != null) {
            camera.setFlipEnabled(false);
        }
    }

    @Override
    public void onVideoStopped() {
        if (camera != null) {
            // This reason makes onStopped leave the bottom bar alone, since the bar started the
            // stop itself.
            camera.stopVideoRecording(BaseVideoRecorder.StopReason.VIDEO_STOP_BY_SHUTTER_STATE);
        }
    }

    //endregion

    //region panels

    /**
     * The last saved picture or video opens in the gallery's detail viewer.
     */
    @Override
    public void onThumbnailClick(Uri uri) {
        // The URI from the bottom bar wins, and the last saved media is the fallback.
        Uri media = uri != null ? uri : lastSavedUri;
        if (media == null) {
            // Nothing saved yet: the thumbnail opens the gallery's home.
            CGallery.Companion.startHomeActivity(this, true);
            return;
        }
        new host.GalleryLauncher().openDetail(this, media, null);
    }

    @Override
    public void onSideButtonClick() {
        toggleMore();
    }

    @Override
    public Fragment getFragment() {
        // The bottom bar gets the same fragment whose view model saves the media.
        return saveOwner;
    }

    @Override
    public CameraCapabilities getCameraSettings() {
        return capabilities;
    }

    private void toggleMore() {
        if (moreShown) {
            // Collapses with an argument of 200 and no end callback. moreShown flips at once, not
            // when the animation ends.
            topMore.collapse(200, null);
        } else {
            // The panel is made visible before it expands.
            topMore.setVisibility(View.VISIBLE);
            topMore.expand(true);
        }
        moreShown = !moreShown;
    }

    boolean isMoreShown() {
        return moreShown;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSettingsClick() {
        toggleMore();
    }

    @Override
    public void onFilterOpened() {
        showFilters(true);
    }

    @Override
    public void onFilterClosed() {
        showFilters(false);
    }

    /**
     * The filter button opens the filter picker over the mode tabs, and closes it.
     */
    private void showFilters(boolean shown) {
        filterVisible = shown;
        // The picker fragment is added the first time only. commitNow places it at once, and later
        // calls only change visibility.
        if (shown && getSupportFragmentManager().findFragmentById(R.id.cameraFilters) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.cameraFilters, new CategoryFxFragment()).commitNow();
        }
        findViewById(R.id.cameraFilters).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The preview shows the picked filter; pictures take it too.
     */
    void setFilter(ImageEffect.EffectId effect, String lutAsset) {
        // Full strength (1f). The preview's effect list is replaced by this single filter, and
        // onPictureTaken applies the same object.
        filter = new ImageEffect(effect, this, 1f, lutAsset);
        previewView.setEffects(Collections.singletonList(filter));
    }

    /**
     * The filter picker's host: CategoryFxFragment takes its categories from the primary
     * navigation fragment and reports the filter picked in them.
     */
    public static class FilterHost extends Fragment implements CategoryFxFragment.FxFragmentListener {
        /**
         * Built once per fragment instance, so a recreated activity that reuses the fragment keeps
         * the same list.
         */
        private final List<CategoryItem> categories = FilterGroupBuilder.buildFilterGroups(null);

        @Override
        public List<CategoryItem> getCategories() {
            return categories;
        }

        @Override
        public void onPageScrolled(int first, int second, float offset) {
            // Reads the filter at index second within category first, and assumes it is an
            // EffectFilterItem; its key names the LUT asset under "lut/".
            CategoryFxFragment.EffectFilterItem item = (CategoryFxFragment.EffectFilterItem) categories.get(first).getFilters().get(second);
            ((CameraActivity) requireActivity()).setFilter(item.getEffectType(), "lut/" + item.getKey() + ".png");
        }

        @Override
        public void onSecondLevelReady() {
        }

        @Override
        public void onClose() {
        }
    }

    @Override
    public void onDismiss() {
        // Collapses the panel only when it is open, so a dismiss with the panel closed changes
        // nothing.
        if (moreShown) {
            toggleMore();
        }
    }

    @Override
    public boolean isFilterVisible() {
        return filterVisible;
    }

    @Override
    public void onSwitchCameraClick() {
        // Toggles between cameras 0 and 1, so any other id goes to 0. The id is stored so that
        // settings.getCameraId returns it on the next start.
        cameraId = cameraId == 0 ? 1 : 0;
        preferences.putInt(CameraSettings.KEY_CAMERA_ID, cameraId);
        if (camera != null) {
            camera.restartPreview(false, cameraMode());
        }
    }

    @Override
    public void onMoreClick() {
        toggleMore();
    }

    @Override
    public void onHdrClick() {
        // HDR is selected as a mode through setMode, with the same restart rules as a tab.
        setMode(CameraMode.HDR);
    }

    /**
     * Steps a list setting to its next value.
     */
    private void nextValue(String key) {
        CameraPreference preference = findPreference(key);
        // The size check keeps the modulo from dividing by zero on an empty list.
        if (preference instanceof ListPreference && ((ListPreference) preference).size() > 0) {
            ListPreference list = (ListPreference) preference;
            // Steps forward and wraps around: index 2 of a list of 3 goes to 0.
            list.setValueIndex((list.getValueIndex() + 1) % list.size());
        }
    }

    @Override
    public void onTimerClick() {
        nextValue("pref_picture_time");
    }

    @Override
    public void onFilterClick() {
        showFilters(!filterVisible);
    }

    @Override
    public void onCloseClick() {
        onDismiss();
    }

    @Override
    public void onFlashClick() {
        // Video modes step the video flash. In photo modes, facing 0 steps the back flash and any
        // other facing steps the front screen flash.
        nextValue(isVideoMode(mode) ? "pref_camera_video_flash_mode_key" : facing() == 0 ? "pref_camera_flash_mode_key" : "pref_camera_front_flash");
    }

    /**
     * The "edit" item of the more panel: the mode bar and the panel are reordered in
     * EditModeActivity.
     */
    @Override
    public void onGiftClick() {
        // Sends the current bar as joined by CameraMode.join, and the stored "more" list as is,
        // which may be null.
        Intent intent = new Intent(this, EditModeActivity.class)
                .putExtra(EditModeActivity.ABOVE_RESULT_DATA_LIST, CameraMode.Companion.join(modes))
                .putExtra(EditModeActivity.FLOOR_RESULT_DATA_LIST, preferences.getString(KEY_MORE_MODES, null));
        startActivityForResult(intent, REQUEST_EDIT_MODES);
    }

    @Override
    public void onRatioClick() {
        nextValue(isVideoMode(mode) ? "pref_camera_video_ratio_key" : "pref_camera_picture_ratio_key");
    }

    @Override
    public void onSceneClick() {
        nextValue("pref_camera_scene_mode_key");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a different result code, or a missing intent leaves both lists
        // unchanged.
        if (requestCode == REQUEST_EDIT_MODES && resultCode == EditModeActivity.RESULT_CODE && data != null) {
            preferences.putString(KEY_MODES, data.getStringExtra(EditModeActivity.ABOVE_RESULT_DATA_LIST));
            preferences.putString(KEY_MORE_MODES, data.getStringExtra(EditModeActivity.FLOOR_RESULT_DATA_LIST));
            // The tabs are rebuilt from the new list, and the "more" panel is refreshed from the
            // value just stored.
            showModes();
            topMore.updateItems(preferences.getString(KEY_MORE_MODES, null));
        }
    }

    /**
     * A manual setting of the pro panel goes into the camera's parameters.
     */
    private void applyManual(ManualSetting setting) {
        // Reads the current parameters, applies one change, and writes them back. Nothing happens
        // with no camera or no parameters.
        if (camera != null) {
            CameraDevice parameters = camera.getParameters();
            if (parameters != null) {
                setting.applyTo(parameters);
                camera.applyParameters(parameters);
            }
        }
    }

    /**
     * A single edit to the camera parameters; the pro panel's callbacks pass one as a lambda.
     */
    private interface ManualSetting {
        void applyTo(CameraDevice parameters);
    }

    @Override
    public void onIsoSelected(final CameraCapabilities.IsoMode mode) {
        // Here mode is the ISO mode argument, which hides the field of the same name.
        applyManual(parameters -> parameters.setIso(mode));
    }

    @Override
    public void onExposureTimeChanged(final long value) {
        applyManual(parameters -> parameters.setExposureTime(value));
    }

    @Override
    public void onFocusChanged(final CameraCapabilities.FocusMode focusMode, final float value) {
        // The value is passed only for MANUAL focus; every other focus mode sends -1.
        applyManual(parameters -> parameters.setFocusDistance(focusMode == CameraCapabilities.FocusMode.MANUAL ? value : -1));
    }

    @Override
    public void onWhiteBalanceChanged(final CameraCapabilities.WhiteBalanceMode whiteBalanceMode) {
        applyManual(parameters -> parameters.setWhiteBalance(whiteBalanceMode));
    }

    @Override
    public void onSceneModeChanged(final CameraCapabilities.SceneMode sceneMode) {
        applyManual(parameters -> parameters.setSceneMode(sceneMode));
    }

    /**
     * The time-lapse panel picked a capture rate or a duration.
     */
    @Override
    public void onValueSelected(String value, boolean isRate) {
        if (isRate) {
            // The panel's value is parsed as a whole number, either the speed-up factor or the
            // seconds.
            timeLapseSpeed = Integer.parseInt(value);
        } else {
            timeLapseSeconds = Integer.parseInt(value);
        }
    }

    /**
     * The grid setting names a kind of lines (AuxiliaryLineData), drawn for the aspect of the picture.
     */
    private void applyGrid() {
        CameraPreference grid = findPreference("pref_camera_grid");
        // String.valueOf turns a null value into the text "null" before the lookup.
        AuxiliaryLineData lines = grid != null ? AuxiliaryLineData.findByMode(this, String.valueOf(grid.getValue())) : null;
        boolean shown = lines != null && lines.getPathMap() != null;
        if (shown) {
            AspectRatio ratio = pictureSize().aspectRatio;
            // Uses the lines for the picture's aspect ratio, or the 4:3 lines when there are none
            // for that ratio.
            gridView.setLines(lines.getPathMap().get(lines.getPathMap().containsKey(ratio) ? ratio : AspectRatio.FourThree));
        }
        gridView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * A setting changed in a panel: sizes restart the preview, the grid shows or hides, the video
     * flash turns the torch.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key, no camera, or the writes made while defaults are applied are all ignored.
        if (key == null || camera == null || applyingDefaults) {
            return;
        }
        switch (key) {
            case "picture_size_back":
            case "picture_size_front":
            case "pref_video_size_back":
            case "pref_video_size_front":
                // Any change to the picture or video size of either camera restarts the preview in
                // the current mode.
                camera.restartPreview(false, cameraMode());
                break;
            case "pref_camera_grid":
                applyGrid();
                break;
            case "pref_camera_video_flash_mode_key":
                // The torch is on only when the stored video flash value is "torch".
                camera.setTorch("torch".equals(sharedPreferences.getString(key, null)));
                break;
            default:
                break;
        }
    }

    //endregion
}
