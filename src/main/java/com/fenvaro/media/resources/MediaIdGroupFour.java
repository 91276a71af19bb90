/*
 * Holds four fixed int resource identifiers as compile-time constants; thirdId and fourthId are
 * consecutive values.
 */
package com.fenvaro.media.resources;

/**
 * Android resource identifiers.
 */
public final class MediaIdGroupFour {

    public static final int firstId = 2131822982;

    public static final int secondId = 2131823136;

    public static final int thirdId = 2131823259;

    public static final int fourthId = 2131823260;

}
