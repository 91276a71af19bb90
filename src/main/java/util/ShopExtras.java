package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * The shop screens' intent and argument keys, and the small checks they share.
 */
public final class ShopExtras {
    public static final String KEY_SHOW_TITLE = "key-show-title";
    public static final String KEY_SHOW_PROGRESS = "key-show-progress";

    private static long lastClickTime = -1;

    private ShopExtras() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the previous click came less than the given milliseconds ago; the click is
     * remembered either way.
     */
    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}
