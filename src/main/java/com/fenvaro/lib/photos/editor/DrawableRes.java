package com.fenvaro.lib.photos.editor;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int color_wheel_thumb = R.drawable.color_wheel_thumb;
    public static final int curve_cursor = R.drawable.curve_cursor;
}
