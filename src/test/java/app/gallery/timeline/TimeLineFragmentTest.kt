/*
 * Robolectric tests of the gallery timeline. The first test inserts three images on two days
 * through MediaStoreRows, refreshes the repository and shows a TimeLineFragment. It expects each
 * day to get a header before its photos, with the newest day first. The second test starts the
 * home activity through CGallery, finds the timeline inside the home pager, and taps c.jpg's cell
 * until a detail activity starts. It checks that the detail shows the name, closes the detail and
 * taps again. Both tests wait inside MediaStoreRows.waitFor, idling the main looper on each check.
 */
package app.gallery.timeline

import android.os.Looper
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import kotlinx.coroutines.runBlocking
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.CGallery
import com.fenvaro.photos.gallery.detail.LibMediaDetailActivity
import com.fenvaro.photos.gallery.home.HomePagerFragment
import com.fenvaro.photos.gallery.home.LibCameraHomeActivity
import com.fenvaro.photos.gallery.simple.R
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
    /**
     * now is read once per test instance, so every inserted date is measured from the same moment.
     */
    private val now = System.currentTimeMillis()

    @Test
    fun theTimelineListsMediaGroupedByDay() {
        MediaStoreRows.install()
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        // b.jpg is one minute older than a.jpg, and the test expects the two to share a header.
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - MediaStoreRows.DAY - 60_000)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 3 * MediaStoreRows.DAY)
        // The repository is refreshed before the fragment is shown, so the rows are already loaded
        // when it reads them.
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val activity = controller.get()
        val fragment = TimeLineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val rows = { fragment.getMediaAdapter().getCurrentList() }
        // Five rows means two day headers and three photos.
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); rows().size == 5 } }

        // newest day first: its header, its two photos, then the older day's header and photo
        val names = rows().map { if (it is TimeLineGroupItem) "day" else (it as MediaItem).fileName }
        assertEquals("day", names[0])
        // The order within a day is not checked, so the two names are compared as a set.
        assertEquals(setOf("a.jpg", "b.jpg"), names.subList(1, 3).toSet())
        assertEquals(listOf("day", "c.jpg"), names.subList(3, 5))
        controller.pause().stop().destroy()
    }

    @Test
    fun aTapOnAPhotoInTheHomeTimelineOpensItsDetail() {
        // These are the Android media read permissions for images and video, granted so the home
        // screen can list them.
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        MediaStoreRows.install()
        // the preferences object is kept across tests in one sandbox: start with no PIN stored
        app.prefs.AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 2 * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CGallery.startHomeActivity(caller, true)
        // The intent that CGallery started is passed to buildActivity, so the home activity
        // receives its extras.
        val home = Robolectric.buildActivity(LibCameraHomeActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val photos = home.get().supportFragmentManager.fragments.filterIsInstance<HomePagerFragment>().first()
            .childFragmentManager.fragments.first { it is app.gallery.fragment.PhotoGridFragment } as TimeLineFragment
        // The position is looked up again on each call, because the list can change while loading.
        val position = { photos.getMediaAdapter().getCurrentList().indexOfFirst { (it as? MediaItem)?.fileName == "c.jpg" } }
        val grid = photos.requireView().findViewById<RecyclerView>(com.fenvaro.photos.gallery.common.lib.R.id.recycler_view)

        // a cell takes taps once its thumbnail has loaded (or failed to)
        fun tap() = runBlocking {
            // Each round idles the looper, clicks the cell's image if that holder is bound, and
            // takes the next started activity. It retries until an activity has been started.
            var started: android.content.Intent? = null
            MediaStoreRows.waitFor {
                shadowOf(Looper.getMainLooper()).idle()
                grid.findViewHolderForAdapterPosition(position())?.itemView?.findViewById<View>(R.id.iv_image)?.performClick()
                started = shadowOf(home.get()).nextStartedActivity
                started != null
            }
            started!!
        }
        val intent = tap()
        assertEquals(LibMediaDetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(LibMediaDetailActivity::class.java, intent).setup()
        runBlocking {
            // The detail is ready once its name view reads c.jpg.
            MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); detail.get().findViewById<TextView>(R.id.detail_drag_item_name)?.text?.toString() == "c.jpg" }
        }
        detail.pause().stop().destroy()
        // once the detail has closed, a tap opens it again
        assertEquals(LibMediaDetailActivity::class.java.name, tap().component?.className)
        // The home activity is torn down through the same lifecycle steps as the other activities.
        home.pause().stop().destroy()
    }
}
