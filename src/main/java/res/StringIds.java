package res;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int collageBorder = R.string.collageBorder;
    public static final int collageEdit = R.string.collageEdit;
    public static final int collageRatio = R.string.collageRatio;
    public static final int stickerModeOne = R.string.stickerModeOne;
    public static final int stickerModeTwo = R.string.stickerModeTwo;
    public static final int stickerModeZero = R.string.stickerModeZero;
}
