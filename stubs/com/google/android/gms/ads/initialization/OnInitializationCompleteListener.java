package com.google.android.gms.ads.initialization;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
