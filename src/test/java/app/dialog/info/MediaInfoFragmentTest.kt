/*
 * A Robolectric test that the media info dialog shows an image's file name, size, date, path and
 * resolution. The item's size field is -1 while its file on disk holds 2048 bytes, and the size
 * text must equal the formatter's output for 2048. So the shown size has to come from the file,
 * not from the field.
 */
package app.dialog.info

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.simple.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaInfoFragmentTest {
    @Test
    fun infoShowsNameSizeDateAndPath() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val file = File(activity.cacheDir, "IMG_0001.jpg").apply { writeBytes(ByteArray(2048)) }
        val item = ImageItem(7).apply {
            path = file.path
            size = -1
            width = 4000
            height = 3000
            dateTaken = 1_700_000_000_000L
        }
        val info = MediaInfoFragment.newInstance(item)
        info.show(activity.supportFragmentManager, "info")
        // Running the pending transactions attaches the dialog, so its view exists before the
        // lookups below.
        activity.supportFragmentManager.executePendingTransactions()

        fun text(id: Int) = info.requireView().findViewById<TextView>(id).text.toString()
        assertEquals("IMG_0001.jpg", text(R.id.name))
        assertEquals(app.util.AppUtils.formatFileSize(2048), text(R.id.size))
        assertEquals(app.date.util.MediaDurationFormatter.formatDate(item.dateTaken), text(R.id.time))
        assertEquals(file.path, text(R.id.path))
        // Resolution is shown as width, then " x ", then height.
        assertEquals("4000 x 3000", text(R.id.resolution))
    }
}
