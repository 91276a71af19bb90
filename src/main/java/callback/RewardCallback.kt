package callback

/**
 * Told what became of a rewarded video: shown, the reward earned, closed.
 */
interface RewardCallback {
    fun onShow()

    fun onRewarded()

    fun onClose()
}
