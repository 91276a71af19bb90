package callback

/**
 * Told when a full-screen ad placed by the app is displayed, closed, or could not be shown; the
 * screen goes on once it is closed or failed.
 */
interface AdCloseCallback {
    fun onAdDisplayed() {}

    fun onAdClosed()

    fun onAdFailed() {}
}
