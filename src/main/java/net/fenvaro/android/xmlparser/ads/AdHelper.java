/*
 * Builds banner ads for container views and shows the interstitial through AdsHelper. The three
 * create and load methods all go to loadBanner with no callback. loadBanner returns null unless
 * the application context is an AdsAppConfig with ads enabled. Otherwise it makes a standard-size
 * AdView whose unit id comes from getAdsKey, starts its request, and returns the view at once; the
 * view is placed in the container only when it loads. The eager singleton keeps no state, so
 * callers can share it.
 */
package net.fenvaro.android.xmlparser.ads;

import android.content.Context;
import android.view.ViewGroup;

import android.app.Activity;

import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import callback.AdsAppConfig;
import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.BannerAdsCallBack;

/**
 * Places the banner of a BannerAdLayout: an AdView for the app's banner unit, added to the layout
 * once it has loaded, its events passed on to the callback. The interstitial is AdsHelper's.
 */
public final class AdHelper {
    /**
     * Source and type are passed together to getAdsKey to look up the banner's unit id; loadBanner
     * asks for no other pair.
     */
    private static final int BANNER_SOURCE = 0;
    private static final int BANNER_TYPE = 5319;
    private static final AdHelper INSTANCE = new AdHelper();

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    /**
     * createBannerAd, createBannerAdView and loadBannerAd are the same call with no callback, so
     * ad events are not reported to the caller.
     */
    public AdView createBannerAd(Context context, ViewGroup container) {
        return loadBanner(context, container, null);
    }

    public AdView createBannerAdView(Context context, ViewGroup container) {
        return loadBanner(context, container, null);
    }

    public AdView loadBannerAd(Context context, ViewGroup container) {
        return loadBanner(context, container, null);
    }

    /**
     * Shows the loaded interstitial over the screen attached to AdsPolicy; false when there is
     * none, and the caller goes on at once.
     */
    public boolean showInterstitialAd() {
        // With no attached activity, && stops before AdsHelper is reached and the method returns
        // false.
        Activity activity = AdsPolicy.getAttachedActivity();
        return activity != null
                && AdsHelper.getInstance(activity.getApplication()).showInterstitialAd(activity, "", null);
    }

    public AdView loadBanner(Context context, ViewGroup container, BannerAdsCallBack callback) {
        // The ad settings are read from the Application object, so any caller must handle a null
        // return, meaning no view was made.
        Context app = context.getApplicationContext();
        if (!(app instanceof AdsAppConfig) || !((AdsAppConfig) app).isAdsEnabled()) {
            return null;
        }
        String adUnitId = ((AdsAppConfig) app).getAdsKey(BANNER_SOURCE, BANNER_TYPE);
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is added once: on its first load the container is emptied so the
                // banner replaces what it held, and a later onAdLoaded while the view already has
                // a parent leaves the container alone.
                if (adView.getParent() == null) {
                    container.removeAllViews();
                    container.addView(adView);
                }
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (callback != null) callback.onAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                if (callback != null) callback.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                if (callback != null) callback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                if (callback != null) callback.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                if (callback != null) callback.onAdImpression();
            }
        });
        // Loading is asynchronous, so the returned view is not yet in the container; if loading
        // fails it never gets there and the container keeps its old content.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
