package com.google.android.ump;

import android.content.Context;

/* Stand-in for Google UMP (com.google.android.ump), which is not served: same class and method names; whether a consent form is required comes from the "camera11.consent.required" setting (a system property). */
public class ConsentDebugSettings {
    ConsentDebugSettings() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) { return this; }

        public Builder addTestDeviceHashedId(String hashedId) { return this; }

        public ConsentDebugSettings build() { return new ConsentDebugSettings(); }
    }
}
