/*
 * Opens LibCameraDetailActivity the way the camera's thumbnail does and drives its pager and
 * bottom controls: swipe, tap, delete, rename, share, set-as and info. Each test grants media read
 * permissions and installs fresh rows. It then goes either through openFromCamera, where
 * GalleryLauncher builds the intent, or builds the intent by hand; waitForName polls the name bar
 * until the expected photo shows. Where the system would answer a trash or write request, the test
 * makes the row change through the content resolver and calls the fragment's onActivityResult
 * itself. tearDown destroys whichever activity was stored in controller.
 */
package com.fenvaro.photos.gallery.detail

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.os.Looper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import host.GalleryLauncher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CameraDetailTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    /**
     * Set as each activity is built so tearDown can close it; it stays null if a test fails before
     * that point.
     */
    private var controller: ActivityController<LibCameraDetailActivity>? = null

    @Before
    fun setUp() {
        // Both media read permissions are granted before each test starts any activity.
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        MediaStoreRows.install()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    // The camera's thumbnail hands the saved photo to the gallery, which opens its detail.
    private fun openFromCamera(uri: android.net.Uri): LibCameraDetailActivity {
        // Waits only until the repository has no pending changes; no refresh is requested.
        runBlocking { MediaStoreRows.loadedRepository(context) }
        // A bare Activity takes the camera's place as the caller, and its shadow records the
        // activity that openDetail starts.
        val camera = Robolectric.buildActivity(Activity::class.java).setup().get()
        GalleryLauncher().openDetail(camera, uri, null)
        val intent: Intent = shadowOf(camera).nextStartedActivity
        // The captured intent must name LibCameraDetailActivity before it is built into that
        // activity.
        assertEquals(LibCameraDetailActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(LibCameraDetailActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Idles the main looper on each poll so the bound page updates the name view; the safe calls
     * keep the check false while the view is absent.
     */
    private fun waitForName(activity: LibCameraDetailActivity, name: String) = runBlocking {
        MediaStoreRows.waitFor {
            shadowOf(Looper.getMainLooper()).idle()
            activity.findViewById<TextView>(R.id.detail_drag_item_name)?.text?.toString() == name
        }
    }

    /**
     * Takes the first attached CameraDetailFragment and throws if there is none.
     */
    private fun detail(activity: LibCameraDetailActivity) =
        activity.supportFragmentManager.fragments.first { it is CameraDetailFragment } as CameraDetailFragment

    @Test
    fun theCameraThumbnailOpensThePhotoInTheDetailAndSwipesToTheNext() {
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val b = MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        val activity = openFromCamera(b)
        waitForName(activity, "b.jpg")

        val pager = activity.findViewById<ViewPager2>(R.id.detail_pager)
        // The pager lists newest first: a.jpg (1 day back) sits at index 0 and b.jpg (2 days back)
        // at index 1, so stepping back from b lands on a.
        pager.currentItem = pager.currentItem - 1
        waitForName(activity, "a.jpg")
    }

    @Test
    fun aMediaUriWithNoExtrasStillOpensThePhoto() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context) }
        // The intent carries only the content URI as its data, with no extras, and skips
        // GalleryLauncher.
        val intent = Intent(context, LibCameraDetailActivity::class.java).setData(a)
        val activity = Robolectric.buildActivity(LibCameraDetailActivity::class.java, intent).also { controller = it }.setup().get()
        waitForName(activity, "a.jpg")
    }

    @Test
    fun aTapAfterAShortSidewaysDragOnThePhotoStillHidesTheBars() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val activity = openFromCamera(a)
        waitForName(activity, "a.jpg")

        // a sideways drag too short to turn the page, then a tap on the photo
        val page = activity.findViewById<ViewGroup>(R.id.detail_item_layout)
        // Moving 1.5 times the scaled touch slop takes the gesture past the slop, so it counts as
        // a drag rather than jitter.
        val dx = 1.5f * android.view.ViewConfiguration.get(activity).scaledTouchSlop
        // DOWN, MOVE and UP share y = 300 and differ only in x, so the drag is purely sideways;
        // each event is dispatched to the page layout.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 100f + dx, MotionEvent.ACTION_UP to 100f + dx)
            .forEach { (action, x) -> page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300f, 0)) }
        page.findViewById<View>(R.id.iv_image).performClick()
        // isShown is false once the share button, one of the bottom controls, is no longer on
        // screen.
        assertEquals(false, activity.findViewById<View>(R.id.bottom_control_share).isShown)
    }

    @Test
    fun deleteMovesThePhotoToTheRecycleBinAndThePagerMovesOn() {
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val b = MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 2 * MediaStoreRows.DAY)
        val activity = openFromCamera(b)
        waitForName(activity, "b.jpg")

        activity.findViewById<View>(R.id.bottom_control_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        // the system's trash request: the row is marked trashed, then the screen hears RESULT_OK
        context.contentResolver.update(b, ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 1) }, null, null)
        // The code 4 result goes straight to CameraDetailFragment, which is then expected to move
        // the pager on to a.jpg.
        detail(activity).onActivityResult(4, Activity.RESULT_OK, null)

        waitForName(activity, "a.jpg")
        // The shared media list LiveData is left holding only a.jpg.
        assertEquals(listOf("a.jpg"), GalleryLiveData.mediaListLiveData.value?.map { it.fileName })
    }

    @Test
    fun theDeleteDialogWithoutTheRecycleBinBoxShowsAMessageNotItsTitleAgain() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val activity = openFromCamera(a)
        waitForName(activity, "a.jpg")

        activity.findViewById<View>(R.id.bottom_control_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.check_box).visibility)
        assertEquals(context.getString(R.string.checkable_dialog_message), dialog.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun renameChangesTheFileNameInMediaStoreAndOnScreen() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val activity = openFromCamera(a)
        waitForName(activity, "a.jpg")

        activity.findViewById<View>(R.id.bottom_control_more).performClick()
        // the popup's second row is rename
        val popup = shadowOf(context).latestPopupWindow
        // Walks the popup's view tree one level at a time: each step maps the views to their
        // children, ifEmpty turns an empty level into null to end the sequence, and flatten yields
        // every view so that the first ListView can be taken.
        val list = generateSequence(listOf(popup.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        // Position 1 with id 1; performItemClick with a null view still calls the list's item
        // click listener.
        list.performItemClick(null, 1, 1)
        val dialog = ShadowDialog.getLatestDialog()
        // "holiday" is typed without an extension, yet the expected name below is holiday.jpg.
        dialog.findViewById<EditText>(R.id.dialog_input_edit).setText("holiday")
        dialog.findViewById<View>(R.id.dialog_input_confirm).performClick()
        // the system's write request granted
        detail(activity).onActivityResult(3, Activity.RESULT_OK, null)

        waitForName(activity, "holiday.jpg")
        // The row's DISPLAY_NAME is read back through the content resolver to show that the rename
        // reached MediaStore as well as the screen.
        context.contentResolver.query(a, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("holiday.jpg", it.getString(0))
        }
    }

    @Test
    fun shareAndSetAsHandOnThePhotosMimeType() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val activity = openFromCamera(a)
        waitForName(activity, "a.jpg")
        // Takes the next started intent and unwraps the intent it carries in EXTRA_INTENT, as a
        // chooser wraps one; the two-argument getParcelableExtra is the typed form from API 33.
        fun sent() = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!

        activity.findViewById<View>(R.id.bottom_control_share).performClick()
        // The type comes from the image/jpeg MIME type the row was inserted with.
        assertEquals("image/jpeg", sent().type)
        // "set as" in the more menu
        activity.findViewById<View>(R.id.bottom_control_more).performClick()
        val list = generateSequence(listOf(shadowOf(context).latestPopupWindow.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        // The row is found by menu item id rather than by position; the item whose id is
        // R.id.action_share is the one expected to start the ATTACH_DATA intent.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.action_share }
        list.performItemClick(null, row, row.toLong())
        val setAs = sent()
        assertEquals(Intent.ACTION_ATTACH_DATA to "image/jpeg", setAs.action to setAs.type)
    }

    @Test
    fun infoShowsTheSizeDateAndPathOfThePhotoShown() {
        val a = MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        val activity = openFromCamera(a)
        waitForName(activity, "a.jpg")

        activity.findViewById<View>(R.id.bottom_control_more).performClick()
        val list = generateSequence(listOf(shadowOf(context).latestPopupWindow.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == R.id.action_details }
        list.performItemClick(null, row, row.toLong())
        shadowOf(Looper.getMainLooper()).idle()

        // The info screen is a MediaInfoFragment held in the detail fragment's child fragment
        // manager.
        val info = detail(activity).childFragmentManager.fragments.first { it is app.dialog.info.MediaInfoFragment }
        fun text(id: Int) = info.requireView().findViewById<TextView>(id).text.toString()
        // 16 is both the number of bytes insert writes to the file and the SIZE value it sets.
        assertEquals(app.util.AppUtils.formatFileSize(16), text(R.id.size))
        assertEquals(app.date.util.MediaDurationFormatter.formatDate(now - MediaStoreRows.DAY), text(R.id.time))
        // The path is the file MediaStoreRows.insert created under external storage.
        assertEquals(java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg").path, text(R.id.path))
    }
}
