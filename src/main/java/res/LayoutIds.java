package res;

import app.camera.R;

/**
 * The layouts this code names, under the names it uses: each one is the app's R.layout entry.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int dialog_cutout = R.layout.dialog_cutout;
    public static final int multipleCollage = R.layout.multiple_collage;
    public static final int multipleSticker = R.layout.multiple_sticker;
}
