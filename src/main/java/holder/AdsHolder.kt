package holder

/**
 * A loaded ad the rules keep per container: the SDK object under it, and how to let it go.
 */
abstract class AdsHolder {
    abstract fun getAd(): Any

    abstract fun destroy()

    /** Lets go of the ad when its container is cleared; the same as destroy. */
    open fun release() {
        destroy()
    }
}
