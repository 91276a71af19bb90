package app.gallery.timeline

import android.os.Looper
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimeLineFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Test
    fun theTimelineListsMediaGroupedByDay() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - MediaStoreRows.DAY - 60_000)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 3 * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val activity = controller.get()
        val fragment = TimeLineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rows = { fragment.getMediaAdapter().getCurrentList() }
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 5 } }

        // newest day first: its header, its two photos, then the older day's header and photo
        val names = rows().map { if (it is TimeLineGroupItem) "day" else (it as MediaItem).fileName }
        assertEquals("day", names[0])
        assertEquals(setOf("a.jpg", "b.jpg"), names.subList(1, 3).toSet())
        assertEquals(listOf("day", "c.jpg"), names.subList(3, 5))
        controller.pause().stop().destroy()
    }
}
