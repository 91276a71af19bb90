/*
 * Robolectric tests of the activity that opens media sent by other apps with ACTION_VIEW. Each
 * test adds fake MediaStore rows and opens one of them through open, which also keeps the
 * controller so that tearDown can shut the activity. It then waits on the title through
 * waitForTitle. The tests cover paging to a neighbour, a file outside MediaStore, and video
 * playback through ShadowMediaPlayer with a failing and a working source. They also cover
 * tap-toggled controls, and delete and rename, where the system's consent is played by calling the
 * detail fragment's onActivityResult directly.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import java.io.File
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.simple.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        // Granted before each test so that the activity can query images and videos.
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        MediaStoreRows.install()
    }

    /**
     * Set by open; it stays null in a test that opens nothing, which the safe calls in tearDown
     * allow for.
     */
    private var controller: ActivityController<ActionViewActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun open(uri: android.net.Uri, type: String = "image/jpeg"): ActionViewActivity {
        // The repository is loaded before the activity starts, so the rows the test added are
        // already known to it.
        runBlocking { MediaStoreRows.loadedRepository(context) }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
        // also stores the controller before setup runs, so tearDown still finds it if setup
        // throws.
        return Robolectric.buildActivity(ActionViewActivity::class.java, intent).also { controller = it }.setup().get()
    }

    private fun detail(activity: ActionViewActivity) =
        activity.supportFragmentManager.fragments.first { it is DetailFragment } as DetailFragment

    private fun waitForTitle(activity: ActionViewActivity, title: String) = runBlocking {
        MediaStoreRows.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            // The title shows the file name without its extension, such as "b" for b.jpg in the
            // tests below.
            activity.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title
        }
    }

    @Test
    fun anImageSentByAnotherAppOpensInTheDetailAndSwipesToTheNext() {
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val b = MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 3 * MediaStoreRows.DAY)
        // b is the middle one of three images dated one, two and three days back.
        val activity = open(b)
        waitForTitle(activity, "b")

        val pager = activity.findViewById<ViewPager2>(R.id.detail_pager)
        // The page after b's page holds a, the newer image in the same folder.
        pager.currentItem = pager.currentItem + 1
        waitForTitle(activity, "a")
    }

    @Test
    fun aFileNotInMediaStoreOpensOnThatFile() {
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        // Sixteen zero bytes in the cache directory make a file that has no MediaStore row.
        val file = File(context.cacheDir, "sent.jpg").apply { writeBytes(ByteArray(16)) }
        val activity = open(android.net.Uri.fromFile(file))
        waitForTitle(activity, "sent")
        // Only that one file is paged, even though a.jpg is in MediaStore.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.detail_pager).adapter!!.itemCount)
    }

    @Test
    fun aVideoSentByAnotherAppPlaysInItsPager() {
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - 3 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        val video = MediaStoreRows.video(context, "DCIM/Camera", "v.mp4", now - MediaStoreRows.DAY)
        // The shadow player reports 3000 ms for this source and prepares it with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video), ShadowMediaPlayer.MediaInfo(3000, 0))
        val activity = open(video, "video/mp4")
        waitForTitle(activity, "v")
        // the system hands the page's video view its surface once it is drawn
        val page = detail(activity).getCurrentFragment()!!.requireView().findViewById<TextureView>(R.id.video_view)
        page.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 40, 30)
        val play = activity.findViewById<View>(R.id.detail_play_btn)
        play.performClick()
        // played to its end: the play button turns back
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); play.isSelected } }
        // Each poll moves the clock 100 ms, so the 3000 ms video reaches its end after about 30
        // polls.
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); !play.isSelected } }
    }

    @Test
    fun aTapOnAVideoHidesItsPlayButtonWithTheBarsAndASecondTapBringsItBack() {
        // No media info is registered for this video; the test needs only its page and the button.
        val video = MediaStoreRows.video(context, "DCIM/Camera", "v.mp4", now - MediaStoreRows.DAY)
        val activity = open(video, "video/mp4")
        waitForTitle(activity, "v")
        val page = detail(activity).getCurrentFragment()!!.requireView().findViewById<TextureView>(R.id.video_view)
        val play = activity.findViewById<View>(R.id.detail_play_btn)
        // The taps go to the page's texture view, not to the button.
        page.performClick()
        assertEquals(View.GONE, play.visibility)
        page.performClick()
        assertEquals(View.VISIBLE, play.visibility)
    }

    @Test
    fun aVideoThatFailsToOpenLeavesTheNextOnePlayingToItsEnd() {
        // broken is the older video and v the newer one.
        val broken = MediaStoreRows.video(context, "DCIM/Camera", "broken.mp4", now - 2 * MediaStoreRows.DAY)
        val video = MediaStoreRows.video(context, "DCIM/Camera", "v.mp4", now - MediaStoreRows.DAY)
        // Opening broken's source throws an IOException in the shadow player, while v plays for
        // 3000 ms.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, broken), java.io.IOException("unreadable"))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, video), ShadowMediaPlayer.MediaInfo(3000, 0))
        val activity = open(broken, "video/mp4")
        waitForTitle(activity, "broken")
        // Fetches the current page's texture view on every call, because the page changes after
        // the swipe.
        fun surface() = detail(activity).getCurrentFragment()!!.requireView().findViewById<TextureView>(R.id.video_view)
            .surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 40, 30)
        surface()
        // Polls in 100 ms steps until the failure shows as a dialog, which is then dismissed
        // before moving on.
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); ShadowDialog.getLatestDialog()?.isShowing == true } }
        ShadowDialog.getLatestDialog().dismiss()

        val pager = activity.findViewById<ViewPager2>(R.id.detail_pager)
        // With two pages this flips between index 0 and 1, so the other video shows whichever
        // index broken got.
        pager.currentItem = 1 - pager.currentItem
        waitForTitle(activity, "v")
        surface()
        val play = activity.findViewById<View>(R.id.detail_play_btn)
        play.performClick()
        // This is the same play-to-end wait as in the single-video test.
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); play.isSelected } }
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); !play.isSelected } }
    }

    @Test
    fun deletingThePhotoShownAfterTheSystemAgreesMovesThePagerOn() {
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val b = MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        val activity = open(b)
        waitForTitle(activity, "b")

        // The delete button asks for confirmation in a dialog first.
        activity.findViewById<View>(R.id.bottom_control_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        // the system's delete request: the row goes, then the screen hears RESULT_OK
        context.contentResolver.delete(b, null, null)
        // The fragment is told directly that its request came back with RESULT_OK, and afterwards
        // the pager moves from the deleted b to a.
        detail(activity).onActivityResult(2, Activity.RESULT_OK, null)

        waitForTitle(activity, "a")
    }

    @Test
    fun renameChangesTheFileNameAndAnEmptyOrTakenNameIsRefused() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        val activity = open(a)
        waitForTitle(activity, "a")
        val fragment = detail(activity)

        fun rename(name: String) {
            // Each call goes through the whole menu and the input dialog again.
            activity.findViewById<View>(R.id.bottom_control_more).performClick()
            // the "more" popup: its third row is rename
            val popup = shadowOf(context).latestPopupWindow
            popup.contentView.findViewsWithText(arrayListOf(), "", 0)
            // This is the same level-by-level walk of the popup's view tree as in the picker test,
            // taking the first ListView found.
            val list = generateSequence(listOf(popup.contentView)) { views -> views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                .flatten().filterIsInstance<android.widget.ListView>().first()
            list.performItemClick(null, 2, 2)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.dialog_input_edit).setText(name)
            dialog.findViewById<View>(R.id.dialog_input_confirm).performClick()
        }
        // An empty name is refused with the invalid-name toast.
        rename("")
        assertEquals(context.getString(R.string.gallery_invalid_file_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // b is taken because b.jpg sits in the same DCIM/Camera folder.
        rename("b")
        assertEquals(context.getString(R.string.gallery_file_already_exists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        rename("holiday")
        // Stands for the system granting the write request.
        fragment.onActivityResult(3, Activity.RESULT_OK, null)
        runBlocking {
            MediaStoreRows.waitFor {
                shadowOf(Looper.getMainLooper()).idle()
                // The extension of a.jpg is kept, so the new name holiday becomes holiday.jpg.
                fragment.currentItem?.fileName == "holiday.jpg"
            }
        }
        // The file on disk now carries the new name under external storage.
        val renamed = File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/holiday.jpg")
        assertEquals(true, renamed.exists())
        // The row behind the same URI a now carries the new display name.
        context.contentResolver.query(a, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("holiday.jpg", it.getString(0))
        }
    }
}
