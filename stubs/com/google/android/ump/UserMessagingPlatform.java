package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/* Stand-in for Google UMP (com.google.android.ump), which is not served: same class and method names; whether a consent form is required comes from the "camera11.consent.required" setting (a system property). */
public final class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadConsentForm(Activity activity, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        activity.getWindow().getDecorView().post(() -> success.onConsentFormLoadSuccess(new ConsentForm()));
    }
}
