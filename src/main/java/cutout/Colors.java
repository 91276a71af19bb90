package cutout;

import app.camera.R;

/**
 * The colours of the cutout category tabs: each one is the app's R.color entry.
 */
public final class Colors {
    private Colors() {
    }

    public static final int CATEGORY_TEXT_NORMAL = R.color.cutout_category_text;
    public static final int CATEGORY_TEXT_SELECTED = R.color.cutout_category_text_selected;
}
