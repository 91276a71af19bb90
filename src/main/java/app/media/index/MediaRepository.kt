/*
 * Holds the state for indexing media: the DAO and content resolver it is built with, an initially
 * empty item list, the public Pictures, DCIM and Downloads paths read once at construction,
 * Screenshots and ScreenRecorder subfolder paths under the first two, five StorageInfo values
 * built with codes 1 to 5, and a multimap of items keyed by Int. Only albumType1 is public.
 */
package app.media.index

import android.content.ContentResolver
import android.os.Environment
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.io.File
import model.StorageInfo
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap

class MediaRepository(private val mediaDao: MediaDao, private val contentResolver: ContentResolver) {
    private val mediaItems: MutableList<MediaItem> = ArrayList()
    private val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
    private val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    private val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
    private var screenshotsDir = picturesDir + File.separator + "Screenshots"
    private var screenRecorderDir = picturesDir + File.separator + "ScreenRecorder"
    private var dcimScreenshotsDir = dcimDir + File.separator + "Screenshots"
    private var dcimScreenRecorderDir = dcimDir + File.separator + "ScreenRecorder"
    val albumType1 = StorageInfo(1)
    private val albumType2 = StorageInfo(2)
    private val albumType4 = StorageInfo(4)
    private val albumType5 = StorageInfo(5)
    private val albumType3 = StorageInfo(3)
    /**
     * Keeps every item added under a key, duplicates included, in the order they were added.
     */
    private val indexedItems = ArrayListValuedHashMap<Int, MediaItem>()

    companion object
}
