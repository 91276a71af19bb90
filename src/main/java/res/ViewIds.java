/*
 * Maps the view ids of the cutout, collage and sticker screens to their app ids. Each field has
 * exactly the name of its R.id entry, so a lookup goes one-to-one from this class to R.
 */
package res;

import app.camera.R;

/**
 * The view ids this code names, under the names it uses: each one is the app's R.id entry.
 */
public final class ViewIds {
    /**
     * The class holds only constants and is never instantiated.
     */
    private ViewIds() {
    }

    /**
     * The fields are kept in alphabetical order, ignoring case and mixing snake_case and
     * camelCase, so a new id belongs at its place by name.
     */
    public static final int auto_mode_button = R.id.auto_mode_button;
    public static final int brush_options_layout = R.id.brush_options_layout;
    public static final int brush_size_seek_bar = R.id.brush_size_seek_bar;
    public static final int categoryTitle = R.id.categoryTitle;
    public static final int close_button = R.id.close_button;
    public static final int cutout_bg_view = R.id.cutout_bg_view;
    public static final int cutout_view = R.id.cutout_view;
    public static final int draw_mode_button = R.id.draw_mode_button;
    /**
     * The three multipleCollage fields and the two recycler ids below belong to the collage and
     * sticker layouts. The remaining ids are those of the cutout dialog.
     */
    public static final int multipleCollageBorder = R.id.multipleCollageBorder;
    public static final int multipleCollageEdit = R.id.multipleCollageEdit;
    public static final int multipleCollageRadio = R.id.multipleCollageRadio;
    public static final int multipleCollageRecycler = R.id.multipleCollageRecycler;
    public static final int multipleStickerRecycler = R.id.multipleStickerRecycler;
    public static final int offset_seek_bar = R.id.offset_seek_bar;
    public static final int options_layout = R.id.options_layout;
    public static final int preview_button = R.id.preview_button;
    public static final int progress_bar = R.id.progress_bar;
    public static final int redo_button = R.id.redo_button;
    public static final int reset_button = R.id.reset_button;
    public static final int save_button = R.id.save_button;
    public static final int shape_list = R.id.shape_list;
    public static final int shape_mode_button = R.id.shape_mode_button;
    public static final int sticker_mode_button = R.id.sticker_mode_button;
    public static final int title_view = R.id.title_view;
    public static final int undo_button = R.id.undo_button;
}
