/*
 * Holds four int resource identifiers as compile-time constants, which are copied into any class
 * that reads them, so readers must be recompiled after a value changes.
 */
package com.fenvaro.media.resources;

/**
 * Android resource identifiers.
 */
public final class MediaIdGroupOne {

    public static final int firstId = 2131099759;

    public static final int secondId = 2131100082;

    public static final int thirdId = 2131100679;

    public static final int fourthId = 2131100680;

}
