/*
 * Maps the brush drawables to their app resources under the same names: the texture sets, the
 * brush-type icons and one undo/redo drawable. Each set's frames share a prefix followed by an
 * index, so code that refers to a set lists its fields one by one.
 */
package res;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class ImageRes {
    /**
     * The class holds only constants and is never instantiated.
     */
    private ImageRes() {
    }

    /**
     * The 3d set runs from 0 to 8, nine drawables.
     */
    public static final int brush_3d_0 = R.drawable.brush_3d_0;
    public static final int brush_3d_1 = R.drawable.brush_3d_1;
    public static final int brush_3d_2 = R.drawable.brush_3d_2;
    public static final int brush_3d_3 = R.drawable.brush_3d_3;
    public static final int brush_3d_4 = R.drawable.brush_3d_4;
    public static final int brush_3d_5 = R.drawable.brush_3d_5;
    public static final int brush_3d_6 = R.drawable.brush_3d_6;
    public static final int brush_3d_7 = R.drawable.brush_3d_7;
    public static final int brush_3d_8 = R.drawable.brush_3d_8;
    /**
     * The doodle bg0 set runs from 0 to 6, seven drawables.
     */
    public static final int brush_doodle_bg0_0 = R.drawable.brush_doodle_bg0_0;
    public static final int brush_doodle_bg0_1 = R.drawable.brush_doodle_bg0_1;
    public static final int brush_doodle_bg0_2 = R.drawable.brush_doodle_bg0_2;
    public static final int brush_doodle_bg0_3 = R.drawable.brush_doodle_bg0_3;
    public static final int brush_doodle_bg0_4 = R.drawable.brush_doodle_bg0_4;
    public static final int brush_doodle_bg0_5 = R.drawable.brush_doodle_bg0_5;
    public static final int brush_doodle_bg0_6 = R.drawable.brush_doodle_bg0_6;
    /**
     * The mengfu set holds only indexes 0, 1, 2 and 5. Code that builds these names from a counter
     * would not find 3 or 4.
     */
    public static final int brush_mengfu_0 = R.drawable.brush_mengfu_0;
    public static final int brush_mengfu_1 = R.drawable.brush_mengfu_1;
    public static final int brush_mengfu_2 = R.drawable.brush_mengfu_2;
    public static final int brush_mengfu_5 = R.drawable.brush_mengfu_5;
    /**
     * The paint set runs from 0 to 4, the splash set from 0 to 2, and the swirl set from 0 to 3.
     */
    public static final int brush_paint_0 = R.drawable.brush_paint_0;
    public static final int brush_paint_1 = R.drawable.brush_paint_1;
    public static final int brush_paint_2 = R.drawable.brush_paint_2;
    public static final int brush_paint_3 = R.drawable.brush_paint_3;
    public static final int brush_paint_4 = R.drawable.brush_paint_4;
    public static final int brush_splash_0 = R.drawable.brush_splash_0;
    public static final int brush_splash_1 = R.drawable.brush_splash_1;
    public static final int brush_splash_2 = R.drawable.brush_splash_2;
    public static final int brush_swirl_0 = R.drawable.brush_swirl_0;
    public static final int brush_swirl_1 = R.drawable.brush_swirl_1;
    public static final int brush_swirl_2 = R.drawable.brush_swirl_2;
    public static final int brush_swirl_3 = R.drawable.brush_swirl_3;
    /**
     * The type icons run from 1 to 11 but are listed in text order (1, 10, 11, 2, …), so their
     * order in this file is not their numeric order.
     */
    public static final int ic_brush_type1 = R.drawable.ic_brush_type1;
    public static final int ic_brush_type10 = R.drawable.ic_brush_type10;
    public static final int ic_brush_type11 = R.drawable.ic_brush_type11;
    public static final int ic_brush_type2 = R.drawable.ic_brush_type2;
    public static final int ic_brush_type3 = R.drawable.ic_brush_type3;
    public static final int ic_brush_type4 = R.drawable.ic_brush_type4;
    public static final int ic_brush_type5 = R.drawable.ic_brush_type5;
    public static final int ic_brush_type6 = R.drawable.ic_brush_type6;
    public static final int ic_brush_type7 = R.drawable.ic_brush_type7;
    public static final int ic_brush_type8 = R.drawable.ic_brush_type8;
    public static final int ic_brush_type9 = R.drawable.ic_brush_type9;
    /**
     * This one drawable stands apart from the brush sets and is named as it is in R.
     */
    public static final int undo_redo_no_level_compare = R.drawable.undo_redo_no_level_compare;
}
