/*
 * Holds the string keys the shop screens pass in intents and bundles, a style setting, and static
 * helpers for the status bar, storage folders, connectivity and repeated taps. Many constants are
 * aliases that hold the same string as another key, so a value put under one name is read back
 * under each of its aliases. The tap checks keep their last time in static fields, so every caller
 * in the process shares one time for clicks and another for touches.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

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
    /**
     * This is the same string as KEY_REQUEST_CODE, returnResultKey is the same as
     * KEY_RETURN_RESULT, and KEY_STYLE is the same as styleKey, so either name reaches the same
     * extra.
     */
    public static final String requestCodeKey = "key-request-code";
    public static final String fromEditorKey = "key-from-editor";
    public static final String returnResultKey = "key-return-result";
    public static final String KEY_FROM_BACKGROUND = "key-from-background";
    public static final String KEY_SHOW_ALL = "key-show-all";
    public static final String KEY_STYLE = "key-style";
    // the detail screen's keys under the names the shop lists send them by
    public static final String KEY_TARGET = productTypeKey;
    public static final String KEY_SHOP_TYPE = productTypeKey;
    public static final String KEY_ACTION = productTypeKey;
    /**
     * KEY_TYPE and KEY_GRID_TYPE both resolve to "key-product-index"; each alias in this group is
     * another name for a key above and adds no new string.
     */
    public static final String KEY_TYPE = productIndexKey;
    public static final String KEY_GRID_TYPE = productIndexKey;
    public static final String KEY_HASH = groupNameKey;
    public static final String KEY_GROUP_NAME = groupNameKey;
    public static final String KEY_STICKER_NAME = groupNameKey;
    public static final String KEY_THEME = styleKey;
    public static final String KEY_THEME_NAME = styleKey;
    public static final String KEY_FROM_EDITOR = fromEditorKey;
    public static final String KEY_IS_FROM_EDITOR = fromEditorKey;
    public static final String KEY_SPLICING_REQUEST_CODE = requestCodeKey;
    public static final String KEY_POSITION = subTypeKey;
    public static final String showHeaderKey = "key-show-header";
    public static final String KEY_SHOW_WATERMARK = "key-show-watermark";
    public static final String KEY_SHOW_LOCATION = "key-show-location";
    public static final String KEY_LOCATION_ENABLED = "key-location-enabled";
    public static final String KEY_FAVORITES = "key-favorites";
    public static final String KEY_EDIT_MODE = "key-edit-mode";
    public static final String KEY_FIRST_LOAD = "key-first-load";
    public static final String KEY_SHOW_MORE = "key-show-more";
    public static final String KEY_SHOW_PREVIEW = "key-show-preview";
    public static final String KEY_SPAN_COUNT = "key-span-count";
    public static final String KEY_IS_PREMIUM = "key-is-premium";
    public static final String KEY_SHOW_AD = "key-show-ad";
    /**
     * This is the only key without the "key-" prefix, so it must be read with exactly this
     * camel-case string.
     */
    public static final String KEY_IMMERSIVE_STATUS_BAR = "isImmersiveStatusBar";

    /** The shop screens' style when they do not follow the system theme: "default" (dark) or "white". */
    private static String style = "default";
    /** Whether the shop screens follow the system's dark mode. */
    private static boolean followSystem;

    /**
     * A value of -1 means there has been no click yet, so the first isFastClick call is never
     * fast.
     */
    private static long lastClickTime = -1;
    private static long lastTouchTime = -1;

    private ShopExtras() {
    }

    public static boolean isSystemDarkMode() {
        return followSystem;
    }

    public static boolean isFollowSystem() {
        return followSystem;
    }

    /**
     * getStyle and the four accessors below it all return the same style field.
     */
    public static String getStyle() {
        return style;
    }

    public static String getSystemStyle() {
        return style;
    }

    public static String defaultTheme() {
        return style;
    }

    public static String getThemeName() {
        return style;
    }

    public static String getCurrentTheme() {
        return style;
    }

    public static boolean isFollowSystemTheme() {
        return followSystem;
    }

    public static int getStatusBarInset(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name. getIdentifier gives 0 when
        // there is no such resource, and the inset is then 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Moves the view's content below the status bar. */
    public static void applyTopInset(View view, int inset) {
        // This sets the top padding rather than adding to it, so calling it again with the same
        // inset leaves the layout unchanged. The other three paddings are kept.
        view.setPadding(view.getPaddingLeft(), inset, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static String getStorageDir(Context context, String type) {
        return getDirectoryPath(context, type);
    }

    public static void applyStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id, not a packed colour. It is resolved to a colour value
        // before it reaches the window.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * The app's own folder of that kind (e.g. Environment.DIRECTORY_PICTURES), or its files folder
     * when external storage is not available.
     */
    public static String getDirectoryPath(Context context, String type) {
        // For example, type "Pictures" without external storage gives a Pictures folder inside the
        // internal files folder. That fallback path is only built here, not created on disk.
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
        // A missing connectivity manager and no active network both give false, and so does a
        // network that is still connecting.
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
        // With interval 500, clicks at 1000 and 1300 ms give false, then true because 300 is less
        // than 500. A third click at 1600 is true again, since the fast click at 1300 was still
        // stored. A time earlier than the stored one never counts as fast.
        boolean fast = lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }

    /** As isFastClick, for touch events, which keep their own time. */
    public static boolean isTooFrequent(long interval) {
        long now = SystemClock.elapsedRealtime();
        // This follows the same rule as isFastClick but keeps its own time, so a click and a touch
        // never count against each other.
        boolean fast = lastTouchTime >= 0 && now >= lastTouchTime && now - lastTouchTime < interval;
        lastTouchTime = now;
        return fast;
    }
}
