/*
 * Starts LaunchActivity with the launcher's MAIN/LAUNCHER intent and checks that it forwards to
 * CameraActivity and then finishes itself.
 */
package com.fenvaro.camera11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvaro.camera.ui.activity.CameraActivity;
import com.fenvaro.camera11.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void launcherIconOpensTheCameraAndCloses() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();

        // The shadow records started intents instead of launching them, so the forwarded intent
        // can be read back here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        // The action string must arrive twice: once as the intent's action and once as its
        // "action" extra.
        assertEquals("fenvaro.camera.action.CAMERA_APP", started.getAction());
        assertEquals("fenvaro.camera.action.CAMERA_APP", started.getStringExtra("action"));
        assertTrue(activity.isFinishing());
    }
}
