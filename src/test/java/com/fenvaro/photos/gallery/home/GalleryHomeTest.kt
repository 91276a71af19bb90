/*
 * Drives the gallery home, as CGallery.startHomeActivity opens it, over four photos in three
 * folders. It checks the timeline, album tab, sorting, detail actions, private album, favourites,
 * recycle bin and drawn pixels. setUp grants media access, installs fresh rows, clears the stored
 * preferences singleton and marks the app paid. tearDown undoes the sort, the purchase and the
 * preferences so that the next test starts the same way. Waiting goes through await, which idles
 * the main looper and polls a read until it returns non-null. Helpers such as pages, timeline,
 * albumList and openAlbum reach into the home's fragments and read their adapters directly.
 */
package com.fenvaro.photos.gallery.home

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ListView
import com.fenvaro.camera11.activity.MyApp
import com.fenvaro.photos.gallery.common.lib.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.common.lib.ui.detail.PrivateDetailFragment
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import android.content.pm.PackageManager
import android.content.ContentValues
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import java.io.File
import kotlin.math.abs
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.AlbumGridAdapter
import album.SortHolder
import com.fenvaro.photos.gallery.CGallery
import com.fenvaro.photos.gallery.album.BannerAlbumFragment
import com.fenvaro.photos.gallery.album.LibCameraAlbumActivity
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.ui.child.AlbumChildFragment
import com.fenvaro.photos.gallery.common.lib.ui.child.PrivateAlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.child.RecycleBinFragment
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.simple.ui.children.CutoutAlbumChildrenActivity
import com.fenvaro.photos.gallery.simple.widget.ScaleRecyclerView
import com.fenvaro.pinview.fragment.SetPinFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import net.fenvaro.android.xmlparser.AdsPolicy
import event.MemoryUpdatedEvent
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sort.SortManager
import ui.adapter.MediaItemAdapter

