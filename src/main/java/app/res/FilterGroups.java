package app.res;

import app.camera.R;

/**
 * The colours of the filter groups (ArtFilterConfig's groupKinds), under the names it uses: each one is
 * the app's R.color entry, marking a group's tab and its filters' names.
 */
public final class FilterGroups {
    private FilterGroups() {
    }

    public static final int original = R.color.filterGroupOriginal;
    public static final int portrait = R.color.filterGroupPortrait;
    public static final int vintage = R.color.filterGroupVintage;
    public static final int art = R.color.filterGroupArt;
    public static final int food = R.color.filterGroupFood;
    public static final int movie = R.color.filterGroupMovie;
    public static final int travel = R.color.filterGroupTravel;
    public static final int lut = R.color.filterGroupLut;
    public static final int landscape = R.color.filterGroupLandscape;
    public static final int sky = R.color.filterGroupSky;
    public static final int lomo = R.color.filterGroupLomo;
    public static final int bw = R.color.filterGroupBw;
}
