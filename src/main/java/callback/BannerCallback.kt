package callback

import holder.AdsHolder

/**
 * Told how a banner placement ends: loaded, closed by its close icon, or failed.
 */
interface BannerCallback {
    fun onAdLoaded(ads: AdsHolder) {}

    fun onClose() {}

    fun onFailure(error: String)
}
