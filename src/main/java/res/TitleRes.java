package res;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class TitleRes {
    private TitleRes() {
    }

    public static final int ratio16To9 = R.string.ratio16To9;
    public static final int ratio1To2 = R.string.ratio1To2;
    public static final int ratio2To1 = R.string.ratio2To1;
    public static final int ratio2To3 = R.string.ratio2To3;
    public static final int ratio3To2 = R.string.ratio3To2;
    public static final int ratio3To4 = R.string.ratio3To4;
    public static final int ratio4To3 = R.string.ratio4To3;
    public static final int ratio4To5 = R.string.ratio4To5;
    public static final int ratio5To4 = R.string.ratio5To4;
    public static final int ratio9To16 = R.string.ratio9To16;
    public static final int ratioFree = R.string.ratioFree;
    public static final int ratioOrigin = R.string.ratioOrigin;
}
