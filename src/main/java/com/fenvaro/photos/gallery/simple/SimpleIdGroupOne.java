package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupOne {

    /**
     * Android ids pack package, type and entry; 2130771968 is 0x7F010000, so type 0x01, entry 0.
     * These were anims 0x7f010000-0x7f010002 and 0x7f010005; aapt 1 keeps type 0x01 for attrs, so
     * they are named: AppCompat's anims in that order.
     */
    public static final int firstId = app.camera.R.anim.abc_fade_in;

    public static final int secondId = app.camera.R.anim.abc_fade_out;

    public static final int thirdId = app.camera.R.anim.abc_grow_fade_in_from_bottom;

    public static final int fourthId = app.camera.R.anim.abc_shrink_fade_out_from_bottom;

}
