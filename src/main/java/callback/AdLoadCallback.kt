package callback

import holder.AdsHolder

/**
 * Told how a native ad load ends: loaded (with its holder when the rule keeps one), ready in its
 * container, clicked (the close button), or failed with the SDK's message.
 */
interface AdLoadCallback {
    fun onAdLoaded(adsHolder: AdsHolder? = null)

    fun onAdReady(adsHolder: AdsHolder?) {}

    fun onAdClicked() {}

    /** Whether the rule may put the ad view into the container itself; else the caller places it. */
    fun isReplaceable(): Boolean = true

    fun onFailure(error: String)
}
