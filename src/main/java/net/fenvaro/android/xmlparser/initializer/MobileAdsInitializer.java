/*
 * Runs at app startup after PromotionNativeInitializer and starts the Mobile Ads SDK with app
 * audio muted unless consent is required and AdsPolicy reports a purchase. Both branches do the
 * same work, so that pairing is the only case where the SDK is left uninitialized; the result is
 * true either way.
 */
package net.fenvaro.android.xmlparser.initializer;

import android.content.Context;

import androidx.startup.Initializer;

import com.google.android.gms.ads.MobileAds;

import java.util.Collections;
import java.util.List;

import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.consent.AdsConsent;

public class MobileAdsInitializer implements Initializer<Boolean> {
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // Declaring this dependency makes the startup library finish PromotionNativeInitializer
        // before create() runs here.
        return Collections.singletonList(PromotionNativeInitializer.class);
    }

    @Override
    public Boolean create(Context context) {
        if (!AdsConsent.isConsentRequired(context)) {
            MobileAds.initialize(context);
            MobileAds.setAppMuted(true);
        } else if (!AdsPolicy.isPurchased(context)) {
            MobileAds.initialize(context);
            MobileAds.setAppMuted(true);
        }
        return true;
    }
}
