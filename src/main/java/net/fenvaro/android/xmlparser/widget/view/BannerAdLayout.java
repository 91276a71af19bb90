/*
 * Hosts a banner ad in a white frame that ties itself to the lifecycle of the Context that created
 * it. On construction it registers as an observer and, for non-premium users outside the layout
 * editor, asks AdHelper to load a banner into this layout. It then forwards pause, resume and
 * destroy to that AdView. Ad events from AdHelper reach callbackProxy, which forwards them to the
 * listener given to setOnBannerAdsCallBack if one is set. Because the proxy reads that listener
 * when each event fires, the listener may be set after loading has already begun.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.BannerAdsCallBack;
import net.fenvaro.android.xmlparser.ads.AdHelper;

public class BannerAdLayout extends FrameLayout implements LifecycleObserver {
    private AdView adView;
    private BannerAdsCallBack callback;

    public BannerAdLayout(Context context) {
        this(context, null);
    }

    public BannerAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 设置背景色 | Set the background color
        setBackgroundColor(Color.WHITE);
        // Only a LifecycleOwner context, such as an AppCompat activity, gets an ad. With any other
        // context nothing is loaded and no lifecycle events are received.
        if (context instanceof LifecycleOwner) {
            // 声明周期观察者
            // Lifecycle Observer
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
            // isInEditMode() is true in the layout preview, so no ad request runs there.
            if (!AdsPolicy.isPremium(getContext()) && !isInEditMode()) {
                loadAd();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void destroy() {
        try {
            // Clears the proxy so AdHelper no longer holds this view's forwarding object once the
            // host is destroyed.
            callbackProxy = null;
            if (adView != null) {
                adView.destroy();
                adView = null;
                // Removes the destroyed AdView from the frame so no dead ad stays on screen.
                removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    protected void loadAd() {
        setBackgroundColor(Color.WHITE);
        // The AdView returned by AdHelper is kept so the lifecycle hooks can pause, resume and
        // destroy it; if it is null, those hooks do nothing.
        adView = AdHelper.getInstance().loadBanner(getContext(), this, callbackProxy);
    }

    public void setOnBannerAdsCallBack(BannerAdsCallBack callback) {
        this.callback = callback;
    }

    /**
     * Field initializers run just after super() and before init(), so this proxy already exists
     * when loadAd() is first called from the constructor. Each method checks callback because a
     * listener may never be set.
     */
    private BannerAdsCallBack callbackProxy = new BannerAdsCallBack() {
        @Override
        public void onAdLoaded() {
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdClosed() {
            if (callback != null) {
                callback.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (callback != null) {
                callback.onAdFailedToLoad(loadAdError);
            }
        }

        @Override
        public void onAdImpression() {
            if (callback != null) {
                callback.onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onAdOpened() {
            if (callback != null) {
                callback.onAdOpened();
            }
        }
    };
}
