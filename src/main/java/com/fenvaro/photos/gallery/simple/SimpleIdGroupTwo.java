/*
 * Holds three int resource identifiers whose values are spread apart rather than consecutive.
 */
package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupTwo {

    public static final int firstId = 2130968968;

    public static final int secondId = 2130969747;

    public static final int thirdId = 2130969859;
}
