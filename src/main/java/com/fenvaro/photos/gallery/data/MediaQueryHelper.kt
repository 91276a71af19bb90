/*
 * Builds MediaStore cursors for images and videos and turns them into item lists. On the plain
 * path, queryImages or queryVideos feeds readImages or readVideos, the caller owns and closes the
 * cursor, and the list is re-sorted with the descending MediaItem comparator. On the trash path,
 * loadImages and loadVideos query through the Bundle-based query with the trashed-match argument,
 * drop items whose day count is negative, fill display text and close the cursor themselves. Query
 * exceptions are caught and turn into a null cursor.
 */
package com.fenvaro.photos.gallery.data

import android.content.ContentResolver
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.date.util.MediaDurationFormatter

object MediaQueryHelper {

    /**
     * Rows come sorted by date taken, then by id, both newest first; any exception from the
     * provider is printed and turned into null, so callers must handle a null cursor.
     */
    fun queryImages(contentResolver: ContentResolver): Cursor? {
        try {
            return contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ImageItem.CREATOR.allColumns,
                null,
                null,
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun readImages(cursor: Cursor): MutableList<ImageItem> {
        val imageItems = mutableListOf<ImageItem>()
        // Reads from the cursor's current position onward and leaves it open; rows that fromCursor
        // cannot turn into an item are skipped.
        while (cursor.moveToNext()) {
            val imageItem = ImageItem.CREATOR.fromCursor(cursor)
                ?: continue
            imageItems.add(imageItem)
        }
        ImageItem.CREATOR.resetColumnIndices()
        // The SQL order is replaced by MediaItem.getDescendingComparator().
        imageItems.sortWith(MediaItem.getDescendingComparator())
        return imageItems
    }

    /**
     * Despite the name, this reads only trashed images. A null cursor yields an empty list, and
     * the cursor is closed once read.
     */
    fun loadImages(
        contentResolver: ContentResolver,
        forTrash: Boolean = false,
        source: Int = 2
    ): List<ImageItem> {
        val imageItems = mutableListOf<ImageItem>()
        val cursor = queryTrashedImages(contentResolver)
        while (cursor?.moveToNext() == true) {
            val imageItem = ImageItem.CREATOR.fromCursor(cursor, true) ?: continue
            // Days are counted from now to trashedTime by toDays; an item whose count comes out
            // negative is skipped and never reaches the list.
            val daysUntilDelete =
                MediaDurationFormatter.toDays(imageItem.trashedTime - System.currentTimeMillis())
            if (daysUntilDelete < 0) {
                continue
            }
            // Source is read only when forTrash is true: 0 writes the formatted date into
            // bucketName, 1 writes the month label into displayName and the year into mimeType,
            // and any other value, such as the default 2, leaves both untouched.
            if (forTrash) {
                when (source) {
                    0 -> {
                        imageItem.bucketName = MediaDurationFormatter.formatDate(imageItem.dateTaken)
                    }
                    1 -> {
                        imageItem.displayName = MediaDurationFormatter.formatMonthLabel(imageItem.dateTaken)
                        imageItem.mimeType = MediaDurationFormatter.formatYear(imageItem.dateTaken)
                    }
                }
            }
            // Set for every kept item, whatever forTrash and source are.
            imageItem.defaultText = MediaDurationFormatter.formatDate(imageItem.dateTaken)

            imageItems.add(imageItem)
        }
        // Closed here because this method created the cursor; a null cursor makes the loop
        // condition false at once.
        cursor?.close()
        return imageItems
    }

    fun queryTrashedImages(contentResolver: ContentResolver): Cursor? {
        // Passes the trashed-match argument by its string key with a fixed value and gives no sort
        // order, so the list keeps the cursor's row order.
        val queryArgs = Bundle().apply {
            putInt(
                "android:query-arg-match-trashed",
                3
            )
        }
        var cursor: Cursor? = null
        try {
            cursor =
                contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageItem.CREATOR.allColumns,
                    queryArgs,
                    null
                )
        } catch (e: Exception) {
            // The failure is logged at info level and the method returns null.
            Log.i("getTrashedImage", "Exception " + e.message)
        }
        return cursor
    }

    fun loadVideos(
        contentResolver: ContentResolver,
        forTrash: Boolean = false,
        source: Int = 2
    ): List<VideoItem> =
        mutableListOf<VideoItem>().apply {
            // Same steps as loadImages but with VideoItem; a null cursor gives an empty list
            // because the loop compares the safe call against true.
            val it = queryTrashedVideos(contentResolver)
            while (it?.moveToNext() == true) {
                val videoItem = VideoItem.CREATOR.fromCursor(it, true) ?: continue
                val daysUntilDelete =
                    MediaDurationFormatter.toDays(videoItem.trashedTime - System.currentTimeMillis())
                if (daysUntilDelete < 0) {
                    continue
                }
                if (forTrash) {
                    when (source) {
                        0 -> {
                            videoItem.bucketName = MediaDurationFormatter.formatDate(videoItem.dateTaken)
                        }
                        1 -> {
                            videoItem.displayName = MediaDurationFormatter.formatMonthLabel(videoItem.dateTaken)
                            videoItem.mimeType = MediaDurationFormatter.formatYear(videoItem.dateTaken)
                        }
                    }
                }
                videoItem.defaultText = MediaDurationFormatter.formatDate(videoItem.dateTaken)

                add(videoItem)
            }
            it?.close()
        }

    /**
     * Differs from queryTrashedImages only in the video URI and in using VideoItem.projection.
     */
    fun queryTrashedVideos(contentResolver: ContentResolver): Cursor? {
        val queryArgs = Bundle().apply {
            putInt(
                "android:query-arg-match-trashed",
                3
            )
        }
        var cursor: Cursor? = null
        try {
            cursor =
                contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoItem.projection,
                    queryArgs,
                    null
                )
        } catch (e: Exception) {
            Log.i("getTrashedVideo", "Exception " + e.message)
        }
        return cursor
    }

    /**
     * Exceptions are printed and turned into null, as in queryImages.
     */
    fun queryVideos(contentResolver: ContentResolver): Cursor? {
        try {
            return contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VideoItem.projection,
                null,
                null,
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC, " + MediaStore.Files.FileColumns._ID + " DESC"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Mirrors readImages: the cursor stays open, unreadable rows are skipped, and the result is
     * re-sorted with the descending comparator whatever the SQL order was.
     */
    fun readVideos(cursor: Cursor): MutableList<VideoItem> {
        val videoItems = mutableListOf<VideoItem>()
        while (cursor.moveToNext()) {
            val videoItem = VideoItem.CREATOR.fromCursor(cursor) ?: continue
            videoItems.add(videoItem)
        }
        VideoItem.CREATOR.resetColumnIndices()
        videoItems.sortWith(MediaItem.getDescendingComparator())
        return videoItems
    }
}
