package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupTwo {

    /**
     * Compile-time constants: callers inline them and need recompiling after any change.
     */
    public static final int firstId = 2130968968;

    public static final int secondId = 2130969747;

    /** The gallery's default bar colour attr; it was 0x7F040503, but aapt 1 gives attrs type 0x01. */
    public static final int thirdId = R.attr.galleryStatusBarColor;
}
