package net.fenvaro.android.xmlparser.initializer;

import android.app.Application;
import android.content.Context;

import androidx.startup.Initializer;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.util.Collections;
import java.util.List;

/**
 * Startup initializer that registers the ad placements (AdsHelper over AdsModule) and starts the
 * ads SDK with the app's mute and test-device settings; MobileAdsInitializer runs after it.
 */
public class PromotionNativeInitializer implements Initializer<AdsHelper> {
    @Override
    public AdsHelper create(Context context) {
        return AdsHelper.getInstance((Application) context.getApplicationContext());
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
