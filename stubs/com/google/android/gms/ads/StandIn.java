package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
/**
 * How the stand-in answers: every load succeeds with a plain ad, on the main thread as the SDK
 * does, unless the "camera11.ads.fail" setting (a system property) is "true", when it fails with
 * "no fill". A shown full-screen ad reports it was shown, then that the user closed it.
 */
public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int loads;

    private StandIn() {
    }

    public static boolean loadsFail() {
        return Boolean.parseBoolean(System.getProperty("camera11.ads.fail"));
    }

    /** How many ad loads were asked for since the process started. */
    public static int loadCount() {
        return loads;
    }

    static void post(Runnable r) {
        loads++;
        MAIN.post(r);
    }

    public static void later(Runnable r) {
        MAIN.post(r);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    /** Runs a load's answer: onLoaded when loads succeed, else onFailed with "no fill". */
    public static void answer(Runnable onLoaded, java.util.function.Consumer<LoadAdError> onFailed) {
        post(() -> {
            if (loadsFail()) onFailed.accept(noFill());
            else onLoaded.run();
        });
    }

    /** A full-screen ad being shown: shown now, closed by the user right after. */
    public static void showFullScreen(FullScreenContentCallback callback) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        later(callback::onAdDismissedFullScreenContent);
    }
}
