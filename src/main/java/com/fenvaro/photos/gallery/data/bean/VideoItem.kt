/*
 * Represents one video from the MediaStore video table and moves it between a query cursor, a
 * Parcel, ContentValues for writing, and Uris for viewing, thumbnails and deletion. fromCursor is
 * the entry point from a query: it resolves column indices into companion fields shared by every
 * call, fills missing dates and sizes from the file on disk, and returns null for filtered or
 * unreadable rows. The Parcel constructor and writeToParcel must handle duration and resolution in
 * the same order after the superclass fields. Whether an item is a private copy, in trash or
 * ordinary media decides which Uri it hands out.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import androidx.room.Entity
import androidx.room.Ignore
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.date.util.AlbumConfig
import app.date.util.ErrorLogger
import files.FileNameUtils
import metadata.MediaMetadata
import java.io.File
import kotlin.math.abs
import kotlin.math.pow

/**
 * Room entity stored in the video_items table that adds duration and resolution to the fields
 * inherited from MediaItem.
 */
@Entity(tableName = "video_items")
open class VideoItem : MediaItem {
    var duration: Long = 0
    var resolution: String? = null
    /**
     * Replaced on every read of metadata, so it carries nothing from one read to the next.
     */
    @Ignore
    private var cachedInfo: MediaMetadata? = null

    constructor(mediaStoreId: Int) : super(mediaStoreId)

    /**
     * Reads duration and then resolution after the superclass has consumed its own fields, which
     * matches the order in writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        duration = parcel.readLong()
        resolution = parcel.readString()
    }

    /**
     * Copies both video fields after the superclass copy; copyItem and clone both create their
     * copies through this constructor.
     */
    constructor(other: VideoItem) : super(other) {
        duration = other.duration
        resolution = other.resolution
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun copyItem(): MediaItem {
        return VideoItem(this)
    }

    /**
     * Builds a new MediaMetadata from folderName and dateModified on each read, with 0 as the
     * third argument.
     */
    override val metadata: MediaMetadata get() {
        if (cachedInfo != null) {
            cachedInfo = null
        }
        cachedInfo = MediaMetadata(folderName, dateModified, 0)
        return cachedInfo!!
    }

    /**
     * Removes the MediaStore row by id, then removes the file at path if it still exists. A
     * MediaStore failure is only logged. The result is false only when the file exists and
     * File.delete fails, so it reflects the file deletion alone.
     */
    override fun delete(resolver: ContentResolver): Boolean {
        var deletedRows = -1
        try {
            deletedRows = resolver.delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "_id=?",
                arrayOf(mediaStoreId.toString())
            )
        } catch (e: Exception) {
            ErrorLogger.log("VideoItem", "An unknown exception occurred while deleting the video.")
            ErrorLogger.log("VideoItem", e.message.toString())
        }
        // deletedRows stays -1 only when resolver.delete threw, since the call itself returns a
        // count of zero or more.
        if (deletedRows == -1) {
            ErrorLogger.log("VideoItem", "RemoteException 2 delete : $path")
        }
        val file = File(path)
        if (file.exists()) {
            if (!file.delete()) {
                ErrorLogger.log("VideoItem", "File.delete failed : $path")
                return false
            }
        }
        return true
    }

    override fun clone(): Any {
        return copyItem()
    }

