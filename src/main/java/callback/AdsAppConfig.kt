package callback

/**
 * Ad settings the application hands to the ad code; the ad rules check `application is AdsAppConfig`
 * and keep their own defaults when it is not.
 */
interface AdsAppConfig {
    /**
     * Ad unit id for a placement; an empty id means the placement loads nothing.
     */
    fun getAdsKey(source: Int, type: Int): String

    fun isAdsEnabled(): Boolean

    fun isAppMuted(): Boolean

    fun isDebugBuild(): Boolean

    fun isDebugMode(): Boolean

    /**
     * True registers this device's hashed ANDROID_ID as an ads test device.
     */
    fun isTestDeviceEnabled(): Boolean
}
