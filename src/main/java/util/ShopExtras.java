package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * The shop screens' intent and argument keys, and the small checks they share.
 */
public final class ShopExtras {
    public static final String KEY_SHOW_TITLE = "key-show-title";
    public static final String KEY_SHOW_PROGRESS = "key-show-progress";
    public static final String KEY_BACKGROUND_STYLE = "key-background-style";
    public static final String KEY_SELECTED_INDEX = "key-selected-index";
    public static final String KEY_ITEM_TYPE = "key-item-type";
    public static final String KEY_REQUEST_CODE = "key-request-code";
    public static final String KEY_SOURCE_TYPE = "key-source-type";
    public static final String KEY_FULL_SCREEN = "key-full-screen";
    public static final String KEY_ITEM_ID = "key-item-id";
    public static final String KEY_RETURN_RESULT = "key-return-result";
    public static final String KEY_PREVIEW_URL = "key-preview-url";
    public static final String productIdKey = "key-product-id";
    public static final String productTypeKey = "key-product-type";
    public static final String styleKey = "key-style";
    public static final String productIndexKey = "key-product-index";
    public static final String subTypeKey = "key-sub-type";
    public static final String groupNameKey = "key-group-name";
    public static final String requestCodeKey = "key-request-code";
    public static final String fromEditorKey = "key-from-editor";
    public static final String returnResultKey = "key-return-result";
    public static final String KEY_FROM_BACKGROUND = "key-from-background";
    public static final String KEY_SHOW_ALL = "key-show-all";
    public static final String KEY_STYLE = "key-style";

    /** The shop screens' style when they do not follow the system theme: "default" (dark) or "white". */
    private static String style = "default";
    /** Whether the shop screens follow the system's dark mode. */
    private static boolean followSystem;

    private static long lastClickTime = -1;

    private ShopExtras() {
    }

    public static boolean isSystemDarkMode() {
        return followSystem;
    }

    public static boolean isFollowSystem() {
        return followSystem;
    }

    public static String getStyle() {
        return style;
    }

    public static String getSystemStyle() {
        return style;
    }

    public static void applyStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * The app's own folder of that kind (e.g. Environment.DIRECTORY_PICTURES), or its files folder
     * when external storage is not available.
     */
    public static String getDirectoryPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        return dir.getAbsolutePath();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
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
