/*
 * Represents one MediaStore image as a MediaItem that also carries an orientation, and converts it
 * to and from cursor rows, parcels and ContentValues. CursorReader.fromCursor turns the current
 * cursor row into an item. It looks up column positions once and keeps them in companion fields
 * that every call shares, so cursors should use the ALL_COLUMNS projection or the cache must be
 * reset before reading another layout. The URI getters choose between the private copy, the trash
 * location and the MediaStore row from hasPrivateCopy, inTrash and the Android version. The Parcel
 * writer and the Parcel constructor must keep the same field order.
 */
package com.fenvaro.photos.gallery.data.bean

import androidx.room.Entity
import android.content.ContentResolver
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
import java.io.File
import kotlin.math.abs
import kotlin.math.pow
import metadata.MediaMetadata
import app.date.util.AlbumConfig
import app.date.util.ErrorLogger

/**
 * Room maps this class to the image_items table, alongside the MediaItem fields it inherits.
 */
@Entity(tableName = "image_items")
open class ImageItem : MediaItem {
    constructor(mediaStoreId: Int) : super(mediaStoreId)

    /**
     * Copies the MediaItem state through the superclass copy constructor, then the one field this
     * class adds; copyItem and clone both go through here.
     */
    constructor(other: ImageItem) : super(other) {
        orientation = other.orientation
    }

    /**
     * Rotation from the orientation column. fromCursor swaps width and height when it is 90 or
     * 270.
     */
    var orientation = 0

