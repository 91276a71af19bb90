/*
 * Holds two int resource identifiers named for dark and light dialog backgrounds, and the class
 * has no logic that picks between them.
 */
package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupThree {

    public static final int darkDialogBackground = 2131099790;

    public static final int lightDialogBackground = 2131099855;

}
