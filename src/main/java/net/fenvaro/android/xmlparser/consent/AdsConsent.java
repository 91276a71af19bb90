package net.fenvaro.android.xmlparser.consent;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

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
}
