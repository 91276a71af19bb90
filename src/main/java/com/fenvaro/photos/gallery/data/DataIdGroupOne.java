/*
 * Holds one int resource identifier as a constant, and the class keeps no state.
 */
package com.fenvaro.photos.gallery.data;

/**
 * Android resource identifiers.
 */
public final class DataIdGroupOne {

    public static final int singleId = 2131165559;
}
