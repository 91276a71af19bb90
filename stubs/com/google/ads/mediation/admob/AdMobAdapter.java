package com.google.ads.mediation.admob;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
/** Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
}