    /**
     * Uses the same column-to-property pairing that fromCursor reads, so folderName goes to
     * mime_type, mimeType2 to bucket_display_name and rotation to _size. Latitude and longitude
     * are written only below Android Q.
     */
    override fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("_id", mediaStoreId)
        values.put("title", title)
        values.put("_display_name", fileName)
        values.put("mime_type", folderName)
        // bucket_id is written only when it is non-zero.
        if (abs(bucketId) > 0) {
            values.put("bucket_id", bucketId)
        } else {
            values.remove("bucket_id")
        }
        values.put("bucket_display_name", mimeType2)
        values.put("datetaken", dateTaken)
        values.put("date_added", dateAdded)
        values.put("date_modified", dateModified)
        values.put("width", width)
        values.put("height", height)
        values.put("resolution", resolution)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put("latitude", latitude)
            values.put("longitude", longitude)
        }
        values.put("duration", duration)
        values.put("_size", rotation)
        values.put("_data", path)
        return values
    }

    /**
     * The order must stay fixed: superclass fields, then duration as a long, then resolution,
     * because the Parcel constructor reads them back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(duration)
        dest.writeString(resolution)
    }

    /**
     * Another VideoItem must also match duration. Any other object is left to the superclass
     * comparison.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is VideoItem) {
            other.duration == this.duration && super.equals(other)
        } else {
            super.equals(other)
        }
    }

    /**
     * A private copy gives a file Uri of privatePath. A trashed item gives the MediaStore row Uri
     * on Android R and later, and a file Uri of trashPath before R. Every other item gives the row
     * Uri built from mediaStoreId. The result is null when the path that the branch needs is null.
     */
    override val externalUri: Uri? get() {
        val uri: Uri?
        if (hasPrivateCopy) {
            val privatePath = privatePath ?: return null
            uri = Uri.fromFile(File(privatePath))
        } else if (inTrash) {
            if (AlbumConfig.isAndroidROrLater) {
                uri =
                    Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreId.toString())
            } else {
                val trashPath = trashPath ?: return null
                uri = Uri.fromFile(File(trashPath))
            }
        } else {
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreId.toString())
        }
        return uri
    }

    /**
     * Uses the same three cases as externalUri, but files on disk are shared through the
     * FileProvider authority packageName plus ".fileprovider", so context must be non-null on
     * those branches or the !! throws.
     */
    override fun getThumbnailUri(context: Context?): Uri? {
        val uri: Uri?
        if (hasPrivateCopy) {
            val privatePath = privatePath ?: return null
            val file = File(privatePath)
            uri = FileProvider.getUriForFile(
                context!!,
                context.packageName + ".fileprovider",
                file
            )
        } else if (inTrash) {
            if (AlbumConfig.isAndroidROrLater) {
                uri =
                    Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreId.toString())
            } else {
                val trashPath = trashPath ?: return null
                val file = File(trashPath)
                uri = FileProvider.getUriForFile(
                    context!!,
                    context.packageName + ".fileprovider",
                    file
                )
            }
        } else {
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreId.toString())
        }
        return uri
    }

    /**
     * Row Uri for this item: for example, mediaStoreId 42 gives the video EXTERNAL_CONTENT_URI
     * with "42" appended as the last path segment.
     */
    override val queryUri: Uri get() {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaStoreId.toString())
    }

    /**
     * Inserts go to the table Uri rather than a row Uri, since the row id is not known before
     * insert.
     */
    override val insertUri: Uri get() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Acts as the Parcelable creator and the cursor reader. The column list and the cached indices
     * here are shared by all VideoItem instances.
     */
    companion object CREATOR : Parcelable.Creator<VideoItem> {
        private val COLUMNS: MutableList<String> = ArrayList()
        private val PROJECTION: Array<String>

        init {
            COLUMNS.add("_id")
            COLUMNS.add("title")
            COLUMNS.add("_display_name")
            COLUMNS.add("mime_type")
            COLUMNS.add("bucket_id")
            COLUMNS.add("bucket_display_name")
            COLUMNS.add("datetaken")
            COLUMNS.add("date_added")
            COLUMNS.add("date_modified")
            COLUMNS.add("width")
            COLUMNS.add("height")
            COLUMNS.add("resolution")
            COLUMNS.add("duration")
            COLUMNS.add("_size")
            COLUMNS.add("_data")
            // Android R and later add date_expires, and versions below Q add latitude and
            // longitude. On Q itself neither is added, so the projection has 15 columns there, 16
            // on R and later and 17 below Q.
            PROJECTION = if (AlbumConfig.isAndroidROrLater) {
                COLUMNS.add("date_expires")
                COLUMNS.toTypedArray()
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    COLUMNS.add("latitude")
                    COLUMNS.add("longitude")
                }
                COLUMNS.toTypedArray()
            }
        }

        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null when the mime type is video/mp2p, when the display name's extension is mpg,
         * or when the cursor throws one of the two caught exceptions.
         */
        fun fromCursor(cursor: Cursor, inTrash: Boolean = false): VideoItem? {
            try {
                // Indices stay cached across calls, so call resetColumnIndices before reading a
                // cursor whose column layout differs from the previous one.
                initColumnIndices(cursor, inTrash)
                val mimeType = cursor.getString(mimeTypeIndex)
                val displayName = cursor.getString(displayNameIndex)
                if ("video/mp2p" != mimeType && "mpg" != FileNameUtils.getExtension(
                        displayName
                    )
                ) {
                    val id = cursor.getInt(idIndex)
                    val data = cursor.getString(dataIndex)
                    val title = cursor.getString(titleIndex)
                    val bucketId = cursor.getInt(bucketIdIndex)
                    val bucketName = cursor.getString(bucketDisplayNameIndex)
                    var dateTaken = cursor.getLong(dateTakenIndex)
                    val dateAdded = cursor.getLong(dateAddedIndex)
                    var dateModified = cursor.getLong(dateModifiedIndex)
                    var rotation = cursor.getLong(sizeIndex)
                    val width = cursor.getInt(widthIndex)
                    val height = cursor.getInt(heightIndex)
                    val resolution = cursor.getString(resolutionIndex)
                    val duration = cursor.getLong(durationIndex)
                    // A null data path skips both file fallbacks. A zero date_modified takes the
                    // file's lastModified, and a non-positive _size value, held in rotation, takes
                    // the file length.
                    data?.let {
                        val file = File(it)
                        if (dateModified == 0L && file.exists()) {
                            dateModified = file.lastModified()
                        }
                        if (rotation <= 0) {
                            rotation = file.length()
                        }
                    }
                    if (dateTaken <= 0) {
                        // Without a date taken, scale the modification time up to 13 digits
                        val missingDigits = 13 - dateModified.toString().length
                        // Example: dateModified 1700000000 has 10 digits, so missingDigits is 3
                        // and dateTaken becomes 1700000000 * 1000 = 1700000000000. A 13-digit
                        // value is used as it is, a longer one leaves dateTaken unchanged, and 0
                        // ("0", one digit) stays 0.
                        dateTaken = if (missingDigits > 0) {
                            dateModified * 10.0.pow(missingDigits.toDouble()).toLong()
                        } else if (missingDigits == 0) {
                            dateModified
                        } else {
                            dateTaken
                        }
                    }
                    val item = VideoItem(id)
                    item.title = title
                    item.fileName = displayName
                    item.folderName = mimeType
                    item.bucketId = bucketId
                    item.mimeType2 = bucketName
                    item.dateTaken = dateTaken
                    item.dateAdded = dateAdded
                    item.dateModified = dateModified
                    item.width = width
                    item.height = height
                    item.resolution = resolution
                    // The latitude and longitude indices are resolved only below Q, which matches
                    // this read.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        val latitude = cursor.getDouble(latitudeIndex)
                        val longitude = cursor.getDouble(longitudeIndex)
                        item.latitude = latitude
                        item.longitude = longitude
                    }
                    item.duration = duration
                    item.rotation = rotation
                    item.path = data
                    if (inTrash) {
                        item.inTrash = true
                        // rank holds the raw date_expires value. Multiplying by 1000L widens the
                        // value to Long before the product, so large second counts do not overflow
                        // Int.
                        item.rank = cursor.getInt(dateExpiresIndex)
                        // The expiry column is in seconds
                        item.trashedTime = item.rank * 1000L
                    }
                    return item
                }
            } catch (e: IllegalStateException) {
                ErrorLogger.log("VideoItem", "IllegalStateException " + e.message)
            } catch (e: CursorIndexOutOfBoundsException) {
                ErrorLogger.log(
                    "VideoItem",
                    "CursorIndexOutOfBoundsException  " + e.message
                )
            }
            return null
        }

        // Column indices are looked up once and kept until reset
        private var idIndex = -1
        private var dataIndex = -1
        private var titleIndex = -1
        private var displayNameIndex = -1
        private var mimeTypeIndex = -1
        private var bucketIdIndex = -1
        private var bucketDisplayNameIndex = -1
        private var dateTakenIndex = -1
        private var dateAddedIndex = -1
        private var dateModifiedIndex = -1
        private var sizeIndex = -1
        private var widthIndex = -1
        private var heightIndex = -1
        private var resolutionIndex = -1
        private var durationIndex = -1
        private var latitudeIndex = -1
        private var longitudeIndex = -1
        private var dateExpiresIndex = -1

        /**
         * Sets every cached index back to -1, so the next fromCursor looks up all columns again.
         */
        fun resetColumnIndices() {
            idIndex = -1
            dataIndex = -1
            titleIndex = -1
            displayNameIndex = -1
            mimeTypeIndex = -1
            bucketIdIndex = -1
            bucketDisplayNameIndex = -1
            dateTakenIndex = -1
            dateAddedIndex = -1
            dateModifiedIndex = -1
            sizeIndex = -1
            widthIndex = -1
            heightIndex = -1
            resolutionIndex = -1
            durationIndex = -1
            latitudeIndex = -1
            longitudeIndex = -1
            dateExpiresIndex = -1
        }

        /**
         * Fills only the indices still at -1. getColumnIndex returns -1 for an absent column, so a
         * missing column is looked up again on each call, while a found index is reused for every
         * later cursor until reset.
         */
        private fun initColumnIndices(cursor: Cursor, inTrash: Boolean) {
            if (idIndex == -1) {
                idIndex = cursor.getColumnIndex("_id")
            }
            if (titleIndex == -1) {
                titleIndex = cursor.getColumnIndex("title")
            }
            if (displayNameIndex == -1) {
                displayNameIndex = cursor.getColumnIndex("_display_name")
            }
            if (mimeTypeIndex == -1) {
                mimeTypeIndex = cursor.getColumnIndex("mime_type")
            }
            if (dataIndex == -1) {
                dataIndex = cursor.getColumnIndex("_data")
            }
            if (bucketIdIndex == -1) {
                bucketIdIndex = cursor.getColumnIndex("bucket_id")
            }
            if (bucketDisplayNameIndex == -1) {
                bucketDisplayNameIndex = cursor.getColumnIndex("bucket_display_name")
            }
            if (dateTakenIndex == -1) {
                dateTakenIndex = cursor.getColumnIndex("datetaken")
            }
            if (dateAddedIndex == -1) {
                dateAddedIndex = cursor.getColumnIndex("date_added")
            }
            if (dateModifiedIndex == -1) {
                dateModifiedIndex = cursor.getColumnIndex("date_modified")
            }
            if (sizeIndex == -1) {
                sizeIndex = cursor.getColumnIndex("_size")
            }
            if (widthIndex == -1) {
                widthIndex = cursor.getColumnIndex("width")
            }
            if (heightIndex == -1) {
                heightIndex = cursor.getColumnIndex("height")
            }
            if (resolutionIndex == -1) {
                resolutionIndex = cursor.getColumnIndex("resolution")
            }
            if (durationIndex == -1) {
                durationIndex = cursor.getColumnIndex("duration")
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (latitudeIndex == -1) {
                    latitudeIndex = cursor.getColumnIndex("latitude")
                }
                if (longitudeIndex == -1) {
                    longitudeIndex = cursor.getColumnIndex("longitude")
                }
            }
            // date_expires is looked up only for trash reads, because fromCursor reads it only
            // when inTrash is set.
            if (inTrash) {
                if (dateExpiresIndex == -1) {
                    dateExpiresIndex = cursor.getColumnIndex("date_expires")
                }
            }
        }

        /**
         * Pass this column list as the query projection so that initColumnIndices can find the
         * columns fromCursor reads.
         */
        val projection: Array<String>
            get() = PROJECTION
    }
}
