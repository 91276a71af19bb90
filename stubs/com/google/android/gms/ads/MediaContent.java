package com.google.android.gms.ads;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();
}
