package net.fenvaro.android.xmlparser.consent;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import net.fenvaro.android.xmlparser.AdsPolicy;
import net.fenvaro.android.xmlparser.application.AbstractApplication;

/**
 * The privacy consent state as the consent SDK last reported it.
 */
public final class AdsConsent {
    private AdsConsent() {
    }

    /** True while the user still has to answer the consent form. */
    public static boolean isConsentRequired(Context context) {
        return UserMessagingPlatform.getConsentInformation(context).getConsentStatus()
                == ConsentInformation.ConsentStatus.REQUIRED;
    }

    /** Ads and promotion may be shown: consent is not outstanding and the app is not purchased. */
    public static boolean isEnabled() {
        Context app = AbstractApplication.getApplication();
        return !isConsentRequired(app) && !AdsPolicy.isPremium(app);
    }

    public static boolean isGiftEnabled() {
        return isEnabled();
    }

    public static boolean shouldShowGift() {
        return isEnabled();
    }
}
