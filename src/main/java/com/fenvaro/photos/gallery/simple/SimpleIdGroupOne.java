package com.fenvaro.photos.gallery.simple;

/**
 * Android resource identifiers.
 */
public final class SimpleIdGroupOne {

    /**
     * The fragment transition anims runTransaction sets (pop enter, exit, enter, pop exit). They were
     * 0x7F010000-0x7F010002 and 0x7F010005, type 0x01, which aapt 1 gives to attrs, so they are named.
     */
    public static final int firstId = R.anim.slide_in_left;

    public static final int secondId = R.anim.slide_out_left;

    public static final int thirdId = R.anim.slide_in_right;

    public static final int fourthId = R.anim.slide_out_right;

}
