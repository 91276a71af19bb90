/*
 * Gives short names for string resource ids. Each constant copies the R.string entry of exactly
 * the same name, including the one-letter ones. Nothing else is stored, and the private
 * constructor stops anyone from creating an instance.
 */
package app.camera;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class StringRes {
    private StringRes() {
    }

    /**
     * The single-letter constants keep their R.string names as they are. N and n are separate
     * constants because Java names are case sensitive, and each points at its own R.string entry.
     */
    public static final int A = R.string.A;
    public static final int C = R.string.C;
    public static final int D = R.string.D;
    public static final int N = R.string.N;
    public static final int S = R.string.S;
    public static final int V = R.string.V;
    public static final int b = R.string.b;
    public static final int dragAd = R.string.dragAd;
    public static final int dragTimeLapse = R.string.dragTimeLapse;
    public static final int e = R.string.e;
    public static final int f = R.string.f;
    /**
     * These mode titles pair one to one with the mode icons in DrawableIds, so a new mode needs an
     * entry in both.
     */
    public static final int modeAd = R.string.modeAd;
    public static final int modeBeauty = R.string.modeBeauty;
    public static final int modeDarkCorner = R.string.modeDarkCorner;
    public static final int modeDehaze = R.string.modeDehaze;
    public static final int modeDocument = R.string.modeDocument;
    public static final int modeEdit = R.string.modeEdit;
    public static final int modeHdr = R.string.modeHdr;
    public static final int modePhoto = R.string.modePhoto;
    public static final int modePortrait = R.string.modePortrait;
    public static final int modePro = R.string.modePro;
    public static final int modeSettings = R.string.modeSettings;
    public static final int modeShortVideo = R.string.modeShortVideo;
    public static final int modeTimelapse = R.string.modeTimelapse;
    public static final int modeVideo = R.string.modeVideo;
    public static final int n = R.string.n;
    public static final int pictureTimeTitle = R.string.pictureTimeTitle;
    public static final int portraitNatural = R.string.portraitNatural;
    public static final int titleFunny = R.string.titleFunny;
    public static final int titleLomo = R.string.titleLomo;
    public static final int titleSpecial = R.string.titleSpecial;
    public static final int z = R.string.z;
}
