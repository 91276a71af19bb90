package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
/** A banner: loadAd answers through its AdListener as the SDK does. */
public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) { adListener = listener; }

    public AdListener getAdListener() { return adListener; }

    public void setAdUnitId(String id) { adUnitId = id; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdSize(AdSize size) { adSize = size; }

    public AdSize getAdSize() { return adSize; }

    public void loadAd(AdRequest request) {
        StandIn.answer(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        adListener = null;
    }
}
