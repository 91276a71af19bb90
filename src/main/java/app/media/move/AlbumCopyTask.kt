/*
 * Moves media items into a sibling folder named after a target album and records each move in the
 * media store and the app database. For each item, the file is copied and the source deleted. A
 * media store row is then inserted for the new path, or the existing row is updated when insert
 * returns no uri, and the bucket id the store assigned is read back. The database row is replaced
 * when the store id changed and updated otherwise. Successful moves collect in two lists, which
 * commit later reports to the data source as deletions and changes.
 */
package app.media.move

import android.content.ContentResolver
import android.content.ContentUris
import com.fenvaro.photos.gallery.data.MediaRepository as DataSourceContract
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import files.FileUtils
import app.date.util.ErrorLogger
import java.io.File
import java.io.IOException

class AlbumCopyTask(
    private val albumItem: AlbumItem,
    private val albumName: String,
    private val contentResolver: ContentResolver,
    private val dataSource: DataSourceContract,
    mUpdatedMediaItems: List<MediaItem>,
    private val appMediaDao: MediaDao,
    listener: SyncProgressListener?
) : MediaBatchTask(mUpdatedMediaItems, listener) {

    /**
     * New copies, reported as changed by commit; filled together with movedItems, so both lists
     * gain one entry per successful item.
     */
    private val insertedItems = mutableListOf<MediaItem>()
    /**
     * Source items that were moved, reported as deleted by commit.
     */
    private val movedItems = mutableListOf<MediaItem>()

    /**
     * Sends each list to the data source only when it is non-empty, using whatever processItem has
     * accumulated up to the call.
     */
    override fun commit() {
        if (movedItems.size > 0) {
            dataSource.notifyItemsDeleted(movedItems)
        }
        if (insertedItems.size > 0) {
            dataSource.notifyItemsChanged(insertedItems)
        }
    }

    override fun processItem(mediaItem: MediaItem) {
        // A null album path, folder name or item path ends the item quietly, with nothing copied
        // and nothing recorded.
        val folderPath = albumItem.folderPath?: return
        val folderPathBuild = StringBuilder(folderPath)
        // The album's name, or the item's mimeType2 when that is null, is treated as the last
        // segment of folderPath, and only its length picks the span to replace. Example:
        // folderPath /sdcard/DCIM/Old, name Old and albumName New give span 13..16 and
        // /sdcard/DCIM/New.
        val mimeType2 = albumItem.name ?: mediaItem.mimeType2 ?: return
        // Replace the trailing folder name with the target album name
        folderPathBuild.replace(folderPath.length - mimeType2.length, folderPath.length, albumName)
        val replacedPath = folderPathBuild.toString()
        val fileOld = File(mediaItem.path?: return)
        val newFilePath = replacedPath + File.separator + mediaItem.fileName
        val newFile = File(newFilePath)
        try {
            FileUtils.copyFile(fileOld, newFile)
            // The source file is removed as soon as the copy returns, before any media store work.
            FileUtils.deleteFile(fileOld)

            val newMediaItem = mediaItem.copyItem()
            newMediaItem.mimeType2 = albumName
            newMediaItem.path = newFilePath
            val values = newMediaItem.toContentValues()
            // The id and bucket are dropped so the inserted row gets values assigned by the media
            // store; bucket_id is read back from the new row below.
            values.remove("_id")
            values.remove("bucket_id")

            val insertUri = contentResolver.insert(newMediaItem.insertUri, values)
            if (insertUri != null) {
                val newId = ContentUris.parseId(insertUri).toInt()
                newMediaItem.mediaStoreId = newId
                val cursor =
                    contentResolver.query(
                        insertUri, arrayOf("bucket_id"), null, null, null
                    )
                if (cursor != null && cursor.moveToFirst()) {
                    val bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"))
                    newMediaItem.bucketId = bucketId
                    cursor.close()
                }
                // A different id means a new row, so the database entry for the old item is
                // deleted and the copy is inserted; with the same id the existing entry is updated
                // in place.
                if (newId != mediaItem.mediaStoreId) {
                    when (mediaItem) {
                        is ImageItem -> {
                            appMediaDao.deleteImage(mediaItem)
                            appMediaDao.insertImage(newMediaItem as ImageItem)
                        }
                        is VideoItem -> {
                            appMediaDao.deleteVideo(mediaItem)
                            appMediaDao.insertVideo(newMediaItem as VideoItem)
                        }
                    }
                } else {
                    when (mediaItem) {
                        is ImageItem -> appMediaDao.updateImage(newMediaItem as ImageItem)
                        is VideoItem -> appMediaDao.updateVideo(newMediaItem as VideoItem)
                    }
                }
                mediaItem.delete(contentResolver)
            } else {
                // When insert yields no uri, the row at the copy's externalUri is updated with the
                // same values instead, and its bucket id is read back the same way.
                contentResolver.update(
                    newMediaItem.externalUri!!,
                    values,
                    null,
                    null
                )
                val query =
                    contentResolver.query(
                        newMediaItem.externalUri!!,
                        arrayOf("bucket_id"),
                        null,
                        null,
                        null
                    )
                if (query != null && query.moveToFirst()) {
                    val bucketId =
                        query.getInt(query.getColumnIndex("bucket_id"))
                    newMediaItem.bucketId = bucketId
                    query.close()
                }
                when (mediaItem) {
                    is ImageItem -> appMediaDao.updateImage(newMediaItem as ImageItem)
                    is VideoItem -> appMediaDao.updateVideo(newMediaItem as VideoItem)
                }
            }
            // Recorded only after every media store and database step above has returned without
            // throwing.
            insertedItems.add(newMediaItem)
            movedItems.add(mediaItem)
        } catch (e: IOException) {
            // On an IOException from the file steps, the new file is removed if it exists, and the
            // item is added to neither list.
            ErrorLogger.log("IOException", "IOException : ${e.message}")
            if (newFile.exists()) {
                FileUtils.deleteFile(newFile)
            }
        }
    }
}
