/*
 * Maps each camera aspect ratio to the id of its title string in the app's R.string table, so
 * callers can show a ratio's label by looking up one of these ints.
 */
package com.fenvaro.lib.cameracompat;

import app.camera.R;

/**
 * Title strings of the aspect ratios.
 */
final class ResTitle {
    static final int eighteenFiveNine = R.string.camera_ratio_18_5_9;
    static final int eighteenNine = R.string.camera_ratio_18_9;
    static final int oneOne = R.string.camera_ratio_1_1;
    static final int fourThree = R.string.camera_ratio_4_3;
    static final int threeTwo = R.string.camera_ratio_3_2;
    static final int sixteenTen = R.string.camera_ratio_16_10;
    static final int sixteenNine = R.string.camera_ratio_16_9;
    static final int fiveThree = R.string.camera_ratio_5_3;
    static final int wide = R.string.camera_ratio_full;
    static final int video2k4k = R.string.camera_ratio_video_2k_4k;

    /**
     * The private constructor keeps this class a holder of constants only.
     */
    private ResTitle() {
    }
}
