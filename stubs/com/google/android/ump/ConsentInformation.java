package com.google.android.ump;

import android.app.Activity;

/* Stand-in for Google UMP (com.google.android.ump), which is not served: same class and method names; whether a consent form is required comes from the "camera11.consent.required" setting (a system property). */
public class ConsentInformation {
    static int status = ConsentStatus.UNKNOWN;
    static int formShows;

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {
    }

    static boolean formRequired() {
        return Boolean.parseBoolean(System.getProperty("camera11.consent.required"));
    }

    /** Succeeds at once: consent is required (and the form available) when the setting says so. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        if (status != ConsentStatus.OBTAINED) {
            status = formRequired() ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }
        activity.getWindow().getDecorView().post(success::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return status == ConsentStatus.REQUIRED;
    }

    public int getConsentStatus() {
        return status;
    }

    /** Stand-in only: forgets the stored choice, as a fresh install would. */
    public void reset() {
        status = ConsentStatus.UNKNOWN;
        formShows = 0;
    }

    /** Stand-in only: how many times the form was shown. */
    public int getFormShowCount() {
        return formShows;
    }
}
