/*
 * Moves gallery media into another album folder and keeps the MediaStore, the app's MediaDao rows
 * and the featured rows in step. moveItemsToAlbum and moveItemsToAlbumName pick a free destination
 * file for each item, then moveMediaFile performs the move. On Android Q and later it inserts a
 * new MediaStore entry and streams the content into it. Otherwise it copies the file and inserts
 * or updates the MediaStore entry directly. Each move records the item's old and new records in
 * two shared lists, which the public methods clear first and return as a pair.
 */
package app.media.move

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.os.Build
import android.provider.MediaStore
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.MediaStoreObserver
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.date.util.AlbumConfig
import app.date.util.MediaStoreMover as MediaStoreHelper
import files.FileNameUtils
import files.FileUtils
import java.io.File
import java.io.IOException
import java.nio.file.Files

/**
 * Per-call results live in fields, so one instance should run one move at a time. The lists
 * returned by a call are these same fields, and the next call clears them.
 */
class MediaStoreMover(
    private val mAppMediaDao: MediaDao,
    private val mContentResolver: ContentResolver
) {

    /**
     * Holds the new record of each moved item and is index-aligned with mOriginalItems. Every add
     * here is paired with an add there for the same move.
     */
    private val mUpdatedItems: ArrayList<MediaItem> = ArrayList()

    /**
     * Holds the record each item had before its move. For an item already in the target album, the
     * same object appears in both lists.
     */
    private val mOriginalItems: ArrayList<MediaItem> = ArrayList()

    /**
     * Nothing happens when the item has no path or fromFile is null. fromFile is the destination
     * file and filePath is its path. The callers here never pass mnotify, so it stays false.
     */
    private fun moveMediaFile(
        fromFile: File?,
        mediaItem: MediaItem,
        filePath: String,
        mnotify: Boolean = false
    ) {
        // The old path is needed by the direct-copy branch, to copy from and to delete the source
        // afterwards.
        val oldFilePath = mediaItem.path ?: return
        val oldFile = File(oldFilePath)
        if (fromFile != null) {
            var featureItem: MediaItem? = null
            // For featured items, the stored featured row becomes dbMediaItem and the passed item
            // is kept as featureItem. For plain items, the passed item is dbMediaItem and
            // featureItem is the DAO's row for its id. Any other item gets no featureItem. If the
            // DAO finds no featured row, dbMediaItem is null and nothing moves.
            var dbMediaItem: MediaItem? = when (mediaItem) {
                is FeaturedImageItem -> {
                    featureItem = mediaItem
                    mAppMediaDao.findFeaturedImage(mediaItem.mediaStoreId)
                }
                is FeaturedVideoItem -> {
                    featureItem = mediaItem
                    mAppMediaDao.findFeaturedVideo(mediaItem.mediaStoreId)
                }
                is ImageItem -> {
                    featureItem = mAppMediaDao.findImageById(mediaItem.mediaStoreId)
                    mediaItem
                }
                is VideoItem -> {
                    featureItem = mAppMediaDao.findVideoById(mediaItem.mediaStoreId)
                    mediaItem
                }
                else -> mediaItem
            }
            if (dbMediaItem != null) {
                // The changes go into a copy, so dbMediaItem keeps its old values; those old
                // values are later deleted and returned as the original.
                val newMediaItem = dbMediaItem.copyItem()
                // The destination folder name is stored in mimeType2, and fileName and path are
                // pointed at the new file.
                val newBucketId = fromFile.parentFile?.name
                newMediaItem.mimeType2 = newBucketId
                newMediaItem.fileName = fromFile.name
                newMediaItem.path = filePath
                // _ID and BUCKET_ID are dropped so the inserted or updated MediaStore row does not
                // carry the old item's identifiers. The new bucket id is read back after the
                // insert.
                val contentValues = newMediaItem.toContentValues().apply {
                    remove(MediaStore.MediaColumns._ID)
                    remove(MediaStore.MediaColumns.BUCKET_ID)
                }
                // Because mnotify is always false here, Android Q and later always take this
                // insert-and-stream branch.
                if (AlbumConfig.isAndroidQOrLater && !mnotify) {
                    // insert a new MediaStore entry and stream the content into it
                    val notifyValues = ContentValues()
                    val isImage = newMediaItem is ImageItem
                    // Without a relative path nothing is inserted, so the item stays where it is
                    // and is not added to the result lists.
                    val relativePath = MediaStoreHelper.getRelativePath(fromFile, isVideo = !isImage)
                    if (isImage) {
                        notifyValues.put(
                            MediaStore.Images.Media.DATE_TAKEN,
                            newMediaItem.dateTaken
                        )
                        notifyValues.put(
                            MediaStore.Images.Media.DISPLAY_NAME,
                            newMediaItem.fileName
                        )
                        notifyValues.put(MediaStore.Images.Media.TITLE, newMediaItem.title)
                        if (relativePath != null) {
                            notifyValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                            // If insert returns a null URI, the rest is skipped and the item is
                            // left unmoved.
                            val notifyImageUri = mContentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                notifyValues
                            )
                            // The old item's content is read through its queryUri and written into
                            // the new entry. The steps below run only if that copy reports
                            // success.
                            notifyImageUri?.let { uri ->
                                mContentResolver.openInputStream(newMediaItem.queryUri).use { inputStream ->
                                    if (MediaStoreHelper.copyStreamToUri(
                                            mContentResolver,
                                            uri,
                                            inputStream
                                        )
                                    ) {
                                        // Reads the new entry back so the ImageItem is built with
                                        // the id and columns that MediaStore assigned.
                                        val newCursor = mContentResolver.query(
                                            uri,
                                            ImageItem.CREATOR.allColumns,
                                            null,
                                            null,
                                            null
                                        )
                                        if (newCursor != null && newCursor.moveToFirst()) {
                                            // The old DAO row is deleted before the new one is
                                            // inserted. The app-only fields below are taken from
                                            // the old record because the cursor carries only
                                            // MediaStore columns.
                                            mAppMediaDao.deleteImage(dbMediaItem as ImageItem)
                                            ImageItem.CREATOR.fromCursor(newCursor)?.apply {
                                                exists = newMediaItem.exists
                                                dateText = newMediaItem.dateText
                                                locationText = newMediaItem.locationText
                                                description = newMediaItem.description
                                                album = newMediaItem.album
                                                sourceText = newMediaItem.sourceText
                                                hash = newMediaItem.hash
                                                mAppMediaDao.insertImage(this)
                                                // The old MediaStore entry is removed only after the
                                                // new entry holds the content and has been stored in
                                                // the DAO.
                                                mContentResolver.delete(
                                                    dbMediaItem.queryUri,
                                                    null
                                                )
                                                mUpdatedItems.add(this)
                                                mOriginalItems.add(dbMediaItem)

                                                // featured
                                                if (featureItem != null && featureItem is FeaturedImageItem) {
                                                    // A featured row is rebuilt only when featureItem is
                                                    // a FeaturedImageItem. The old row is deleted and a
                                                    // new one is built from the new item with the same
                                                    // featureTag.
                                                    mAppMediaDao.deleteFeaturedImage(featureItem)
                                                    val newFolderName = featureItem.featureTag
                                                    val newFeatureItem = FeaturedImageItem(this)
                                                    newFeatureItem.featureTag = newFolderName
                                                    mAppMediaDao.insertFeaturedImage(newFeatureItem)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (newMediaItem is VideoItem) {
                        // Mirrors the image branch. The differences are that it reads
                        // VideoItem.CREATOR.projection, moves with moveToNext, and deletes the old
                        // DAO row only after the new row is built.
                        notifyValues.put(
                            MediaStore.Video.Media.DATE_TAKEN,
                            newMediaItem.dateTaken
                        )
                        notifyValues.put(
                            MediaStore.Video.Media.DISPLAY_NAME,
                            newMediaItem.fileName
                        )
                        notifyValues.put(MediaStore.Video.Media.TITLE, newMediaItem.title)
                        if (relativePath != null) {
                            notifyValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                            val notifyVideoUri = mContentResolver.insert(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                notifyValues
                            )
                            notifyVideoUri?.let { uri ->
                                mContentResolver.openInputStream(newMediaItem.queryUri).use { inputStream ->
                                    if (MediaStoreHelper.copyStreamToUri(
                                            mContentResolver,
                                            uri,
                                            inputStream
                                        )
                                    ) {
                                        val newCursor = mContentResolver.query(
                                            uri,
                                            VideoItem.CREATOR.projection,
                                            null,
                                            null,
                                            null
                                        )
                                        // On a freshly returned cursor, moveToNext lands on the
                                        // first row, just as moveToFirst does in the image branch.
                                        if (newCursor != null && newCursor.moveToNext()) {
                                            VideoItem.CREATOR.fromCursor(newCursor)?.apply {
                                                exists = newMediaItem.exists
                                                dateText = newMediaItem.dateText
                                                locationText = newMediaItem.locationText
                                                description = newMediaItem.description
                                                album = newMediaItem.album
                                                sourceText = newMediaItem.sourceText
                                                hash = newMediaItem.hash
                                                // The old video row is deleted and the new one
                                                // inserted only once fromCursor has produced a
                                                // VideoItem.
                                                mAppMediaDao.deleteVideo(dbMediaItem as VideoItem)
                                                mAppMediaDao.insertVideo(this)
                                                mContentResolver.delete(
                                                    dbMediaItem.queryUri,
                                                    null
                                                )
                                                mUpdatedItems.add(this)
                                                mOriginalItems.add(dbMediaItem)

                                                // featured
                                                if (featureItem != null && featureItem is FeaturedVideoItem) {
                                                    // Same rebuild as for images: the old featured video
                                                    // row is replaced by one for the new item with the
                                                    // same featureTag.
                                                    mAppMediaDao.deleteFeaturedVideo(featureItem)
                                                    val newFolderName = featureItem.featureTag
                                                    val newFeatureItem = FeaturedVideoItem(this)
                                                    newFeatureItem.featureTag = newFolderName
                                                    mAppMediaDao.insertFeaturedVideo(newFeatureItem)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // copy the file directly and register the copy with the MediaStore
                    try {
                        // On Android R and later, Files.copy is tried first and FileUtils.copyFile
                        // is the fallback on any IOException. That includes the exception
                        // Files.copy throws when the destination already exists.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            try {
                                Files.copy(oldFile.toPath(), fromFile.toPath())
                            } catch (e: IOException) {
                                FileUtils.copyFile(oldFile, fromFile)
                            }
                        } else {
                            FileUtils.copyFile(oldFile, fromFile)
                        }
                        // Inserting contentValues at insertUri registers the copied file. The id
                        // in the returned URI becomes the new mediaStoreId; for example, a URI
                        // ending in /42 gives 42.
                        val newUri = mContentResolver.insert(
                            newMediaItem.insertUri,
                            contentValues
                        )
                        if (newUri != null) {
                            val id = ContentUris.parseId(newUri).toInt()
                            newMediaItem.mediaStoreId = id
                            val newCursor = mContentResolver.query(
                                newMediaItem.externalUri!!,
                                arrayOf(MediaStore.MediaColumns.BUCKET_ID),
                                null,
                                null,
                                null
                            )
                            newCursor?.apply {
                                if (moveToFirst()) {
                                    // The bucket id is read from the new entry because it was
                                    // removed from contentValues before the insert.
                                    val newBucketId =
                                        getInt(getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                                    newMediaItem.bucketId = newBucketId
                                    close()
                                }
                            }
                            // A different id means a new MediaStore entry, so the old DAO row is
                            // replaced by a delete and an insert. An equal id means the same
                            // entry, so the row is updated in place.
                            if (id != dbMediaItem.mediaStoreId) {
                                if (dbMediaItem is ImageItem) {
                                    mAppMediaDao.deleteImage(dbMediaItem)
                                    mAppMediaDao.insertImage(newMediaItem as ImageItem)
                                } else if (dbMediaItem is VideoItem) {
                                    mAppMediaDao.deleteVideo(dbMediaItem)
                                    mAppMediaDao.insertVideo(newMediaItem as VideoItem)
                                }
                            } else {
                                if (dbMediaItem is ImageItem) {
                                    mAppMediaDao.updateImage(newMediaItem as ImageItem)
                                } else if (dbMediaItem is VideoItem) {
                                    mAppMediaDao.updateVideo(newMediaItem as VideoItem)
                                }
                            }
                            mUpdatedItems.add(newMediaItem)
                            mOriginalItems.add(dbMediaItem)
                            // The old MediaStore entry and the old file are removed only after the
                            // DAO holds the new record.
                            mContentResolver.delete(dbMediaItem.externalUri!!, null, null)
                            if (oldFile.exists()) {
                                FileUtils.deleteFile(oldFile)
                            }
                        } else {
                            // When insert returns null, the entry at newMediaItem.externalUri is
                            // updated with the new values and the DAO row is updated to match. A
                            // SQLiteConstraintException is printed, and that item is not added to
                            // the result lists.
                            try {
                                mContentResolver.update(
                                    newMediaItem.externalUri!!,
                                    contentValues,
                                    null,
                                    null
                                )
                                val newCursor = mContentResolver.query(
                                    newMediaItem.externalUri!!,
                                    arrayOf(MediaStore.MediaColumns.BUCKET_ID),
                                    null,
                                    null,
                                    null
                                )
                                newCursor?.apply {
                                    if (moveToFirst()) {
                                        val newBucketId =
                                            getInt(getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                                        newMediaItem.bucketId = newBucketId
                                        close()
                                    }
                                }
                                if (dbMediaItem is ImageItem) {
                                    mAppMediaDao.updateImage(newMediaItem as ImageItem)
                                } else if (dbMediaItem is VideoItem) {
                                    mAppMediaDao.updateVideo(newMediaItem as VideoItem)
                                }
                                mUpdatedItems.add(newMediaItem)
                                mOriginalItems.add(dbMediaItem)
                            } catch (e: SQLiteConstraintException) {
                                e.printStackTrace()
                            }
                        }

                        // featured
                        if (featureItem != null) {
                            // Runs after either insert outcome and rebuilds the featured row from
                            // newMediaItem with the old featureTag. The old featured row is
                            // deleted before the new one is inserted.
                            when (featureItem) {
                                is FeaturedImageItem -> {
                                    val newFolderName = featureItem.featureTag
                                    val newFeatureItem = FeaturedImageItem(newMediaItem as ImageItem)
                                    newFeatureItem.featureTag = newFolderName
                                    mAppMediaDao.deleteFeaturedImage(featureItem)
                                    mAppMediaDao.insertFeaturedImage(newFeatureItem)
                                }
                                is FeaturedVideoItem -> {
                                    val newFolderName = featureItem.featureTag
                                    val newFeatureItem = FeaturedVideoItem(newMediaItem as VideoItem)
                                    newFeatureItem.featureTag = newFolderName
                                    mAppMediaDao.deleteFeaturedVideo(featureItem)
                                    mAppMediaDao.insertFeaturedVideo(newFeatureItem)
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // An IOException anywhere in the copy path deletes the destination file if
                        // it exists, so a later name search does not treat that name as taken.
                        e.printStackTrace()
                        if (fromFile.exists()) {
                            FileUtils.deleteFile(fromFile)
                        }
                    }
                }
            }
        }
    }

    private fun moveToAlbum(
        mediaItem: MediaItem,
        albumItem: AlbumItem
    ) {
        // An item whose bucketId equals the album's type counts as already in the album. It is
        // reported in both lists unchanged, with no file or database work.
        if (albumItem.type == mediaItem.bucketId) {
            mUpdatedItems.add(mediaItem)
            mOriginalItems.add(mediaItem)
            return
        }
        val baseName = mediaItem.fileName
        // The first candidate keeps the item's own file name inside the album folder.
        var newFilePath = albumItem.folder + File.separator + mediaItem.fileName
        var fromFile = File(newFilePath)
        var num = 1
        if (fromFile.exists()) {
            // append "(n)" to the base name until the name is free
            do {
                // The suffix is always built from the original name, so suffixes never stack. For
                // example, if "a.jpg" and "a(1).jpg" both exist, the loop tries "a(1).jpg" and
                // then settles on "a(2).jpg".
                val tempFilePath = albumItem.folder + File.separator +
                        FileNameUtils.getBaseName(baseName) + "(${num++}).${
                            FileNameUtils.getExtension(
                                baseName
                            )
                        }"
                fromFile = File(tempFilePath)
                newFilePath = tempFilePath
            } while (fromFile.exists())
        }
        moveMediaFile(fromFile, mediaItem, newFilePath)
    }

    /**
     * Same as moveToAlbum except the folder is albumName under AlbumConfig.getRootPath(). There is
     * no already-in-album check, so every item goes through moveMediaFile.
     */
    private fun moveToAlbumName(
        mediaItem: MediaItem,
        albumName: String
    ) {
        val baseName = mediaItem.fileName
        var newFilePath =
            AlbumConfig.getRootPath() + File.separator + albumName + File.separator + mediaItem.fileName
        var fromFile = File(newFilePath)
        var num = 1
        if (fromFile.exists()) {
            do {
                val tempFilePath = AlbumConfig.getRootPath() + File.separator +
                        albumName + File.separator +
                        FileNameUtils.getBaseName(baseName) + "(${num++}).${
                            FileNameUtils.getExtension(
                                baseName
                            )
                        }"
                fromFile = File(tempFilePath)
                newFilePath = tempFilePath
            } while (fromFile.exists())
        }
        moveMediaFile(fromFile, mediaItem, newFilePath)
    }

    /**
     * Returns a list holding the originals and then the updated records, index-aligned. An empty
     * input yields two empty lists and no listener calls.
     */
    fun moveItemsToAlbum(
        mUpdatedMediaItems: MutableList<MediaItem>,
        mAlbumItem: AlbumItem,
        syncProgressListener: SyncProgressListener?
    ): List<List<MediaItem>> {
        mUpdatedItems.clear()
        mOriginalItems.clear()
        if (mUpdatedMediaItems.isNotEmpty()) {
            // The self-change flag is set to true only before Android Q. On those versions it is
            // cleared after the loop.
            MediaStoreObserver.setSelfChange(!AlbumConfig.isAndroidQOrLater)
            if (AlbumConfig.isAndroidQOrLater) {
                // On Android Q and later the caller's list is reversed in place, so items are
                // moved in reverse order and the caller's list stays reversed afterwards.
                mUpdatedMediaItems.reverse()
            }
            val size = mUpdatedMediaItems.size
            // onProgress first receives the total count. onError then receives each item's index
            // after its move returns, and onComplete runs in the finally block.
            syncProgressListener?.onProgress(size)
            try {
                for (i in 0 until size) {
                    val mediaItem = mUpdatedMediaItems[i]
                    moveToAlbum(mediaItem, mAlbumItem)
                    syncProgressListener?.onError(i)
                }
            } catch (e: Exception) {
                // An exception stops the loop, and the items moved before it stay in the returned
                // lists.
                e.printStackTrace()
            } finally {
                syncProgressListener?.onComplete()
            }
        }
        // This runs even for an empty input, so before Android Q the flag is always left false.
        if (!AlbumConfig.isAndroidQOrLater) MediaStoreObserver.setSelfChange(false)
        return arrayListOf(mOriginalItems, mUpdatedItems)
    }

    /**
     * Works like moveItemsToAlbum but never reverses the list. Its flag reset sits inside the
     * non-empty check.
     */
    fun moveItemsToAlbumName(
        mUpdatedMediaItems: List<MediaItem>,
        mAlbumName: String,
        syncProgressListener: SyncProgressListener?
    ): List<List<MediaItem>> {
        mUpdatedItems.clear()
        mOriginalItems.clear()
        if (mUpdatedMediaItems.isNotEmpty()) {
            MediaStoreObserver.setSelfChange(!AlbumConfig.isAndroidQOrLater)
            val size = mUpdatedMediaItems.size
            syncProgressListener?.onProgress(size)
            try {
                for (i in 0 until size) {
                    val mediaItem = mUpdatedMediaItems[i]
                    moveToAlbumName(mediaItem, mAlbumName)
                    syncProgressListener?.onError(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                syncProgressListener?.onComplete()
            }
            if (!AlbumConfig.isAndroidQOrLater) MediaStoreObserver.setSelfChange(false)
        }
        return arrayListOf(mOriginalItems, mUpdatedItems)
    }
}
