package com.google.android.ump;

import android.app.Activity;

/* Stand-in for Google UMP (com.google.android.ump), which is not served: same class and method names; whether a consent form is required comes from the "camera11.consent.required" setting (a system property). */
/** Shown and at once answered by the user: consent is then obtained. */
public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation.formShows++;
        ConsentInformation.status = ConsentInformation.ConsentStatus.OBTAINED;
        activity.getWindow().getDecorView().post(() -> listener.onConsentFormDismissed(null));
    }
}
