package com.fenvaro.photos.gallery.simple;

/**
 * Sizes of the fast scroll bar's date markers.
 */
public final class DimenRes {

    public static final int markerHeight = R.dimen.gallery_marker_height;

    public static final int markerWidth = R.dimen.gallery_marker_width;

    public static final int markerLeftMargin = R.dimen.gallery_marker_left_margin;

    public static final int minTopMargin = R.dimen.gallery_marker_min_top_margin;
}
