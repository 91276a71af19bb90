/*
 * Drives the whole camera screen through launch, capture, mode changes, menus, filters,
 * time-lapse, portrait and document flows. The camera is FakeCameraHal, and MediaStore calls reach
 * FakeMediaProvider. Before each test, setUp grants the camera and audio permissions, installs
 * FakeCameraHal and registers the provider. open starts the screen as the launcher does and keeps
 * its controller for tearDown. waitFor advances the main looper in steps while the test thread
 * sleeps, so work on the camera threads and the main thread can both progress. Saved shots are
 * read back as files through the provider and checked by EXIF tag, size or pixel colour.
 */
package com.fenvaro.camera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.exifinterface.media.ExifInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.fenvaro.camera.ui.AppPreferences;
import com.fenvaro.camera11.activity.LaunchActivity;
import com.fenvaro.camera.ui.data.CameraMode;
import com.fenvaro.camera.ui.dynamic.DynamicManager;
import com.fenvaro.camera.ui.effect.process.CameraPreview;
import com.fenvaro.camera.ui.widget.CenteredTabLayout;
import com.fenvaro.camera.ui.widget.TimeLapseView;
import app.camera.CameraPreferenceSettings;
import com.fenvaro.lib.cameracompat.CameraSize;
import com.fenvaro.lib.cameracompat.preferences.CameraSettings;
import com.fenvaro.media.cv.ui.ImageCorrectView;
import com.fenvaro.mediacv.view.DocumentCorrectActivity;
import com.fenvaro.photos.gallery.data.MediaStoreRows;
import com.google.android.ump.UserMessagingPlatform;

import javax.imageio.ImageIO;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.camera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the GL preview's native stand-in loads in this sandbox
@Config(shadows = {FakeCameraHal.CaptureSession.class, FakeCameraHal.Reader.class, FakeCameraHal.JpegImage.class})
public class CameraScreenTest {
    // Tests read the inserted rows and the file behind each saved uri from this provider.
    private FakeMediaProvider media;
    // Set by open and by tests that build the activity directly; tearDown closes the screen only
    // when it is not null.
    private ActivityController<CameraActivity> controller;
    /** The mode tab bar has reported the tab it jumped to as the screen laid out. */
    private boolean tabsSettled;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // Granted here so the screen opens its camera without asking; the permission test denies
        // CAMERA again.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FakeCameraHal.install(application);
        // "media" is the MediaStore authority, so the app's MediaStore inserts and queries reach
        // this provider.
        media = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            // the bottom bar's layouts inflate off the main thread; let them land before the screen goes
            CameraActivity activity = controller.get();
            // At most 100 rounds of 50 ms of looper time plus 10 ms of real sleep. If the zoom
            // views never appear, the screen is closed anyway.
            for (int i = 0; i < 100 && (activity.findViewById(R.id.photoZoomView) == null || activity.findViewById(R.id.videoZoomView) == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            // The screen is closed in lifecycle order, as on a normal exit; the frame-thread test
            // relies on this to end the preview thread.
            controller.pause().stop().destroy();
        }
    }

