package gallery.listener

/**
 * 加载状态监听器
 *
 * 监听媒体加载的状态变化
 */
interface LoadingStateListener {
    /**
     * 加载开始
     */
    fun onLoadStarted()

    /**
     * 加载完成
     */
    fun onLoadFinished()

    /**
     * 加载失败
     */
    fun onLoadFailed()
}
