package provider;

import config.ConfigInterface;

/**
 * Holds the app's config entry. No remote config is served, so the entry answers its defaults:
 * every placement gets a local ad unit id made of its source and type.
 */
public class ConfigProvider {
    private static ConfigProvider instance;

    private final ConfigInterface config = (source, type) -> "ads-" + source + "-" + type;

    public static synchronized ConfigProvider getInstance() {
        if (instance == null) {
            instance = new ConfigProvider();
        }
        return instance;
    }

    public ConfigInterface getConfig() {
        return config;
    }
}
