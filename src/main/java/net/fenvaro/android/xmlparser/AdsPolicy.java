package net.fenvaro.android.xmlparser;

import android.content.Context;

/**
 * The purchase state the ad code asks before placing an ad. There is no billing client in the
 * app, so the state answers unpaid; only a test sets it (setPurchased).
 */
public final class AdsPolicy {
    private static boolean purchased;

    private AdsPolicy() {
    }

    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /** Premium is the purchased state: no ads are placed. */
    public static boolean isPremium(Context context) {
        return isPurchased(context);
    }

    /** For tests only: nothing in the app calls it. */
    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
