package cutout;

import app.camera.R;

/**
 * The view ids of the cutout list items: each one is the app's R.id entry.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int SHAPE_IMAGE = R.id.cutout_shape_image;
    public static final int SHAPE_SELECTED_MARK = R.id.cutout_shape_selected;
    public static final int CATEGORY_TITLE = R.id.cutout_category_title;
    public static final int CATEGORY_INDICATOR = R.id.cutout_category_indicator;
}
