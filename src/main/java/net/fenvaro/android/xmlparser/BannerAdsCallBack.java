package net.fenvaro.android.xmlparser;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told what becomes of the banner of a BannerAdLayout.
 */
public interface BannerAdsCallBack {
    void onAdLoaded();

    void onAdFailedToLoad(LoadAdError loadAdError);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();
}
