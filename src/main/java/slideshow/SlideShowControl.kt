package slideshow

import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.MediaObject
import kotlin.random.Random

interface SlideShowCallback {
    fun onSlideShowStart()
    fun onSlideShowStop()
}

/**
 * Turns the detail pager's pages every few seconds while playing. A video page holds the show
 * until its playback ends; a swipe by the user, or running out of pages without loop, stops it.
 */
class SlideShowControl(
    private val setting: SlideShowSetting,
    private val pager: ViewPager2,
    private val items: List<*>,
    private val callback: SlideShowCallback
) {
    private var playing = false
    private var videoPlaying = false
    private val turnPage = Runnable { advance() }
    private val swipeWatcher = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager2.SCROLL_STATE_DRAGGING) stop()
        }
    }

    fun isPlaying() = playing

    fun start() {
        if (playing) return
        playing = true
        pager.registerOnPageChangeCallback(swipeWatcher)
        callback.onSlideShowStart()
        schedule()
    }

    fun stop() {
        if (!playing) return
        playing = false
        pager.removeCallbacks(turnPage)
        pager.unregisterOnPageChangeCallback(swipeWatcher)
        callback.onSlideShowStop()
    }

    fun setVideoPlaying(videoPlaying: Boolean) {
        this.videoPlaying = videoPlaying
        schedule()
    }

    fun onVideoFinished() = setVideoPlaying(false)

    private fun schedule() {
        pager.removeCallbacks(turnPage)
        if (playing && !videoPlaying) pager.postDelayed(turnPage, INTERVAL_MS)
    }

    private fun advance() {
        val next = nextIndex(pager.currentItem)
        if (next < 0) {
            stop()
        } else {
            pager.setCurrentItem(next, true)
            schedule()
        }
    }

    /** The page after [from] that the settings allow, or -1 when the show is over. */
    fun nextIndex(from: Int): Int {
        val shown = items.indices.filter { i ->
            val video = (items[i] as? MediaObject)?.mimeType?.startsWith("video") == true
            // With neither kind chosen, every page is shown.
            if (video) setting.containVideo || !setting.containImage else setting.containImage || !setting.containVideo
        }
        if (setting.randomOrder) {
            val others = shown - from
            return if (others.isEmpty()) -1 else others[Random.nextInt(others.size)]
        }
        val ahead = if (setting.reversePlayback) shown.filter { it < from }.reversed() else shown.filter { it > from }
        val next = ahead.firstOrNull()
            ?: if (setting.loop) (if (setting.reversePlayback) shown.lastOrNull() else shown.firstOrNull()) else null
        return if (next == null || next == from) -1 else next
    }

    companion object {
        const val INTERVAL_MS = 3000L
    }
}
