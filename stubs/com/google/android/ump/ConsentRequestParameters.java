package com.google.android.ump;

/* Stand-in for Google UMP (com.google.android.ump), which is not served: same class and method names; whether a consent form is required comes from the "camera11.consent.required" setting (a system property). */
public class ConsentRequestParameters {
    ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) { return this; }

        public ConsentRequestParameters build() { return new ConsentRequestParameters(); }
    }
}
