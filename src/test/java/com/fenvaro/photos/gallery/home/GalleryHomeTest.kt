package com.fenvaro.photos.gallery.home

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import adapter.AlbumGridAdapter
import album.SortHolder
import com.fenvaro.photos.gallery.CGallery
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.common.lib.ui.child.RecycleBinFragment
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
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
import sort.SortManager
import ui.adapter.MediaItemAdapter

@RunWith(RobolectricTestRunner::class)
class GalleryHomeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    private var controller: ActivityController<LibCameraHomeActivity>? = null
    private lateinit var b: Uri

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        MediaStoreRows.install()
        // the preferences object is kept across tests in one sandbox: start with no PIN stored
        app.prefs.AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreRows.image(context, "DCIM/Camera", "a.jpg", now - MediaStoreRows.DAY)
        b = MediaStoreRows.image(context, "DCIM/Camera", "b.jpg", now - 3 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Trip", "c.jpg", now - 2 * MediaStoreRows.DAY)
        MediaStoreRows.image(context, "Pictures/Zoo", "d.jpg", now - 4 * MediaStoreRows.DAY)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        SortHolder.getSortLiveData().value = null
    }

    private fun <T> await(read: () -> T?): T = runBlocking {
        var value: T? = null
        MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); value = read(); value != null }
        value!!
    }

    // The gallery's home as CGallery starts it.
    private fun open(): LibCameraHomeActivity {
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        CGallery.startHomeActivity(caller, true)
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(LibCameraHomeActivity::class.java, intent).also { controller = it }.setup().get()
    }

    private fun pages(activity: LibCameraHomeActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<HomePagerFragment>().first().childFragmentManager.fragments

    private fun names(list: RecyclerView) = (list.adapter as MediaItemAdapter).getCurrentList().filterIsInstance<MediaItem>().map { it.fileName }

    private fun albumList(activity: LibCameraHomeActivity) =
        pages(activity).first { it.view?.findViewById<View>(R.id.album_list) != null }.requireView().findViewById<RecyclerView>(R.id.album_list)

    private fun folders(list: RecyclerView) = (list.adapter as AlbumGridAdapter).let { a ->
        (0 until a.itemCount).mapNotNull { a.getAlbumItem(it)?.folderPath?.takeIf { p -> p.startsWith("/") }?.substringAfterLast('/') }
    }

    // opened as the album list opens it (a click goes through a transition whose anim ids this build lacks)
    private fun show(activity: LibCameraHomeActivity, fragment: Fragment) = fragment.also {
        activity.supportFragmentManager.beginTransaction().add(R.id.fragment_container, it).commitNow()
    }

    private fun mediaOf(fragment: Fragment, count: Int) =
        await { fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { (it.adapter as MediaItemAdapter).getCurrentList().size == count } }
            .let(::names)

    @Test
    fun opensOnThePhotosNewestFirstAndTheAlbumTabListsTheFolders() {
        val activity = open()
        val photos = pages(activity).first { it is app.gallery.fragment.PhotoGridFragment }
        val grid = await { photos.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { names(it).size == 4 } }
        assertEquals(listOf("a.jpg", "c.jpg", "b.jpg", "d.jpg"), names(grid))

        val albums = await { albumList(activity).takeIf { folders(it).size == 3 } }
        assertEquals(setOf("Camera", "Trip", "Zoo"), folders(albums).toSet())
    }

    @Test
    fun aSortChangeReSortsTheAlbums() {
        val activity = open()
        // the folders listed first: a sort chosen before they load gives way to the saved one
        await { albumList(activity).takeIf { folders(it).size == 3 } }
        // by date taken, then reversed
        SortHolder.getSortLiveData().value = SortManager(3, 1)
        await { albumList(activity).takeIf { folders(it) == listOf("Zoo", "Camera", "Trip") } }
        SortHolder.getSortLiveData().value = SortManager(3, 2)
        await { albumList(activity).takeIf { folders(it) == listOf("Trip", "Camera", "Zoo") } }
    }

    // The system's trash request done: the row is trashed until its expiry.
    private fun trash(uri: Uri, trashed: Boolean) = context.contentResolver.update(uri, ContentValues().apply {
        put(MediaStore.MediaColumns.IS_TRASHED, if (trashed) 1 else 0)
        put(MediaStore.MediaColumns.DATE_EXPIRES, (now + 30 * MediaStoreRows.DAY) / 1000)
    }, null, null)

    @Test
    fun aTrashedPhotoShowsInTheRecycleBinAndRestoreBringsItBackThenEmptyRemovesIt() {
        trash(b, true)
        val activity = open()
        val bin = show(activity, RecycleBinFragment.FACTORY3.newInstance(null)) as RecycleBinFragment
        assertEquals(listOf("b.jpg"), mediaOf(bin, 1))

        bin.requireView().findViewById<View>(R.id.select_recover_layout).performClick()
        trash(b, false)
        bin.onActivityResult(7, Activity.RESULT_OK, null)
        mediaOf(bin, 0)
        // back in its album: Camera holds a.jpg and b.jpg again
        await { albumList(activity).takeIf { list -> (list.adapter as AlbumGridAdapter).let { a ->
            (0 until a.itemCount).mapNotNull(a::getAlbumItem).firstOrNull { it.folderPath?.endsWith("/Camera") == true }?.getTotalCount() == 2 } } }

        trash(b, true)
        bin.refreshData()
        mediaOf(bin, 1)
        bin.requireView().findViewById<View>(R.id.select_delete_layout).performClick()
        // the system's delete request done
        context.contentResolver.delete(b, null, null)
        bin.onActivityResult(2, Activity.RESULT_OK, null)
        mediaOf(bin, 0)
    }
}
