package com.fenvaro.promotion.ads;

import android.app.Application;
import android.provider.Settings;

import callback.AdsAppConfig;

/** An application with ad settings: every placement has a unit id, muted, this device a test device. */
public class AdsTestApp extends Application implements AdsAppConfig {
    @Override
    public void onCreate() {
        super.onCreate();
        // a device has an ANDROID_ID; Robolectric's starts without one
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "1234567890abcdef");
    }

    @Override
    public String getAdsKey(int source, int type) {
        return "ads-" + source + "-" + type;
    }

    @Override
    public boolean isAdsEnabled() {
        return true;
    }

    @Override
    public boolean isAppMuted() {
        return true;
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isTestDeviceEnabled() {
        return true;
    }
}