@RunWith(RobolectricTestRunner::class)
class GalleryHomeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    private val storage = arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
    private var controller: ActivityController<LibCameraHomeActivity>? = null
    /**
     * Set in setUp to the URI of b.jpg; the detail, private, favourite and recycle bin tests act
     * on this one photo.
     */
    private lateinit var b: Uri

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions(*storage)
        MediaStoreRows.install()
        // the preferences object is kept across tests in one sandbox: start with no PIN stored
        app.prefs.AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // paid: a tapped album opens at once (unpaid, an interstitial may come first and the album opens on return)
        AdsPolicy.setPurchased(true)
        // The dates fix the timeline's order: a is 1 day back, c 2, b 3 and d 4, listed newest
        // first and each on a day of its own.
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        b = MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 3 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 2 * MediaStoreRows.DAY)
        // Three folders with absolute paths: Camera holds a and b, Trip holds c, and Zoo holds d.
        MediaStoreRows.image(context, "Pictures/Zoo", "d.jpg", now - 4 * MediaStoreRows.DAY)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // A sort chosen in one test would otherwise stay in the shared LiveData for the next test.
        SortHolder.getSortLiveData().value = null
        AdsPolicy.setPurchased(false)
        app.prefs.AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Idles the main looper before each read so posted updates reach the views, and returns the
     * first non-null value; MediaStoreRows.waitFor fails after ten seconds.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        var value: T? = null
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); value = read(); value != null }
        value!!
    }

    // The gallery's home as CGallery starts it.
    private fun open(loaded: Boolean = true): LibCameraHomeActivity {
        // With loaded set to false the repository is left untouched, so the home starts without a
        // load, as the permission test needs.
        if (loaded) runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The caller's shadow keeps the intent that startHomeActivity started, and that intent
        // builds the home, so the test uses the same extras a real start passes.
        CGallery.startHomeActivity(caller, true)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(LibCameraHomeActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * The home's tabs are the child fragments of its HomePagerFragment.
     */
    private fun pages(activity: LibCameraHomeActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<HomePagerFragment>().first().childFragmentManager.fragments

    /**
     * Headers and other entries are dropped; only MediaItem file names remain, in list order.
     */
    private fun names(list: RecyclerView) = (list.adapter as MediaItemAdapter).getCurrentList().filterIsInstance<MediaItem>().map { it.fileName }

    // the photos page: a day's header, then its photos
    private fun timeline(activity: LibCameraHomeActivity) = pages(activity).first { it is app.gallery.fragment.PhotoGridFragment }
        .view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { list ->
            (list.adapter as MediaItemAdapter).getCurrentList().filter { it is MediaItem || it is TimeLineGroupItem }.map { if (it is MediaItem) it.fileName else "day" }
        }

    /**
     * The album tab is whichever page holds an album_list view.
     */
    private fun albumList(activity: LibCameraHomeActivity) =
        pages(activity).first { it.view?.findViewById<View>(R.id.album_list) != null }.requireView().findViewById<RecyclerView>(R.id.album_list)

    /**
     * Reads every adapter position through getAlbumItem and fails on a null entry.
     */
    private fun albums(list: RecyclerView) = (list.adapter as AlbumGridAdapter).let { a -> (0 until a.itemCount).map { a.getAlbumItem(it)!! } }

    /**
     * Entries whose folderPath doesn't begin with '/' are skipped; each of the rest gives its last
     * path segment, such as Camera.
     */
    private fun folders(list: RecyclerView) = albums(list).mapNotNull { it.folderPath?.takeIf { p -> p.startsWith("/") }?.substringAfterLast('/') }

    // A tap on an entry of the album tab, and the fragment it opens once its transition has run.
    private inline fun <reified T> openAlbum(activity: LibCameraHomeActivity, crossinline which: (AlbumItem) -> Boolean): T {
        // Waits until all three folders are listed before any position is read.
        val list = await { albumList(activity).takeIf { folders(it).size == 3 } }
        val position = albums(list).indexOfFirst { which(it) }
        // Scrolling first gives the entry a view holder if it lies off screen; the next line waits
        // for that holder.
        list.scrollToPosition(position)
        await { list.findViewHolderForAdapterPosition(position) }.itemView.performClick()
        // Half a second of main-looper time lets the album's opening transition finish before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // single() throws unless exactly one fragment of type T is attached.
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Waits until the fragment's list holds exactly count entries, then returns their MediaItem
     * names, so a count of 0 waits for an empty list.
     */
    private fun mediaOf(fragment: androidx.fragment.app.Fragment, count: Int) =
        await { fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { (it.adapter as MediaItemAdapter).getCurrentList().size == count } }
            .let(::names)

    @Test
    fun opensOnThePhotosByDayAndTheAlbumTabListsTheFoldersWithCountsAndCovers() {
        val activity = open()
        // Each of the four days gets one header and one photo: 8 entries.
        assertEquals(listOf("day", "a.jpg", "day", "c.jpg", "day", "b.jpg", "day", "d.jpg"), await { timeline(activity)?.takeIf { it.size == 8 } })

        val albums = albums(await { albumList(activity).takeIf { folders(it).size == 3 } }).filter { it.folderPath?.startsWith("/") == true }
        assertEquals(mapOf("Camera" to 2, "Trip" to 1, "Zoo" to 1), albums.associate { it.folderPath!!.substringAfterLast('/') to it.getTotalCount() })
        // b.jpg, the older of Camera's two photos, is Camera's expected cover; Trip and Zoo have
        // one photo each.
        assertEquals(mapOf("Camera" to "b.jpg", "Trip" to "c.jpg", "Zoo" to "d.jpg"), albums.associate { it.folderPath!!.substringAfterLast('/') to it.cover?.fileName })
    }

    @Test
    fun withoutPermissionTheHomeAsksForItAndFillsOnceGranted() {
        // With both permissions denied, the home requests them on start and the shadow records
        // that request.
        shadowOf(context).denyPermissions(*storage)
        val activity = open(loaded = false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(storage.toList(), request.requestedPermissions.toList())

        shadowOf(context).grantPermissions(*storage)
        // The permission result is delivered by hand with both entries granted, as the system
        // would deliver it after its dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        // the grant's sync done before the home reloads its pages, 3 s after it starts (on a device the sync is quicker)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
        // idleFor advances three seconds of main-looper time so the home's delayed reload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        await { timeline(activity)?.takeIf { it.size == 8 } }
    }

    @Test
    fun aSortChangeReSortsTheAlbums() {
        val activity = open()
        // the folders listed first: a sort chosen before they load gives way to the saved one
        await { albumList(activity).takeIf { folders(it).size == 3 } }
        // by date taken, then reversed
        SortHolder.getSortLiveData().value = SortManager(3, 1)
        // By cover date, Zoo's d.jpg is 4 days back, Camera's b.jpg 3 and Trip's c.jpg 2, so this
        // order runs oldest first and SortManager(3, 2) gives the reverse.
        await { albumList(activity).takeIf { folders(it) == listOf("Zoo", "Camera", "Trip") } }
        SortHolder.getSortLiveData().value = SortManager(3, 2)
        await { albumList(activity).takeIf { folders(it) == listOf("Trip", "Camera", "Zoo") } }
    }

    @Test
    fun aSearchTapThatLandsAfterTheHomeSavedItsStateStillOpensTheSearch() {
        val activity = open()
        // The home is stopped before the tap, so the search action lands after its instance state
        // was saved; the fragment is looked for only after the home starts and resumes again.
        controller!!.pause().stop()
        activity.findViewById<androidx.appcompat.widget.Toolbar>(res.ids.ResourceIds.home_toolbar).menu
            .performIdentifierAction(res.ids.ResourceIds.menu_search, 0)
        controller!!.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one SearchFragment shows that the tap was neither lost nor applied twice.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment })
    }

    @Test
    fun theAlbumScreenHoldsOneAlbumListAfterARotation() {
        // recreate destroys the activity and builds it again as a configuration change does; the
        // count then shows the album list was not added again on top of the restored one.
        val album = Robolectric.buildActivity(LibCameraAlbumActivity::class.java).setup().recreate()
        assertEquals(1, album.get().supportFragmentManager.fragments.count { it is BannerAlbumFragment })
        album.pause().stop().destroy()
    }

    @Test
    fun aTappedAlbumListsItsMediaAnotherOpensAfterBackAndLongPressesSelectTwo() {
        val activity = open()
        // Trip's single photo is listed; going back returns to the album tab before Camera is
        // opened.
        assertEquals(listOf("c.jpg"), mediaOf(openAlbum<AlbumChildFragment>(activity) { it.folderPath?.endsWith("/Trip") == true }, 1))
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val album = openAlbum<AlbumChildFragment>(activity) { it.folderPath?.endsWith("/Camera") == true }
        assertEquals(setOf("a.jpg", "b.jpg"), mediaOf(album, 2).toSet())
        // Camera's two photos give the plural subtitle.
        assertEquals("2 photos", album.requireView().findViewById<TextView>(R.id.tv_subtitle).text.toString())

        val list = album.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        (0..1).forEach { await { list.findViewHolderForAdapterPosition(it) }.itemView.findViewById<View>(R.id.iv_image).performLongClick() }
        // Long-pressing each of the first two cells starts a selection and adds both cells to it.
        assertEquals(2, album.selectedCount)
        assertEquals(View.VISIBLE, album.requireView().findViewById<View>(R.id.select_top_bar).visibility)
    }

    /** The detail screen DetailActivityProvider names by default on photo b, opened as a grid opens it: the list, then the item. */
    private fun openDetailOfB(): ActivityController<GalleryDetailActivity> {
        // The MediaItem for b comes from the repository by its URI; !! fails if the row has not
        // been loaded.
        val item = runBlocking { MediaStoreRows.loadedRepository(context).getMediaByUri(b)!! }
        // As a grid does, the list is published first, holding just b with the count set to 0, and
        // then the item goes into the intent.
        GalleryLiveData.mediaListLiveData.value = listOf(item)
        GalleryLiveData.countLiveData.value = 0
        val controller = Robolectric.buildActivity(GalleryDetailActivity::class.java, Intent(context, GalleryDetailActivity::class.java).putExtra("args-items", item)).setup()
        // The detail is ready once its name bar reads b.jpg.
        await { controller.get().findViewById<TextView>(R.id.detail_drag_item_name)?.text?.toString()?.takeIf { it == "b.jpg" } }
        return controller
    }

    @Test
    fun aPhotoMovedToThePrivateAlbumAsksForAPinFirstLeavesThePhotosAndShowsThereAfterTheRightPin() {
        // the app's start once storage access is held: the private folder is made
        MyApp.initGalleryIfPermitted(context)
        val activity = open()
        await { timeline(activity)?.takeIf { it.size == 8 } }
        val detailController = openDetailOfB()
        val detail = detailController.get()

        // "move to private" in the detail's more menu: no PIN yet, so one is set first
        detail.findViewById<View>(R.id.bottom_control_more).performClick()
        // Collects the popup's views level by level and takes the first ListView.
        val list = generateSequence(listOf(shadowOf(context).latestPopupWindow.contentView)) { views -> views.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<ListView>().first()
        // The menu row is picked by its item id, action_delete_now.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == R.id.action_delete_now }
        list.performItemClick(null, row, row.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        val setPin = detail.supportFragmentManager.fragments.first { it is SetPinFragment }
        // The PIN 1234 is typed twice into the same field; later in the test 1234 is accepted and
        // 0000 refused.
        repeat(2) { setPin.requireView().findViewById<EditText>(R.id.set_pin_lockView).setText("1234") }
        // the photo copied to the private folder, the system asked to delete the original: granted
        await { shadowOf(Looper.getMainLooper()).idle(); shadowOf(detail).lastIntentSenderRequest }
        // Deleting b's row answers the intent-sender request that the shadow recorded.
        context.contentResolver.delete(b, null, null)
        // the answer confirmed once the gallery has no sync pending (the move is dropped while one is)
        runBlocking { MediaStoreRows.loadedRepository(context) }
        // Request code 5 with RESULT_OK goes straight to PrivateDetailFragment.
        detail.supportFragmentManager.fragments.first { it is PrivateDetailFragment }.onActivityResult(5, Activity.RESULT_OK, null)
        // After the move the timeline holds three photos and three headers: 6 entries.
        assertEquals(listOf("day", "a.jpg", "day", "c.jpg", "day", "d.jpg"),
            await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); timeline(activity)?.takeIf { it.size == 6 } })
        detailController.pause().stop().destroy()

        // the private album entry refuses a wrong PIN, then lists the photo after the right one
        val pin = openAlbum<SetPinFragment>(activity) { it.type == 8 }
        val input = pin.requireView().findViewById<EditText>(R.id.set_pin_lockView)
        // 0000 differs from the 1234 set above.
        input.setText("0000")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(context.getString(R.string.pin_wrong), pin.requireView().findViewById<TextView>(R.id.set_secret_pin_tips).text.toString())
        assertTrue(activity.supportFragmentManager.fragments.none { it is PrivateAlbumFragment })
        input.setText("1234")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("b.jpg"), mediaOf(activity.supportFragmentManager.fragments.filterIsInstance<PrivateAlbumFragment>().single(), 1))
    }

    @Test
    fun aPhotoMadeFavouriteInTheDetailIsListedInTheFavoritesAlbumAlsoAfterARestartAndLeavesItWhenTakenOff() {
        val activity = open()
        await { timeline(activity)?.takeIf { it.size == 8 } }
        val detailController = openDetailOfB()
        detailController.get().findViewById<View>(R.id.bottom_control_favorite).performClick()
        // Reads the total of the entry of type 3, the one this test treats as Favorites, or null
        // if no such entry is listed.
        val favorites = { list: RecyclerView -> albums(list).firstOrNull { it.type == 3 }?.getTotalCount() }
        // The MemoryUpdatedEvent is posted again on every poll, so the album list keeps reloading
        // until it shows n favourites.
        val counted = { home: LibCameraHomeActivity, n: Int -> await { EventBus.getDefault().post(MemoryUpdatedEvent()); albumList(home).takeIf { favorites(it) == n } } }
        counted(activity, 1)
        detailController.pause().stop().destroy()

        // the gallery started again over what it stored
        val restart = { controller?.pause()?.stop()?.destroy(); MediaStoreRows.forgetRepository(); open() }
        // Forgetting the repository makes open() build a new one over the same database, so the
        // favourite has to come from what was stored.
        val again = restart()
        assertEquals(listOf("b.jpg"), mediaOf(openAlbum<AlbumChildFragment>(again) { it.type == 3 }, 1))

        // the photo opened again: heart off; then heart on and off in this one detail
        val detailAgain = openDetailOfB()
        // b.jpg starts out as a favourite, so the three taps turn it off, on and off: counts 0, 1,
        // 0.
        for (n in listOf(0, 1, 0)) { detailAgain.get().findViewById<View>(R.id.bottom_control_favorite).performClick(); counted(again, n) }
        detailAgain.pause().stop().destroy()
        val last = restart()
        // After a second restart, the favourite taken off by the last tap stays gone.
        counted(last, 0)
        assertEquals(emptyList<String>(), mediaOf(openAlbum<AlbumChildFragment>(last) { it.type == 3 }, 0))
    }

    // Each photo a real JPEG of one colour, camera-sized.
    private fun paint(path: String, colour: Int) = File(Environment.getExternalStorageDirectory(), path).outputStream().use {
        // eraseColor fills every pixel with one colour, so the JPEG decodes to that colour within
        // compression error.
        Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    // The photo colours a window shows over more than a few pixels, as it draws to the screen.
    private fun drawn(activity: Activity): Set<Int> {
        val root = activity.window.decorView
        // Draws the whole window, decor included, into a bitmap the size of the decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val colours = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Sums the absolute RGB differences for each pixel; a pixel counts toward a colour when
        // the sum is under 30, so (250, 10, 5) against RED gives 5+10+5 = 20. A colour is reported
        // when more than 400 pixels match it.
        return colours.filter { c -> pixels.count { p -> abs(Color.red(p) - Color.red(c)) + abs(Color.green(p) - Color.green(c)) + abs(Color.blue(p) - Color.blue(c)) < 30 } > 400 }.toSet()
    }

    /**
     * NATIVE graphics mode makes drawing and JPEG decoding produce real pixels, and the qualifiers
     * fix a 360x640 dp screen at xhdpi.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun theGridTheFavoritesAlbumAndTheDetailDrawThePhotos() {
        paint("DCIM/Camera/a.jpg", Color.RED)
        paint("DCIM/Camera/b.jpg", Color.GREEN)
        paint("Pictures/Trip/c.jpg", Color.BLUE)
        paint("Pictures/Zoo/d.jpg", Color.YELLOW)
        val activity = open()
        await { timeline(activity)?.takeIf { it.size == 8 } }
        // containsAll needs red, green and blue on screen and lets other colours show as well.
        await { drawn(activity).takeIf { it.containsAll(listOf(Color.RED, Color.GREEN, Color.BLUE)) } }

        // a.jpg opened from its cell
        val list = pages(activity).first { it is app.gallery.fragment.PhotoGridFragment }.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The position is looked up in the adapter's list with headers included, so it matches the
        // view holder's adapter position.
        val position = (list.adapter as MediaItemAdapter).getCurrentList().indexOfFirst { (it as? MediaItem)?.fileName == "a.jpg" }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val detailController = Robolectric.buildActivity(GalleryDetailActivity::class.java, intent).setup()
        // The detail must draw a.jpg's red and no other photo colour.
        await { drawn(detailController.get()).takeIf { it == setOf(Color.RED) } }

        // a.jpg made favourite there; the Favorites album hides the albums page under it, and a tap on its cell opens a.jpg
        detailController.get().findViewById<View>(R.id.bottom_control_favorite).performClick()
        // The type 3 total reaches 1 once a.jpg is stored as a favourite.
        await { EventBus.getDefault().post(MemoryUpdatedEvent()); albumList(activity).takeIf { albums(it).first { a -> a.type == 3 }.getTotalCount() == 1 } }
        detailController.pause().stop().destroy()
        val favorites = openAlbum<AlbumChildFragment>(activity) { it.type == 3 }
        mediaOf(favorites, 1)
        await { drawn(activity).takeIf { it == setOf(Color.RED) } }
        favorites.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
        // The tap in the album starts a detail, whose intent is read from the home's shadow.
        val fromAlbum = Robolectric.buildActivity(GalleryDetailActivity::class.java, shadowOf(activity).nextStartedActivity!!).setup().get()
        await { drawn(fromAlbum).takeIf { it == setOf(Color.RED) } }
    }

    // The system's trash request done: the row is trashed until its expiry.
    private fun trash(uri: Uri, trashed: Boolean) = context.contentResolver.update(uri, ContentValues().apply {
        put(MediaStore.MediaColumns.IS_TRASHED, if (trashed) 1 else 0)
        // DATE_EXPIRES is in seconds: 30 days after now, divided by 1000.
        put(MediaStore.MediaColumns.DATE_EXPIRES, (now + 30 * MediaStoreRows.DAY) / 1000)
    }, null, null)

    @Test
    fun aTrashedPhotoShowsInTheRecycleBinAndRestoreBringsItBackThenEmptyRemovesIt() {
        // b is trashed before the home opens, so it is already in the bin when the home first
        // loads.
        trash(b, true)
        val activity = open()
        val bin = openAlbum<RecycleBinFragment>(activity) { it.type == 4 }
        assertEquals(listOf("b.jpg"), mediaOf(bin, 1))

        // The recover tap is answered by un-trashing the row and sending request code 7 with
        // RESULT_OK.
        bin.requireView().findViewById<View>(R.id.select_recover_layout).performClick()
        trash(b, false)
        bin.onActivityResult(7, Activity.RESULT_OK, null)
        mediaOf(bin, 0)
        // back in its album: Camera holds a.jpg and b.jpg again (the list reloads on the repository's change notice,
        // which can come before the restored row is read: sent again until it is)
        await { EventBus.getDefault().post(MemoryUpdatedEvent()); albumList(activity).takeIf { list -> (list.adapter as AlbumGridAdapter).let { a ->
            (0 until a.itemCount).mapNotNull(a::getAlbumItem).firstOrNull { it.folderPath?.endsWith("/Camera") == true }?.getTotalCount() == 2 } } }

        trash(b, true)
        // refreshData makes the bin read the rows again after b is trashed once more.
        bin.refreshData()
        mediaOf(bin, 1)
        bin.requireView().findViewById<View>(R.id.select_delete_layout).performClick()
        // the system's delete request done
        context.contentResolver.delete(b, null, null)
        // Code 2 with RESULT_OK follows the row's deletion, after which the bin is expected to be
        // empty.
        bin.onActivityResult(2, Activity.RESULT_OK, null)
        mediaOf(bin, 0)
    }

    @Test
    fun aVideoTappedInTheVideosAlbumIsTheOneTheViewerOpensAt() {
        // the album lists the newer x first; by path y comes first
        MediaStoreRows.video(context, "DCIM/Camera", "x.mp4", now - 5 * MediaStoreRows.DAY)
        MediaStoreRows.video(context, "DCIM/Camera", "y.mp4", now - 6 * MediaStoreRows.DAY)
        // The entry of type 2 opens the album that holds x.mp4 and y.mp4.
        val album = openAlbum<AlbumChildFragment>(open()) { it.type == 2 }
        assertEquals(listOf("x.mp4", "y.mp4"), mediaOf(album, 2))
        val list = album.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // a cell takes taps once its thumbnail has loaded (or failed to)
        GalleryLiveData.countLiveData.value = -1
        // -1 marks the count as not yet set: the tap on the second cell is retried until the count
        // LiveData changes, and the new value must be 1, y.mp4's position.
        assertEquals(1, await { list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.iv_image)?.performClick()
            GalleryLiveData.countLiveData.value?.takeIf { it != -1 } })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aPortraitAlbumPinchedToTwoColumnsKeepsEachPhotoOfAPairInItsShape() {
        // Both photos are 40x30, the size MediaStoreRows.insert records.
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_1.jpg", now - 2 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/cutout", "CUTOUT_2.jpg", now - MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context) }
        // The album is opened directly by its path, with media type 1.
        val intent = Intent(context, CutoutAlbumChildrenActivity::class.java)
            .putExtra("key-album-path", File(Environment.getExternalStorageDirectory(), "Pictures/cutout").path).putExtra("args-media-type", 1)
        val album = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup()
        val grid = album.get().findViewById<ScaleRecyclerView>(R.id.recycler_view)
        await { grid.findViewHolderForAdapterPosition(1) }
        // pinched in until the photos sit two to a row
        repeat(3) { if ((grid.layoutManager as GridLayoutManager).spanCount > 2) grid.onScaleListener!!.zoomIn() }
        // Waits until both cells are wider than a third of the grid, which shows the layout has
        // reached two columns.
        val cells = await { (0..1).map { grid.findViewHolderForAdapterPosition(it)?.itemView }.takeIf { it.all { c -> c != null && c.width > grid.width / 3 } } }
        // each photo is 40x30: both cells keep its 4:3 shape side by side across the list
        cells.forEach { assertEquals(4f / 3, it!!.width.toFloat() / it.height, 0.05f) }
        album.pause().stop().destroy()
    }
}
