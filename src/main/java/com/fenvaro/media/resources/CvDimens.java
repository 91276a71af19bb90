package com.fenvaro.media.resources;

/**
 * Dimension ids of the document correction screen.
 */
public final class CvDimens {

    public static final int loupeRadius = R.dimen.cv_loupe_radius;

}
