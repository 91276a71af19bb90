package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd ad = new RewardedAd();
        StandIn.answer(() -> callback.onAdLoaded(ad), callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    /** Shows at once; the user watches to the end and earns one reward, then closes. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        StandIn.later(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (listener != null) listener.onUserEarnedReward(new RewardItem() {
                public int getAmount() { return 1; }
                public String getType() { return "reward"; }
            });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
