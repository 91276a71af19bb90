package listener

/**
 * The home's pager fragment tells its activity that its pager exists, so the tabs can be bound
 * to it (also spelled HomeListener.onPagerReady).
 */
interface TabsReadyListener {
    fun onReady()
}
