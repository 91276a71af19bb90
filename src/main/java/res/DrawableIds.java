/*
 * Maps the cutout screen's tile background and its twelve shape icons to their app drawables. Each
 * field copies its R.drawable value when the class is first loaded.
 */
package res;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class DrawableIds {
    /**
     * The class holds only constants and is never instantiated.
     */
    private DrawableIds() {
    }

    public static final int cutout_background = R.drawable.cutout_tile_background;
    /**
     * The shape icons run from 1 to 12 without a gap, and the number in each field's name matches
     * the number in its drawable's name.
     */
    public static final int shape_icon_1 = R.drawable.cutout_shape_icon_1;
    public static final int shape_icon_2 = R.drawable.cutout_shape_icon_2;
    public static final int shape_icon_3 = R.drawable.cutout_shape_icon_3;
    public static final int shape_icon_4 = R.drawable.cutout_shape_icon_4;
    public static final int shape_icon_5 = R.drawable.cutout_shape_icon_5;
    public static final int shape_icon_6 = R.drawable.cutout_shape_icon_6;
    public static final int shape_icon_7 = R.drawable.cutout_shape_icon_7;
    public static final int shape_icon_8 = R.drawable.cutout_shape_icon_8;
    public static final int shape_icon_9 = R.drawable.cutout_shape_icon_9;
    public static final int shape_icon_10 = R.drawable.cutout_shape_icon_10;
    public static final int shape_icon_11 = R.drawable.cutout_shape_icon_11;
    public static final int shape_icon_12 = R.drawable.cutout_shape_icon_12;
}
