package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served: same class and method names, no network; see StandIn. */
/** A plain native ad: fixed texts, a one-colour icon, no video. */
public class NativeAd {
    private boolean destroyed;

    public NativeAd(Context context) {
    }

    public String getHeadline() { return "Test ad"; }

    public String getBody() { return "A native ad from the stand-in."; }

    public String getCallToAction() { return "Open"; }

    public String getAdvertiser() { return "Stand-in"; }

    public Double getStarRating() { return 4.0; }

    public Image getIcon() {
        return new Image() {
            public Drawable getDrawable() { return new ColorDrawable(Color.GRAY); }
        };
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            public boolean hasVideoContent() { return false; }

            public float getAspectRatio() { return 1f; }
        };
    }

    public void destroy() {
        destroyed = true;
    }

    /** Stand-in only. */
    public boolean isDestroyed() {
        return destroyed;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
