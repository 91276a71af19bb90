package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.List;

import callback.AdsAppConfig;
import config.ConfigInterface;

/**
 * Base of the app's Application: keeps the running instance for static access and answers the
 * ad code's settings from the app's config entries.
 */
public abstract class AbstractApplication extends Application implements AdsAppConfig {
    private static AbstractApplication application;

    public static AbstractApplication getApplication() {
        return application;
    }

    public abstract String getAppName();

    public abstract int getAppType();

    public abstract String getAppExtra();

    public abstract List<ConfigInterface> getConfigInterfaces();

    @Override
    public abstract boolean isDebugMode();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * The first config entry that holds an id for the placement wins.
     */
    @Override
    public String getAdsKey(int source, int type) {
        for (ConfigInterface config : getConfigInterfaces()) {
            String key = config.getAdsKey(source, type);
            if (key != null && !key.isEmpty()) {
                return key;
            }
        }
        return "";
    }

    @Override
    public boolean isAdsEnabled() {
        return true;
    }

    /**
     * Muted, as MobileAdsInitializer starts the SDK and VideoAdsRule leaves it after an ad.
     */
    @Override
    public boolean isAppMuted() {
        return true;
    }

    @Override
    public boolean isDebugBuild() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isTestDeviceEnabled() {
        return isDebugMode();
    }
}
