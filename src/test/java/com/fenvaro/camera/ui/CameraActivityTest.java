package com.fenvaro.camera.ui;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.fenvaro.camera.ui.activity.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApp is in the build
public class CameraActivityTest {
    @Test
    public void opensFromTheLaunchAction() {
        Intent intent = new Intent("fenvaro.camera.action.CAMERA_APP").putExtra("action", "fenvaro.camera.action.CAMERA_APP");
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
    }
}
