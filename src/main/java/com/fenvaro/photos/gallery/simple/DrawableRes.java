package com.fenvaro.photos.gallery.simple;

/**
 * Icons drawn on the media grid cells.
 */
public final class DrawableRes {

    public static final int favoriteIcon = R.drawable.gallery_ic_favorite;

    public static final int zoomIcon = R.drawable.gallery_ic_zoom;

    public static final int selectIcon = R.drawable.gallery_ic_select;

    public static final int videoIcon = R.drawable.gallery_ic_video;

    public static final int markerBackground = R.drawable.gallery_scroll_marker;
}
