package config

/**
 * Which optional parts of the gallery are on. The cross-promotion gift entry needs the promotion
 * app list, which is not served here, so it stays off unless -Dcamera11.gift=true.
 */
object FeatureConfig {
    @JvmStatic
    fun isGiftEnabled(): Boolean = System.getProperty("camera11.gift") == "true"
}
