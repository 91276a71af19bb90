package com.fenvaro.camera11.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.fenvaro.camera.ui.activity.FakeCameraHal;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every activity the manifest declares opens on a plain start and closes again. */
@RunWith(RobolectricTestRunner.class)
// the camera screen's sandbox: its preview's native library loads into one class loader only (CameraScreenTest)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FakeCameraHal.CaptureSession.class, FakeCameraHal.Reader.class, FakeCameraHal.JpegImage.class})
public class ManifestActivitiesTest {
    @Test
    public void everyManifestActivityOpens() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: the editor's ProcessingService is handed over as the system would
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, ProcessingService.class),
                Robolectric.setupService(ProcessingService.class).onBind(null));
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // every <activity> of src/main/AndroidManifest.xml (the manifest Robolectric reads) is among them
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        assertEquals(manifest.split("<activity[\\s>]", -1).length - 1, activities.length);
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(context, info.name);
            if (info.name.equals(EditorSettingActivity.class.getName())) {
                // the editor's settings menu always hands over its current save format (PhotoEditorActivity, menuSettings)
                intent.putExtra("save_image_format", "JPEG");
            }
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                StringBuilder trace = new StringBuilder(info.name + ": " + e);
                for (Throwable c = e.getCause(); c != null; c = c.getCause()) trace.append("\n  caused by ").append(c);
                StackTraceElement[] st = e.getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) trace.append("\n    at ").append(st[i]);
                failures.add(trace.toString());
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
