/*
 * Looks up the platform's status_bar_height dimension by name and returns its size in pixels, or 0
 * when no such resource is found.
 */
package com.fenvaro.camera.ui.utils;

import android.content.Context;

/**
 * Size of the system status bar.
 */
public final class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private StatusBarUtils() {
    }
}
