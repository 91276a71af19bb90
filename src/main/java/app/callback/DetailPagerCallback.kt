package app.callback

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * What a detail page reports to the detail screen that hosts the pager, and what it asks of it.
 */
interface DetailPagerCallback {
    fun onMediaLoaded(mediaItem: MediaItem)
    fun onTapContent()
    fun onSuspend()
    fun onResumeSource()
    fun onStopSource()
    fun isPlaybackAvailable(): Boolean
    fun onEnded()
    fun isPlaying(): Boolean
    fun onProgress(elapsedMs: Long, totalMs: Long)
    fun getThemeColor(): Int
    fun isFullscreen(): Boolean
    fun onRangeChanged(positionStart: Int, itemCount: Int)

    /** 0 loads pages at half size, 2 at full size, anything else at 0.8. */
    fun getImageQuality(): Int = 1
    fun isLooping(): Boolean = false
    fun onMediaSizeChanged(width: Int, height: Int) {}
    fun onVideoPrepared() {}
}
