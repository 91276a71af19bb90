package com.fenvaro.lib.photos.editor;

import app.camera.R;

/**
 * The dimensions this code names, under the names it uses: each one is the app's R.dimen entry.
 */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int color_picker_corner_radius = R.dimen.color_picker_corner_radius;
    public static final int color_picker_padding = R.dimen.color_picker_padding;
    public static final int color_picker_thumb_radius = R.dimen.color_picker_thumb_radius;
    public static final int color_wheel_bar_height = R.dimen.color_wheel_bar_height;
    public static final int color_wheel_inset = R.dimen.color_wheel_inset;
    public static final int curve_cursor_size = R.dimen.curve_cursor_size;
}
