/*
 * Starts the camera app through CameraLauncher with a fixed action string and turns off the
 * transition animation, while reporting CameraActivity as the target and 0 as the layout id to
 * BaseLaunchActivity.
 */
package com.fenvaro.camera11.activity;

import app.camera.CameraLauncher;

import com.fenvaro.camera.ui.activity.CameraActivity;

import launch.BaseLaunchActivity;

public class LaunchActivity extends BaseLaunchActivity {

    @Override
    protected void launchCameraApp() {
        CameraLauncher.with(this)
                .setAction("fenvaro.camera.action.CAMERA_APP")
                .start();
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected Class getTargetActivityClass() {
        return CameraActivity.class;
    }
}
