/*
 * Opens SearchActivity over two photos taken 69 days apart, types the month label of the newer one
 * and presses the search key. It then waits until the result list shows one cell and checks which
 * photo that cell holds and what the count line says.
 */
package com.fenvaro.photos.gallery.common.ui.search

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.date.util.MediaDurationFormatter
import com.fenvaro.photos.gallery.data.MediaStoreRows
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import ui.adapter.MediaItemAdapter

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theSearchScreenFindsAPhotoByItsMonth() {
        MediaStoreRows.install()
        val now = System.currentTimeMillis()
        MediaStoreRows.image(context, "DCIM/Camera", "beach.jpg", now - MediaStoreRows.DAY)
        // 70 days back lies 69 days before beach.jpg, which is longer than any month, so the two
        // photos never share a month label.
        MediaStoreRows.image(context, "DCIM/Camera", "city.jpg", now - 70 * MediaStoreRows.DAY)
        runBlocking { MediaStoreRows.loadedRepository(context).refresh() }

        val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val activity = controller.get()
        val edit = activity.findViewById<EditText>(R.id.edt_search)
        edit.setText(MediaDurationFormatter.formatMonthLabel(now - MediaStoreRows.DAY))
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = { activity.findViewById<RecyclerView>(R.id.search_result_list) }
        // The list is looked up again on each poll; while it is missing, the safe call keeps the
        // check false.
        runBlocking { MediaStoreRows.waitFor { shadowOf(Looper.getMainLooper()).idle(); list()?.childCount == 1 } }
        assertEquals("beach.jpg", ((list().adapter as MediaItemAdapter).getItemAt(0) as MediaItem).fileName)
        // A single match gives the singular "1 item".
        assertEquals("1 item", activity.findViewById<TextView>(R.id.search_result_count).text.toString())
        controller.pause().stop().destroy()
    }
}

