package ads.placement

/**
 * @Desc 广告管理器
 */
interface AdReleasable {

    /**
     * 释放资源
     */
    fun release()
}
