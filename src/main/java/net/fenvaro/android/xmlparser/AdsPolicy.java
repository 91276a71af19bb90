package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.camera.R;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * The purchase state the ad code asks before placing an ad, and the app's promotion: the
 * cross-promotion app list, the gift entries and the remote config entries, the exit dialog. There
 * is no billing client in the app, so the state answers unpaid; only a test sets it (setPurchased).
 * There is no promotion server either: the lists answer what was last set (empty at start).
 */
public final class AdsPolicy {
    private static boolean purchased;
    private static String appListPath;
    private static WeakReference<Activity> attached = new WeakReference<>(null);
    private static final ArrayList<AppItem> appList = new ArrayList<>();
    private static final ArrayList<GiftItem> giftItems = new ArrayList<>();
    private static final ArrayList<ConfigItem> configItems = new ArrayList<>();
    private static AppItem pendingOffer;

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

    /** Names where the app list is published (the home screen's "/PhotoAppList.xml"). */
    public static void init(Context context, String path) {
        appListPath = path;
    }

    /** The started screen that full-screen placements with no activity of their own show over. */
    public static void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public static Activity getAttachedActivity() {
        return attached.get();
    }

    public static void release() {
        attached = new WeakReference<>(null);
        pendingOffer = null;
    }

    public static void requestAppList(Context context, OnAppListListener listener) {
        listener.onAppListLoaded(new ArrayList<>(appList));
    }

    public static void setAppList(ArrayList<AppItem> list) {
        appList.clear();
        if (list != null) appList.addAll(list);
    }

    /** Queues an offer of the first listed app that is not installed; the screen shows it on resume. */
    public static void handleAppList(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        for (AppItem item : appList) {
            try {
                pm.getPackageInfo(item.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                pendingOffer = item;
                return;
            }
        }
    }

    public static boolean hasPendingDialog() {
        return pendingOffer != null;
    }

    public static void showPendingDialog(Activity activity) {
        AppItem item = pendingOffer;
        pendingOffer = null;
        if (item == null || purchased) return;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.ads_app_offer, item.title))
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageName))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Asks before leaving; with showAd, a native ad is placed in the dialog. OK finishes the screen. */
    public static void showExitDialog(Activity activity, boolean showAd) {
        FrameLayout adFrame = new FrameLayout(activity);
        if (showAd) {
            AdsHelper.getInstance(activity.getApplication()).loadAd(activity, adFrame, "exit", 0, true, null);
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ads_exit_message)
                .setView(adFrame)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(d -> AdsHelper.getInstance(activity.getApplication()).releaseAd(adFrame))
                .show();
    }

    /** The gift view opens the gift page. */
    public static void setupGiftView(Activity activity, GiftSwitchView view) {
        view.setOnClickListener(v -> activity.startActivity(new Intent(activity, GiftWithGameActivity.class)));
    }

    public static void setupGiftSwitchView(Activity activity, GiftSwitchView view) {
        setupGiftView(activity, view);
    }

    public static void requestGiftItems(Context context, OnAdsLoadedListener listener) {
        listener.onAdsLoaded(new ArrayList<>(giftItems));
    }

    public static void saveGiftItems(ArrayList<GiftItem> items) {
        giftItems.clear();
        if (items != null) giftItems.addAll(items);
    }

    /** Glide throws IllegalStateException for a destroyed activity. */
    public static void preloadGiftIcons(Activity activity) {
        for (GiftItem item : giftItems) {
            Glide.with(activity).load(item.iconUrl).preload();
        }
    }

    /** Hidden while there is nothing to promote. */
    public static boolean isGiftHidden() {
        return giftItems.isEmpty();
    }

    public static void registerConfigListener(Context context, ConfigLoadListener listener) {
        listener.onConfigLoaded(new ArrayList<>(configItems));
    }

    public static void setConfigItems(ArrayList<ConfigItem> items) {
        configItems.clear();
        if (items != null) configItems.addAll(items);
    }

    /** Stores the config entries where the app reads its settings. */
    public static void applyConfig(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ads_config", Context.MODE_PRIVATE).edit();
        for (ConfigItem item : configItems) {
            editor.putString(item.key, item.value);
        }
        editor.apply();
    }
}
