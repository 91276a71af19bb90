/*
 * Holds a single int resource identifier, singleId, with no other members.
 */
package com.fenvaro.media.resources;

/**
 * Android resource identifiers.
 */
public final class MediaIdGroupThree {

    public static final int singleId = 2131493097;

}
