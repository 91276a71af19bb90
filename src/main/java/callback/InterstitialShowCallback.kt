package callback

/**
 * Told what became of a full-screen ad being shown.
 */
interface InterstitialShowCallback {
    fun onAdShown()

    fun onAdClosed()

    fun onAdShowFailed(error: String)
}
