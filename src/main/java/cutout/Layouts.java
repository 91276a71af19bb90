package cutout;

import app.camera.R;

/**
 * The layouts of the cutout lists: each one is the app's R.layout entry.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int ITEM_CUTOUT_SHAPE = R.layout.item_cutout_shape;
    public static final int ITEM_CUTOUT_CATEGORY = R.layout.item_cutout_category;
}