    /** Lets the camera's threads run while the main looper's clock moves on. */
    static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds, which is 25 s of looper time and at least 5 s of real time. The
        // condition is checked once more afterwards, so a timeout fails the test instead of
        // passing silently.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test as an AssertionError.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    // Down and up are sent at the view's centre in the view's own coordinates, straight to the
    // view. The up's event time is 50 ms after the shared down time, which makes a short tap.
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the camera the way the launcher icon does. */
    private CameraActivity open() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity is set up only to capture the intent it starts next; the camera
        // screen is then built from that intent.
        Intent intent = shadowOf(Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        // the tab bar jumps to its tab as the screen lays out and reports that tab once the scroll has settled
        CenteredTabLayout tabs = activity.findViewById(R.id.cameraUiModeTabs);
        tabsSettled = tabs.getScrollX() == 0; // no jump, no report
        // The test's listener forwards both callbacks to the activity, so the screen still reacts
        // to tabs while the flag records the first report.
        tabs.setOnCenteredTabSelectedListener(new CenteredTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index, CenteredTabLayout.Tab tab) {
                tabsSettled = true;
                activity.onTabSelected(index, tab);
            }

            @Override
            public void onTabScrollStart() {
                activity.onTabScrollStart();
            }
        });
        // open returns only once the preview is ready.
        waitFor(activity::isPreviewReady);
        return activity;
    }

    private static Uri shoot(CameraActivity activity) {
        // The previous uri is remembered, so the wait below can tell a newly saved shot from an
        // older one.
        Uri before = activity.getLastSavedUri();
        // tap uses the view's width and height, so the shutter view must be laid out; otherwise
        // the tap would land at (0, 0).
        waitFor(() -> activity.findViewById(R.id.photoZoomView) != null && activity.findViewById(R.id.photoZoomView).isLaidOut());
        tap(activity.findViewById(R.id.photoZoomView));
        waitFor(() -> activity.getLastSavedUri() != null && !activity.getLastSavedUri().equals(before));
        return activity.getLastSavedUri();
    }

    private int exifOrientation(Uri uri) throws Exception {
        // The orientation is read from the EXIF of the file behind the uri; a missing tag gives 0.
        return new ExifInterface(media.fileOf(uri).getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
    }

    /**
     * The tab bar settles on a mode, once it has reported the tab it opened on (coming later, that
     * report would put the mode back); the preview follows.
     */
    private void selectMode(CameraActivity activity, CameraMode mode) {
        waitFor(() -> tabsSettled);
        // The activity is told directly, with index 0 and a tab built for the mode, rather than
        // through a tap on the bar.
        activity.onTabSelected(0, new CenteredTabLayout.Tab(mode));
        waitFor(() -> activity.getMode() == mode && activity.isPreviewReady());
    }

    /** The time-lapse mode selected, its panel once its rate icons have arrived. */
    private TimeLapseView timeLapsePanel(CameraActivity activity) {
        // Rate icons in the rate panel are the sign that the panel has inflated.
        selectMode(activity, CameraMode.TIMELAPSE);
        TimeLapseView panel = activity.findViewById(R.id.cameraUiVideoTimeLapse);
        waitFor(() -> panel.findViewById(R.id.time_lapse_rate_panel) != null
                && ((ViewGroup) panel.findViewById(R.id.time_lapse_rate_panel)).getChildCount() > 0);
        return panel;
    }

    @Test
    public void theShutterSavesAPhotoWithTheRotationOfTheCapture() throws Exception {
        CameraActivity activity = open();
        assertEquals(CameraMode.PHOTO, activity.getMode());
        Uri uri = shoot(activity);

        // An IS_PENDING of 0 means the row was published after its file was written.
        assertEquals(Integer.valueOf(0), media.rows.get(uri).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        // back camera, sensor at 90 degrees, device upright
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exifOrientation(uri));
    }

    @Test
    public void whereConsentIsRequiredItsFormShowsAsTheCameraOpens() {
        // The property is set before open, so the screen sees it during startup. The finally block
        // clears the property and resets the consent information, so other tests see neither the
        // property nor the form count.
        System.setProperty("camera11.consent.required", "true");
        try {
            CameraActivity activity = open();
            // The form must have been shown exactly once.
            waitFor(() -> UserMessagingPlatform.getConsentInformation(activity).getFormShowCount() == 1);
        } finally {
            System.clearProperty("camera11.consent.required");
            UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication()).reset();
        }
    }

    @Test
    public void beforeAnyPhotoTheThumbnailOpensTheGalleryHome() {
        CameraActivity activity = open();
        // With no photo saved yet, the thumbnail starts the gallery home activity, compared here
        // by class name.
        activity.findViewById(R.id.photoThumbnail).performClick();
        assertEquals("com.fenvaro.photos.gallery.home.LibCameraHomeActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theThumbnailOpensTheLastPhotoInTheGallery() {
        CameraActivity activity = open();
        Uri uri = shoot(activity);
        activity.findViewById(R.id.photoThumbnail).performClick();

        // the gallery's detail viewer takes the photo
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.photos.gallery.detail.LibCameraDetailActivity", viewer.getComponent().getClassName());
        // The viewer receives the saved photo's uri as its data.
        assertEquals(uri, viewer.getData());
    }

    @Test
    public void switchesToTheFrontCameraAndRecordsAVideo() throws Exception {
        CameraActivity activity = open();
        activity.onSwitchCameraClick();
        // Camera id 1 is the camera after the switch, and the preview must be up again.
        waitFor(() -> activity.getCameraId() == 1 && activity.isPreviewReady());
        // the front camera's flash is the screen
        activity.findViewById(R.id.flashMenu).performClick();
        ViewGroup flashModes = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        flashModes.getChildAt(1).performClick(); // off, on, auto
        Uri before = activity.getLastSavedUri();
        // The screen flash must show as soon as the shutter is tapped; the wait below needs both a
        // new uri and the flash gone.
        tap(activity.findViewById(R.id.photoZoomView));
        assertTrue(activity.isScreenFlashShown());
        waitFor(() -> activity.getLastSavedUri() != before && !activity.isScreenFlashShown());
        // the front sensor is at 270 degrees
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, exifOrientation(activity.getLastSavedUri()));

        selectMode(activity, CameraMode.VIDEO);
        waitFor(() -> activity.findViewById(R.id.videoZoomView) != null);
        tap(activity.findViewById(R.id.videoZoomView));
        // A recording adds a row whose uri contains "/video/", and the row stays pending
        // (IS_PENDING 1) while recording.
        waitFor(() -> media.rows.keySet().stream().anyMatch(uri -> uri.toString().contains("/video/")));
        Uri video = media.rows.keySet().stream().filter(uri -> uri.toString().contains("/video/")).findFirst().get();
        assertEquals(Integer.valueOf(1), media.rows.get(video).getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        tap(activity.findViewById(R.id.videoZoomView));
        // the recorder wrote nothing here, so the empty row is dropped
        waitFor(() -> !media.rows.containsKey(video));
        // A final photo shows that capture still works after the recording.
        selectMode(activity, CameraMode.PHOTO);
        shoot(activity);
    }

    @Test
    public void theRatioMenuChangesThePictureSize() throws Exception {
        CameraActivity activity = open();
        // In the default ratio, the shot's file is 4000 pixels wide when read back through
        // ImageIO.
        assertEquals(4000, ImageIO.read(media.fileOf(shoot(activity))).getWidth());

        activity.findViewById(R.id.ratioMenu).performClick();
        ViewGroup ratios = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ratios.getChildAt(1).performClick(); // 4:3, then 16:9
        // The preview restarts for the new ratio, and the next shot waits for it to be ready
        // again.
        waitFor(activity::isPreviewReady);

        assertEquals(1920, ImageIO.read(media.fileOf(shoot(activity))).getWidth());
    }

    @Test
    public void theTimerCountsDownBeforeTheShot() {
        CameraActivity activity = open();
        activity.findViewById(R.id.settingsButton).performClick();
        RecyclerView more = activity.findViewById(R.id.top_more_recyclerview);
        // The wait ensures the list has more than 6 children, so index 6 exists before it is
        // clicked.
        waitFor(() -> more.getChildCount() > 6);
        more.getChildAt(6).performClick(); // the timer steps to 3 s
        waitFor(() -> activity.findViewById(R.id.photoZoomView) != null && activity.findViewById(R.id.photoZoomView).isLaidOut());
        tap(activity.findViewById(R.id.photoZoomView));

        TextView count = activity.findViewById(R.id.countDownText);
        // Checked straight after the tap, before any looper time passes, so the countdown still
        // reads "3".
        assertEquals("3", count.getText().toString());
        Uri before = activity.getLastSavedUri();
        // The shot lands only after the countdown has run out on the looper's clock.
        waitFor(() -> activity.getLastSavedUri() != before);
    }

    @Test
    public void aCameraThatDoesNotExistReachesOnCameraError() {
        // The stored camera id is set to 7 before the screen starts. The activity is built from
        // the camera action rather than through open, so no preview wait runs. The test passes
        // once the latest toast reads camera_error.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putInt(CameraSettings.KEY_CAMERA_ID, 7);
        Intent intent = new Intent("fenvaro.camera.action.CAMERA_APP");
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();

        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.camera_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    // Unlike tap, this sends the event to the activity at the view's centre in window coordinates,
    // so it goes through the window's normal dispatch to whatever view is at that point.
    private static void touch(Activity activity, int action, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0));
    }

    @Test
    public void modesReorderedInEditModeShowOnTheTabBar() throws Exception {
        CameraActivity camera = open();
        camera.findViewById(R.id.settingsButton).performClick();
        RecyclerView more = camera.findViewById(R.id.top_more_recyclerview);
        // More than 8 children must exist before the entry at index 8 is clicked.
        waitFor(() -> more.getChildCount() > 8);
        more.getChildAt(8).performClick(); // "edit"
        // The intent started for a result builds the edit screen and is later used to deliver that
        // screen's result back to the camera.
        Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;

        EditModeActivity edit = Robolectric.buildActivity(EditModeActivity.class, request).setup().get();
        RecyclerView above = edit.findViewById(R.id.above_view);
        // drag Beauty (last) onto Pro (first) after a long press
        touch(edit, MotionEvent.ACTION_DOWN, above.getChildAt(3));
        // 600 ms of real time pass between the down and the move, which is the long press before
        // the drag.
        Thread.sleep(600);
        touch(edit, MotionEvent.ACTION_MOVE, above.getChildAt(0));
        touch(edit, MotionEvent.ACTION_UP, above.getChildAt(0));
        edit.findViewById(R.id.finish_btn).performClick();
        // The edit screen's result code and intent are handed to the camera as its activity
        // result; idling the looper then applies the new order.
        shadowOf(camera).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The tab bar's first child holds the tabs; the first tab's title must now be Beauty's
        // text.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) camera.findViewById(R.id.cameraUiModeTabs)).getChildAt(0);
        TextView first = tabs.getChildAt(0).findViewById(R.id.tabTitle);
        assertEquals(camera.getString(CameraMode.BEAUTY.getText()), first.getText().toString());
    }

    @Test
    public void zoomCropsThePreview() {
        CameraActivity activity = open();
        activity.onZoomChanged(50); // from the zoom control: halfway to the 4x of the camera
        // The wait ends when the repeating request recorded by FakeCameraHal carries a crop of
        // 1600.
        waitFor(() -> FakeCameraHal.CaptureSession.cropOf(FakeCameraHal.CaptureSession.repeating) == 1600);
    }

    @Test
    public void thePreviewSizeFollowsTheAspectOfThePicture() {
        // 4000 by 3000 is 4:3. From the list, the 4:3 entry 1440 by 1080 is expected over the
        // larger 16:9 1920 by 1080. With an empty list, 1920 by 1440, also 4:3, is expected.
        List<CameraSize> previews = new ArrayList<>(Arrays.asList(new CameraSize(1920, 1080), new CameraSize(1440, 1080), new CameraSize(1280, 720)));
        assertEquals(new CameraSize(1440, 1080), CameraActivity.choosePreviewSize(previews, new CameraSize(4000, 3000)));
        assertEquals(new CameraSize(1920, 1440), CameraActivity.choosePreviewSize(new ArrayList<>(), new CameraSize(4000, 3000)));
    }

    @Test
    public void theProPanelSetsTheWhiteBalance() {
        CameraActivity activity = open();
        selectMode(activity, CameraMode.PRO);
        activity.findViewById(R.id.proWhiteBalanceButton).performClick();
        ViewGroup icons = activity.findViewById(R.id.proIconContainer);
        icons.getChildAt(1).findViewById(R.id.proIconImage).performClick(); // auto, daylight, cloudy

        // The wait ends when the repeating request's white-balance mode is daylight.
        waitFor(() -> FakeCameraHal.CaptureSession.whiteBalanceOf(FakeCameraHal.CaptureSession.repeating)
                == CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT);
    }

    @Test
    public void theTimeLapsePanelTakesItsSettingsBeforeItsViewsHaveInflated() {
        CameraActivity activity = open();
        // The panel is built here, outside the screen's layout, and given its preference group at
        // once.
        TimeLapseView panel = new TimeLapseView(activity);
        panel.setPreferenceGroup(new CameraPreferenceSettings(AppPreferences.getInstance(activity), activity)
                .getPreferenceGroup(R.xml.camera_preferences, 0, null));

        // once the views arrive, the rate icons of the group fill the rate panel
        waitFor(() -> panel.findViewById(R.id.time_lapse_rate_panel) != null
                && ((ViewGroup) panel.findViewById(R.id.time_lapse_rate_panel)).getChildCount() > 0);
        // The panel ends up visible once its views and settings have been combined.
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void theTimeLapseSliderShowsItsDurationLabels() {
        CameraActivity activity = open();
        TimeLapseView panel = timeLapsePanel(activity);
        panel.findViewById(R.id.time_lapse_duration_tab).performClick();
        panel.findViewById(R.id.time_lapse_slider_tab).performClick();
        // Laid out with no pending layout request, so the slider's position read below is final.
        waitFor(() -> panel.isLaidOut() && !panel.isLayoutRequested());

        // the screen as the panel's parent draws it; the labels stand over the slider's upper quarter,
        // the last one ("5m") at its right end
        ViewGroup parent = (ViewGroup) panel.getParent();
        Bitmap screen = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(screen));
        View slider = panel.findViewById(R.id.time_lapse_slider);
        int white = 0;
        // The scan covers rows from the slider's top, offset by the panel's top, down through a
        // quarter of the slider's height. It covers columns across the right quarter of the drawn
        // screen. A pixel counts as white when its alpha and all three colour channels exceed 200.
        for (int y = panel.getTop() + slider.getTop(); y < panel.getTop() + slider.getTop() + slider.getHeight() / 4; y++) {
            for (int x = screen.getWidth() * 3 / 4; x < screen.getWidth(); x++) {
                int pixel = screen.getPixel(x, y);
                if (Color.alpha(pixel) > 200 && Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200) {
                    white++;
                }
            }
        }
        // The failure message reports how many white pixels were found.
        assertTrue("white pixels of the labels: " + white, white > 0);
    }

    @Test
    public void theTimeLapseResetPutsTheRecorderBackOnTheDefaultRateAndDuration() {
        CameraActivity activity = open();
        TimeLapseView panel = timeLapsePanel(activity);
        List<String> told = new ArrayList<>();
        // Each report is recorded as "rate N" or "duration N".
        panel.setTimeLapseCallback((value, isRate) -> told.add((isRate ? "rate " : "duration ") + value));
        ViewGroup rates = panel.findViewById(R.id.time_lapse_rate_panel);
        rates.getChildAt(2).performClick(); // 2, 5, 10, 15 or 30 frames a second
        // The third icon gives exactly one report, of rate 10.
        assertEquals(Arrays.asList("rate 10"), told);

        told.clear();
        panel.findViewById(R.id.time_lapse_reset).performClick();
        // contains, rather than equals, accepts other reports alongside the default rate 2 and
        // duration 0.
        assertTrue(told.toString(), told.contains("rate 2") && told.contains("duration 0"));
    }

    @Test
    public void theGridSettingDrawsTheGoldenSection() {
        CameraActivity activity = open();
        activity.findViewById(R.id.moreMenu).performClick();
        ViewGroup settings = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settings.getChildAt(1).performClick(); // the grid: none, thirds, golden section
        // The second click moves the grid setting from thirds to the golden section.
        settings.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View grid = activity.findViewById(R.id.cameraGrid);
        Bitmap lines = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(lines));
        int y = grid.getHeight() / 2;
        // On the middle row, the golden-section line at 0.382 of the width must be painted, and
        // the one-third position must be clear. On a grid 1080 wide, x = 413 must be painted and x
        // = 360 transparent.
        assertTrue(Color.alpha(lines.getPixel(Math.round(grid.getWidth() * 0.382f), y)) > 0);
        assertEquals(0, Color.alpha(lines.getPixel(grid.getWidth() / 3, y)));
    }

    @Test
    public void thePortraitModeInstallsItsModuleThenSegmentsThePreviewAndBlursTheBackgroundOfTheShot() throws Exception {
        // the user has put the portrait mode on the tab bar; the device has OpenGL ES 3
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString(CameraActivity.KEY_MODES,
                CameraMode.PHOTO.getDragDataId() + "," + CameraMode.PORTRAIT.getDragDataId());
        ConfigurationInfo gles3 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its high 16 bits, so 0x30000 is OpenGL ES 3.0.
        gles3.reqGlEsVersion = 0x30000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gles3);
        CameraActivity activity = open();
        // Before the tab is picked, the portrait module must not be installed.
        assertTrue(DynamicManager.INSTANCE.getModuleState("portrait") instanceof DynamicManager.ModuleState.NotInstalled);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cameraUiModeTabs)).getChildAt(0);
        // Clicking the second tab picks portrait, which starts the module install.
        tabs.getChildAt(1).performClick();
        waitFor(() -> activity.getMode() == CameraMode.PORTRAIT);

        View downloading = activity.findViewById(R.id.portraitDownloading);
        CameraPreview preview = activity.findViewById(R.id.cameraPreview);
        // The download indicator must be gone and the preview segmenting before a shot is taken.
        waitFor(() -> downloading.getVisibility() == View.GONE && preview.isSegmentationEnabled());
        assertEquals(CameraMode.PORTRAIT, activity.getMode());

        // a white figure before a striped dark table, at 16:9 (1920x1080)
        activity.findViewById(R.id.ratioMenu).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        waitFor(activity::isPreviewReady);
        // The scene is vertical stripes 40 pixels wide, alternating between two dark colours by x
        // % 80. A 520 by 600 white block at (700, 240) covers the centre pixel (960, 540).
        FakeCameraHal.scene = image -> {
            Graphics2D graphics = image.createGraphics();
            for (int x = 0; x < image.getWidth(); x += 40) {
                graphics.setColor(new java.awt.Color(x % 80 == 0 ? 0x1F1E23 : 0x45434E));
                graphics.fillRect(x, 0, 40, image.getHeight());
            }
            graphics.setColor(java.awt.Color.WHITE);
            graphics.fillRect(700, 240, 520, 600);
            graphics.dispose();
        };
        BufferedImage photo = ImageIO.read(media.fileOf(shoot(activity)));
        // the table's stripes are blurred into one another; the figure stays sharp
        int stripe = photo.getRGB(100, 540) & 255, next = photo.getRGB(140, 540) & 255;
        assertTrue(stripe + " " + next, Math.abs(stripe - next) < 20 && stripe > 0x23 + 8);
        assertTrue(Integer.toHexString(photo.getRGB(960, 540)), (photo.getRGB(960, 540) & 255) > 240);
    }

    @Test
    public void theDehazeModeSavesTheShotAndTheDocumentModeHandsItToTheCorrectionScreen() throws Exception {
        MediaStoreRows.INSTANCE.install(); // the MediaStore stand-in, fresh: the camera's own queries run on it
        CameraActivity activity = open();
        selectMode(activity, CameraMode.DEHAZE);
        // The dehaze shot must be saved like any photo.
        shoot(activity);

        selectMode(activity, CameraMode.DOCUMENT);
        // a white sheet, a little turned, on a dark table
        FakeCameraHal.scene = image -> {
            // A dark fill, then a white quadrilateral with corners (800,600), (3200,800),
            // (3000,2400) and (600,2200).
            FakeCameraHal.fill(image, 0x1E1E23);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(java.awt.Color.WHITE);
            graphics.fillPolygon(new int[]{800, 3200, 3000, 600}, new int[]{600, 800, 2400, 2200}, 4);
            graphics.dispose();
        };
        tap(activity.findViewById(R.id.photoZoomView));
        // In document mode the shot starts the correction screen, so the test waits for a started
        // activity rather than a saved uri.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent correction = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicManager.INSTANCE.getDocumentCorrectActivityClass(), correction.getComponent().getClassName());
        // the back sensor is at 90 degrees: the page goes upright
        assertEquals(3000, correction.getIntExtra(DynamicManager.INSTANCE.getRgbaWidthKey(), 0));
        // The 4000 by 3000 capture arrives turned, as 3000 wide and 4000 high.
        assertEquals(4000, correction.getIntExtra(DynamicManager.INSTANCE.getRgbaHeightKey(), 0));
        // the 4000x3000 picture is 48 MB of pixels; a binder transaction carries 1 MB at most
        Parcel parcel = Parcel.obtain();
        correction.writeToParcel(parcel, 0);
        // The whole intent must parcel to less than 1 MiB, so the pixels cannot travel in its
        // extras.
        assertTrue(parcel.dataSize() + " bytes", parcel.dataSize() < 1024 * 1024);
        parcel.recycle();

        // the straightened page is saved into the camera's folder; the dialog tells so and closes
        DocumentCorrectActivity screen = Robolectric.buildActivity(DocumentCorrectActivity.class, correction).setup().get();
        // The correction screen's first fragment is a dialog, and the page view sits inside it.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ImageCorrectView page = dialog.requireView().findViewById(com.fenvaro.media.resources.R.id.correct_view);
        waitFor(() -> { // the page shows once it is found
            // The bitmap is at least 1 by 1, because createBitmap rejects a zero size before the
            // view is laid out. A red channel above 200 at the centre means the white page is
            // drawn.
            Bitmap shown = Bitmap.createBitmap(Math.max(page.getWidth(), 1), Math.max(page.getHeight(), 1), Bitmap.Config.ARGB_8888);
            page.draw(new Canvas(shown));
            return Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200;
        });
        dialog.requireView().findViewById(com.fenvaro.media.resources.R.id.save).performClick();
        // the system asks for storage access first; the user grants it
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[asked.length] is all zeros, and PERMISSION_GRANTED is 0, so every permission is
        // reported as granted.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(com.fenvaro.media.resources.R.string.save_success_tips), ShadowToast.getTextOfLatestToast());
        try (Cursor newest = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, null, null, "_id DESC")) {
            assertTrue(newest.moveToFirst());
            assertEquals("DCIM/Camera", newest.getString(0));
        }
    }

    @Test
    public void theGiftOfTheMorePanelOpensTheGiftPage() {
        CameraActivity activity = open();
        activity.findViewById(R.id.settingsButton).performClick();
        RecyclerView more = activity.findViewById(R.id.top_more_recyclerview);
        waitFor(() -> more.getChildCount() > 7);
        // The entry at index 7 exists once the wait passes, and it starts the gift activity,
        // compared here by class name.
        more.getChildAt(7).performClick();
        assertEquals("net.fenvaro.android.xmlparser.gift.GiftWithGameActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pick(RecyclerView list, int position) {
        // Scrolling first lets a holder be bound for a position that starts off screen; pick then
        // waits for that holder and clicks it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theFilterButtonOpensThePickerAndThePickedFilterGoesOnThePhoto() throws Exception {
        CameraActivity activity = open();
        activity.findViewById(R.id.filterButton).performClick();
        pick(activity.findViewById(R.id.second_level_recycler), 11); // the special effects, after the colour filters
        pick(activity.findViewById(R.id.first_leve_recycler), 2); // original, sketch, invert
        // the camera's teal (0x26A69A) comes out inverted (0xD95965)
        int rgb = ImageIO.read(media.fileOf(shoot(activity))).getRGB(100, 100);
        // The red channel must be above 200 and the green below 110, which is the inverted teal.
        assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) < 110);

        // a colour filter: a blue scene takes the colour of the filter's lookup picture
        activity.findViewById(R.id.close_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.second_level_recycler).getVisibility() == View.VISIBLE);
        pick(activity.findViewById(R.id.second_level_recycler), 1); // portrait
        pick(activity.findViewById(R.id.first_leve_recycler), 3); // original, P101, P102, P103
        FakeCameraHal.scene = image -> FakeCameraHal.fill(image, 0x2080E0);
        // The colour expected for the blue scene is the first pixel of the filter's lookup
        // picture, read from the app's assets.
        int lut = BitmapFactory.decodeStream(activity.getAssets().open("lut/PORTRAIT_4.png")).getPixel(0, 0) & 0xFFFFFF;
        rgb = ImageIO.read(media.fileOf(shoot(activity))).getRGB(100, 100) & 0xFFFFFF;
        // Shifts of 0, 8 and 16 compare blue, green and red, each within 4.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(rgb), lut >> shift & 255, rgb >> shift & 255, 4);
        }

        activity.findViewById(R.id.filterButton).performClick();
        // A second press of the filter button hides the filter panel.
        assertEquals(View.GONE, activity.findViewById(R.id.cameraFilters).getVisibility());
    }

    @Test
    public void theOriginalEntryTakesAPickedFilterOffAgain() throws Exception {
        CameraActivity activity = open();
        activity.findViewById(R.id.filterButton).performClick();
        pick(activity.findViewById(R.id.second_level_recycler), 11); // the special effects
        pick(activity.findViewById(R.id.first_leve_recycler), 2); // original, sketch, invert
        pick(activity.findViewById(R.id.first_leve_recycler), 0); // back to the original
        // the camera's teal (0x26A69A) stays teal
        int rgb = ImageIO.read(media.fileOf(shoot(activity))).getRGB(100, 100);
        // The red channel must stay below 100 and the green above 130, so the teal is unchanged.
        assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 255) < 100 && (rgb >> 8 & 255) > 130);
    }

    @Test
    public void withoutTheCameraPermissionTheCameraAsksForItAndOpensOnceGranted() {
        Application application = RuntimeEnvironment.getApplication();
        // setUp granted CAMERA; it is denied here, and the screen is built without open because no
        // preview can start yet.
        shadowOf(application).denyPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(CameraActivity.class, new Intent("fenvaro.camera.action.CAMERA_APP")).setup();
        CameraActivity activity = controller.get();
        // The first permission the screen asks for must be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // the system's dialog pauses the screen; it resumes with the grant
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        // Pause and resume play out the system dialog closing, and the preview must then come up.
        controller.pause().resume();
        waitFor(activity::isPreviewReady);
    }

    @Test
    public void leavingTheCameraEndsItsPreviewsFrameThread() throws Exception {
        // Threads left over from earlier tests are counted first, so only this screen's thread
        // matters.
        long before = frameThreads();
        open();
        // tearDown is called directly to close the screen, and the controller is cleared so the
        // @After run does not close it a second time.
        tearDown();
        controller = null;
        waitFor(() -> frameThreads() <= before);
    }

    private static long frameThreads() {
        // Counts the live threads whose name is exactly "onFrameAvailable".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("onFrameAvailable")).count();
    }
}
