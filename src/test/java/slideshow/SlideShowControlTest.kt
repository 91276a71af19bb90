/*
 * Tests SlideShowControl over a four-page ViewPager2. nextIndex must follow the loop, reverse and
 * media-type settings. A started show must turn pages on the main looper, skip the video, and call
 * onSlideShowStop after the last page.
 */
package slideshow

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.bean.MediaObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlideShowControlTest {
    /**
     * Only this subclass is a MediaObject with a video MIME type; the plain Any items are the
     * photo pages.
     */
    private class Video : MediaObject() { init { mimeType = "video/mp4" } }

    // pages 0, 1 and 3 are photos, 2 is a video
    private val items = listOf(Any(), Any(), Video(), Any())
    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
    private val pager = ViewPager2(activity).apply {
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = items.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        activity.setContentView(this)
    }
    private var stopped = false
    private val callback = object : SlideShowCallback {
        override fun onSlideShowStart() {}
        override fun onSlideShowStop() { stopped = true }
    }

    private fun control(setting: SlideShowSetting) = SlideShowControl(setting, pager, items, callback)

    @Test
    fun pagesFollowTheSettings() {
        // From page 3, the last, the default gives -1 and loop wraps to 0. Without video, page 1
        // skips the video at 2 and lands on 3, and reversed, 3 lands on 1. With images off, only
        // the video at 2 is left, so -1.
        assertEquals(-1, control(SlideShowSetting()).nextIndex(3))
        assertEquals(0, control(SlideShowSetting(loop = true)).nextIndex(3))
        assertEquals(3, control(SlideShowSetting(containVideo = false)).nextIndex(1))
        assertEquals(1, control(SlideShowSetting(reversePlayback = true, containVideo = false)).nextIndex(3))
        assertEquals(-1, control(SlideShowSetting(containImage = false, loop = true)).nextIndex(2))
    }

    @Test
    fun showTurnsPagesUntilTheLastOne() {
        val show = control(SlideShowSetting(containVideo = false))
        show.start()
        // Each idleFor moves the main looper one interval ahead, giving one page turn: 0 to 1,
        // then 1 straight to 3, then no page is left and the show stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideShowControl.INTERVAL_MS))
        assertEquals(1, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideShowControl.INTERVAL_MS))
        assertEquals(3, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SlideShowControl.INTERVAL_MS))
        assertFalse(show.isPlaying())
        assertEquals(true, stopped)
    }
}
