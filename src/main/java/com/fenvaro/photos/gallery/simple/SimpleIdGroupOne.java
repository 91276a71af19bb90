/*
 * Holds four int resource identifiers whose names run first to fourth while the values jump from
 * 2130771970 to 2130771973, so no sequence follows from the names.
 */
package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupOne {

    public static final int firstId = 2130771968;

    public static final int secondId = 2130771969;

    public static final int thirdId = 2130771970;

    public static final int fourthId = 2130771973;

}
