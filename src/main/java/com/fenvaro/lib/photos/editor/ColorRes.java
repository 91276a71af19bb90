package com.fenvaro.lib.photos.editor;

import app.camera.R;

/**
 * The colours this code names, under the names it uses: each one is the app's R.color entry.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int color_picker_shadow = R.color.color_picker_shadow;
}
