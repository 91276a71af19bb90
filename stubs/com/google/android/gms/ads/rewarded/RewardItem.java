package com.google.android.gms.ads.rewarded;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
public interface RewardItem {
    int getAmount();

    String getType();
}
