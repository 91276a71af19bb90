package config;

/**
 * One source of app settings that the application hands to its base class.
 */
public interface ConfigInterface {
    /**
     * Ad unit id this source holds for a placement, or an empty string when it holds none.
     */
    String getAdsKey(int source, int type);
}
