/*
 * Holds three int resource identifiers with consecutive values, firstId through thirdId.
 */
package com.fenvaro.media.resources;

/**
 * Android resource identifiers.
 */
public final class MediaIdGroupTwo {

    public static final int firstId = 2131231573;

    public static final int secondId = 2131231574;

    public static final int thirdId = 2131231575;
}
