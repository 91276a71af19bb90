/*
 * Holds two int resource identifiers whose values differ by two, not one.
 */
package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupFive {

    public static final int firstId = 2131558402;

    public static final int secondId = 2131558404;

}