    /**
     * New images are inserted into the shared external images collection, not into a per-item URI.
     */
    override val insertUri: Uri
        get() = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Picks the URI in priority order: private copy first, then trash, then the item's MediaStore
     * row. It returns a plain file URI for file-backed cases.
     */
    override val externalUri: Uri?
        get() {
            if (hasPrivateCopy){
                return privatePath?.let { Uri.fromFile(File(it)) }
            }
            if (inTrash) {
                // From Android Q on, a trashed image is still addressed through its MediaStore row
                // by id.
                if (AlbumConfig.isAndroidQOrLater) {
                    return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        mediaStoreId.toString()
                    )
                } else {
                    (if (inTrash) trashPath else privatePath)?.let {
                        return Uri.fromFile(File(it))
                    }
                    // Before Q, a trashed item with no trashPath has no usable URI.
                    return null
                }
            } else {
                return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaStoreId.toString()
                )
            }
        }

    /**
     * Always the item's MediaStore row, e.g. id 42 gives the images collection URI followed by
     * /42, whatever the private-copy or trash state.
     */
    override val queryUri: Uri
        get() = Uri.withAppendedPath(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            mediaStoreId.toString()
        )

    /**
     * Follows the same branches as externalUri, but wraps files in FileProvider content URIs
     * rather than file URIs.
     */
    override fun getThumbnailUri(context: Context?): Uri? {
        // File(null) throws if hasPrivateCopy is set without a private path. The context must be
        // non-null whenever a FileProvider URI is built.
        if (hasPrivateCopy){
            val file = File(privatePath)
            // The authority is the package name plus ".fileprovider", so a provider with that
            // authority must be declared.
            return FileProvider.getUriForFile(
                context!!,
                context.packageName + ".fileprovider",
                file
            )
        }
        if (inTrash) {
            if (AlbumConfig.isAndroidQOrLater) {
                return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaStoreId.toString()
                )
            } else {
                // Before Q, a trashed image's thumbnail comes from its trash file; with no
                // trashPath the result is null.
                trashPath?.let {
                    val file = File(it)
                    return FileProvider.getUriForFile(
                        context!!,
                        context.packageName + ".fileprovider",
                        file
                    )
                }
                return null
            }
        } else {
            return Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mediaStoreId.toString()
            )
        }
    }

    /**
     * Built fresh on each read from the current mimeType, dateModified and orientation.
     */
    override val metadata: MediaMetadata
        get() = MediaMetadata(
            mimeType,
            dateModified,
            orientation
        )

    override fun copyItem(): MediaItem {
        return ImageItem(this)
    }

    /**
     * Builds a MediaStore row from this item, including _ID and the DATA path.
     */
    override fun toContentValues(): ContentValues {

        val values = ContentValues()
        values.put(MediaStore.MediaColumns._ID, mediaStoreId)
        values.put(MediaStore.Images.ImageColumns.TITLE, title)
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType)
        // Writes bucket_id only when it is non-zero, so a zero bucket id is left out of the row.
        if (abs(bucketId) > 0) {
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId)
        } else {
            values.remove(MediaStore.Images.ImageColumns.BUCKET_ID)
        }
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, mimeType2)
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken)
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAdded)
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateModified)
        values.put(MediaStore.Images.ImageColumns.WIDTH, width)
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height)
        // Latitude and longitude are written only below Android Q, matching the columns that
        // fromCursor reads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, latitude)
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, longitude)
        }
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation)
        values.put(MediaStore.Images.ImageColumns.SIZE, size)
        values.put(MediaStore.Images.ImageColumns.DATA, path)
        return values
    }


    override fun clone(): Any {
        return copyItem()
    }


    /**
     * Two images are equal when MediaItem equality holds and their orientations match. For a
     * non-ImageItem argument, the superclass result stands.
     */
    override fun equals(other: Any?): Boolean {
        val equals = super.equals(other)
        if (equals && other is ImageItem) {
            return other.orientation == orientation
        }
        return equals
    }

    /**
     * Deletes the MediaStore row by id, then the file at path. A failed resolver delete is only
     * logged, so the result reflects the file step alone.
     */
    override fun delete(cr: ContentResolver): Boolean {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        var count = 0
        try {
            count = cr.delete(uri, "_id=?", arrayOf(mediaStoreId.toString()))
        } catch (e: Exception) {
            ErrorLogger.log("ImageItem", "An unknown exception occurred while deleting the image.")
            // An exception with no message is logged as an empty string.
            ErrorLogger.log("ImageItem", e.message ?: "")
            // Marks the failure so that it is logged together with the path below.
            count = -1
        }

        if (count == -1) ErrorLogger.log("ImageItem", "RemoteException 2 delete : $path")
        // With no path there is no file to remove, and the method returns false even if the row
        // was deleted.
        val file = File(path ?: return false)
        if (file.exists()) {
            if (!file.delete()) {
                ErrorLogger.log("ImageItem", "File.delete failed : $path")
                return false
            }
        }
        // Also reached when the file was already absent.
        return true
    }

    /**
     * Orientation goes after the superclass fields, the same order the Parcel constructor reads
     * them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(orientation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Serves both as the Parcelable creator exposed as CREATOR and as the reader that builds items
     * from cursor rows.
     */
    class CursorReader : Parcelable.Creator<ImageItem?> {

        //重置列索引
        fun resetColumnIndices() {
            // Returns these cached indices to -1 so the next fromCursor looks them up again. Call
            // it before reading a cursor whose column layout differs from the first one read.
            idColumn = -1
            titleColumn = -1
            displayNameColumn = -1
            mimeTypeColumn = -1
            dataColumn = -1
            bucketIdColumn = -1
            bucketDisplayNameColumn = -1
            dateTakenColumn = -1
            dateAddedColumn = -1
            dateModifiedColumn = -1
            sizeColumn = -1
            widthColumn = -1
            heightColumn = -1
            orientationColumn = -1
        }

        //预热列索引缓存（传入 Cursor）
        private fun prefetchColumnIndices(cursor: Cursor, isTrash: Boolean) {
            // Each index is looked up only while it is still -1, so the first cursor read fixes
            // the positions for every later call. A column absent from that cursor stays -1 and is
            // looked up again next time.
            if (idColumn == -1) idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
            if (titleColumn == -1) titleColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)
            if (displayNameColumn == -1) displayNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
            if (mimeTypeColumn == -1) mimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)
            if (dataColumn == -1) dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            if (bucketIdColumn == -1) bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)
            if (bucketDisplayNameColumn == -1) bucketDisplayNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
            if (dateTakenColumn == -1) dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)
            if (dateAddedColumn == -1) dateAddedColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)
            if (dateModifiedColumn == -1) dateModifiedColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED)
            if (sizeColumn == -1) sizeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)
            if (widthColumn == -1) widthColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
            if (heightColumn == -1) heightColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)
            if (orientationColumn == -1) orientationColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION)
            // Location columns are resolved only below Q, the only versions where the projection
            // includes them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (latitudeColumn == -1) latitudeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE)
                if (longitudeColumn == -1) longitudeColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE)
            }
            // date_expires is resolved only for trash queries, because fromCursor reads it only
            // then.
            if (isTrash)
            {
                if (dateExpiresColumn == -1)
                    dateExpiresColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_EXPIRES)
            }
        }

        /**
         * Reads the row at the cursor's current position, so the caller must first move the cursor
         * onto a row. It returns null when an IllegalStateException,
         * CursorIndexOutOfBoundsException or NullPointerException occurs; any other exception
         * propagates.
         */
        fun fromCursor(c: Cursor, isTrash: Boolean = false): ImageItem? {
            try {
                prefetchColumnIndices(c, isTrash)

                val mediaStoreId = c.getInt(idColumn)
                val title = c.getString(titleColumn)
                val fileName = c.getString(displayNameColumn)
                val mimeType = c.getString(mimeTypeColumn)
                val path = c.getString(dataColumn)
                val bucketId = c.getInt(bucketIdColumn)
                val bucketDisplayName = c.getString(bucketDisplayNameColumn)
                var dateTaken = c.getLong(dateTakenColumn)
                var dateAdded = c.getLong(dateAddedColumn)
                var dateModified = c.getLong(dateModifiedColumn)
                var size = c.getInt(sizeColumn)
                var width = c.getInt(widthColumn)
                var height = c.getInt(heightColumn)
                val orientation = c.getInt(orientationColumn)
                // With a path, a zero dateModified is replaced by the file's last-modified time
                // when the file exists.
                if (null != path) {
                    val file = File(path)
                    if (dateModified == 0L) {
                        if (file.exists()) dateModified = file.lastModified()
                    }
                    // A missing or non-positive size falls back to the file length, which is 0
                    // when the file does not exist.
                    if (size <= 0) size = file.length().toInt()
                }
                if (dateTaken <= 0L) {
                    // Scales a dateModified in seconds up to 13 digits, i.e. milliseconds.
                    // Example: 1600000000 has 10 digits, so missingDigits = 3 and dateTaken =
                    // 1600000000000.
                    // When the value already has 13 digits it is copied as is; with more than 13
                    // digits, or when dateModified is 0 and the file is missing, dateTaken keeps
                    // its non-positive value.
                    val missingDigits = 13 - dateModified.toString().length
                    if (missingDigits > 0) dateTaken = dateModified * 10.0.pow(missingDigits.toDouble())
                        .toLong() else if (missingDigits == 0) dateTaken = dateModified
                }
                var w: Int
                var h: Int
                // Width and height are stored as displayed. For example, a 4000x3000 row with
                // orientation 90 gives 90/90 = 1, which is odd, so the item gets width 3000 and
                // height 4000. With 180, 180/90 = 2, so the sizes are kept.
                if (orientation / 90 % 2 == 1) {
                    w = height
                    h = width
                } else {
                    w = width
                    h = height
                }
                val item = ImageItem(mediaStoreId)
                item.title = title
                item.fileName = fileName
                item.mimeType = mimeType
                item.bucketId = bucketId
                item.folderName = mimeType
                item.mimeType2 = bucketDisplayName
                item.dateTaken = dateTaken
                item.dateAdded = dateAdded
                item.dateModified = dateModified
                item.width = w
                item.height = h
                item.orientation = orientation
                item.size = size
                item.path = path
                // Location is read only below Q, matching the projection and the cached indices.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val lat = c.getDouble(latitudeColumn)
                    val lon = c.getDouble(longitudeColumn)
                    item.latitude = lat
                    item.longitude = lon
                }
                if (isTrash)
                {
                    item.inTrash = true
                    // For trash rows, rank holds the date_expires value and trashedTime is that
                    // value times 1000, e.g. 1700000000 becomes 1700000000000.
                    item.rank = c.getInt(dateExpiresColumn)
                    item.trashedTime = item.rank * 1000L
                }
                return item
            } catch (e: IllegalStateException) {
                ErrorLogger.log("ImageItem", "IllegalStateException " + e.message)
            } catch (e: CursorIndexOutOfBoundsException) {
                ErrorLogger.log(
                    "ImageItem",
                    "CursorIndexOutOfBoundsException " + " " + e.message
                )
            } catch (e: NullPointerException) {
                ErrorLogger.log("ImageItem", "NullPointerException " + e.message)
            }
            return null
        }

        /**
         * Returns the same shared array on every call, built once in the companion initializer.
         */
        val allColumns: Array<String>
            get() = ALL_COLUMNS

        /**
         * Delegates to the Parcel constructor, which reads fields in the order writeToParcel wrote
         * them.
         */
        override fun createFromParcel(source: Parcel): ImageItem {
            return ImageItem(source)
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Reads orientation last because writeToParcel writes it after the superclass fields.
     */
    constructor(source: Parcel) : super(source) {
        orientation = source.readInt()
    }

    companion object {
        private val PROJECTION_COLUMNS: MutableList<String>
        private val ALL_COLUMNS: Array<String>

        /**
         * Builds the projection once, when the class loads. Android Q and later add date_expires
         * for trash queries; earlier versions add latitude and longitude. Either way, ALL_COLUMNS
         * is a fixed array snapshot of the list.
         */
        init {
            PROJECTION_COLUMNS = ArrayList()
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns._ID)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.TITLE)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.DISPLAY_NAME)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.MIME_TYPE)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.BUCKET_ID)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.DATE_TAKEN)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.DATE_ADDED)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.DATE_MODIFIED)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.WIDTH)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.HEIGHT)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.ORIENTATION)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.SIZE)
            PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.DATA)
            if (AlbumConfig.isAndroidQOrLater) {
                PROJECTION_COLUMNS.add(MediaStore.MediaColumns.DATE_EXPIRES)
                ALL_COLUMNS = PROJECTION_COLUMNS.toTypedArray()
            } else {
                if (!AlbumConfig.isAndroidQOrLater) {
                    PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.LATITUDE)
                    PROJECTION_COLUMNS.add(MediaStore.Images.ImageColumns.LONGITUDE)
                }
                ALL_COLUMNS = PROJECTION_COLUMNS.toTypedArray()
            }
        }

        @JvmField
        val CREATOR = CursorReader()

        /**
         * Column-position cache shared by every fromCursor call. -1 means not yet resolved or
         * absent from the cursor last used.
         */
        private var idColumn = -1                  // _id
        private var titleColumn = -1              // title
        private var displayNameColumn = -1        // _display_name
        private var mimeTypeColumn = -1           // mime_type
        private var dataColumn = -1               // _data
        private var bucketIdColumn = -1           // bucket_id
        private var bucketDisplayNameColumn = -1  // bucket_display_name
        private var dateTakenColumn = -1          // datetaken
        private var dateAddedColumn = -1          // date_added
        private var dateModifiedColumn = -1       // date_modified
        private var sizeColumn = -1               // _size
        private var widthColumn = -1              // width
        private var heightColumn = -1             // height
        private var orientationColumn = -1        // orientation
        private var latitudeColumn = -1           // latitude
        private var longitudeColumn = -1           // longitude
        private var dateExpiresColumn = -1          // date_expires

    }
}
