package app.media.data

/**
 * 进度法数据
 *
 * Progress data
 *
 * @param totalCount 最大进度
 */
data class ProgressData(
    val totalCount: Int
) {
    /**
     * Progress is counted against totalCount.
     */
    var progress: Int = 0
    var finished: Boolean = false
    var started: Boolean = false
    var cancelled: Boolean = false
}
