/*
 * Gives short names to the drawable ids of the funny, lomo and special icon sets, the sketch icon
 * and the ratio icons. Each constant holds the R.drawable entry of exactly the same name, with no
 * prefix, unlike the camera_ names used in DrawableIds.
 */
package app.camera;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class IconIds {
    /**
     * Only constants live here; the private constructor keeps callers from creating an instance.
     */
    private IconIds() {
    }

    /**
     * Each *Group entry sits beside the icons that share its prefix, and StringRes has a matching
     * title for each of the three groups (titleFunny, titleLomo, titleSpecial); sketch and the
     * ratio icons have no group entry.
     */
    public static final int funnyGroup = R.drawable.funnyGroup;
    public static final int funnyMagic = R.drawable.funnyMagic;
    public static final int funnyPinch = R.drawable.funnyPinch;
    public static final int funnySphere = R.drawable.funnySphere;
    public static final int funnyTwoPart = R.drawable.funnyTwoPart;
    public static final int funnyWave = R.drawable.funnyWave;
    public static final int lomoCold = R.drawable.lomoCold;
    public static final int lomoCyan = R.drawable.lomoCyan;
    public static final int lomoFall = R.drawable.lomoFall;
    public static final int lomoFilm = R.drawable.lomoFilm;
    public static final int lomoGroup = R.drawable.lomoGroup;
    public static final int lomoOld = R.drawable.lomoOld;
    public static final int lomoWarm = R.drawable.lomoWarm;
    public static final int ratioFourThreeIcon = R.drawable.ratioFourThreeIcon;
    public static final int ratioFullScreenIcon = R.drawable.ratioFullScreenIcon;
    public static final int ratioOneOneIcon = R.drawable.ratioOneOneIcon;
    public static final int ratioSixteenNineIcon = R.drawable.ratioSixteenNineIcon;
    public static final int sketch = R.drawable.sketch;
    public static final int specialBw = R.drawable.specialBw;
    public static final int specialGroup = R.drawable.specialGroup;
    public static final int specialInk = R.drawable.specialInk;
    public static final int specialInvert = R.drawable.specialInvert;
    public static final int specialPencil = R.drawable.specialPencil;
    public static final int specialRelief = R.drawable.specialRelief;
}
