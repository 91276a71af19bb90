/*
 * Holds two int constants for Android resource identifiers, with no logic or state.
 */
package com.fenvaro.media.resources;

/**
 * Android resource identifiers.
 */
public final class MediaIdGroupFive {

    public static final int firstId = 2131886438;

    public static final int secondId = 2131886439;

}
