package com.fenvaro.lib.cameracompat;

import android.content.Context;
import android.util.Log;

/**
 * Lets the camera device claim uncaught exceptions of its threads; any other exception goes to the
 * handler that was installed before.
 */
final class CameraExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final CameraDevice2 cameraDevice;
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    CameraExceptionHandler(CameraDevice2 cameraDevice, Context context) {
        this.cameraDevice = cameraDevice;
        this.context = context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (cameraDevice.handleUncaughtException(thread, throwable)) {
            Log.e("CameraExceptionHandler", "Handled by the camera: " + throwable);
            return;
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
