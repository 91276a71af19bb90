package com.fenvaro.camera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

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

import java.util.function.BooleanSupplier;

import app.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeCameraHal.CaptureSession.class, FakeCameraHal.JpegImage.class})
public class CameraScreenTest {
    private FakeMediaProvider media;
    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FakeCameraHal.install(application);
        media = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private CameraActivity open() {
        Intent intent = new Intent("fenvaro.camera.action.CAMERA_APP").putExtra("action", "fenvaro.camera.action.CAMERA_APP");
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity activity = controller.get();
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        waitFor(activity::isPreviewReady);
        return activity;
    }

    @Test
    public void theShutterSavesAPhotoWithTheRotationOfTheCapture() throws Exception {
        CameraActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.photoZoomView) != null);
        tap(activity.findViewById(R.id.photoZoomView));
        waitFor(() -> activity.getLastSavedUri() != null);

        Uri uri = activity.getLastSavedUri();
        assertEquals(Integer.valueOf(0), media.rows.get(uri).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        // back camera, sensor at 90 degrees, device upright
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(media.fileOf(uri).getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
