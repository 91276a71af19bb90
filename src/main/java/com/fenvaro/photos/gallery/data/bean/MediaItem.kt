/*
 * Models one gallery media entry shared by image and video subclasses, mirroring MediaStore
 * columns plus app state for private copies and the recycle bin. The companion supplies
 * comparators over sortKey, natural order and path. copyToPrivateSpace and moveToTrash copy the
 * file into AlbumConfig folders, then on pre-R devices flag the item, save it through MediaDao and
 * remove the MediaStore row via the subclass's delete. restoreFromPrivateSpace reverses either
 * state by inserting a MediaStore row again and re-keying the DAO row when MediaStore returns a
 * new id. The Parcel constructor and writeToParcel must read and write fields in the same order.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Ignore
import androidx.room.PrimaryKey
import android.provider.MediaStore
import base.Collectible
import app.gallery.dao.MediaDao
import metadata.MediaMetadata
import app.date.util.AlbumConfig
import app.date.util.ErrorLogger
import app.date.util.MediaStoreMover
import files.FileNameUtils
import files.FileUtils
import java.io.File
import java.io.IOException
import java.nio.file.Files

abstract class MediaItem : MediaObject, Cloneable, Collectible, Parcelable {
    companion object ComparatorProvider {
        fun getAscendingComparator(): Comparator<MediaItem> {
            return pathComparator
        }

        fun getDescendingComparator(): Comparator<MediaItem> {
            return reverseComparator
        }

        fun getSortComparator(): Comparator<MediaItem> = sortKeyComparator

        /**
         * Orders higher sortKey first, and equal keys fall back to the reverse of compareTo.
         * Example: sortKey 5 against 3 gives 3.compareTo(5) = -1, so the item with 5 sorts first.
         * A null o1 sorts before anything and a null o2 after.
         */
        private val sortKeyComparator = object : Comparator<MediaItem> {
            override fun compare(o1: MediaItem?, o2: MediaItem?): Int {
                return when {
                    o2 != null && o1 != null -> {
                        if (o2.sortKey.compareTo(o1.sortKey) != 0) {
                            o2.sortKey.compareTo(o1.sortKey)
                        } else {
                            o2.compareTo(o1)
                        }
                    }

                    o2 == null && o1 == null -> 0
                    o1 == null -> -1
                    o2 == null -> 1

                    else -> 0
                }
            }

        }

        //从大到小
        private val reverseComparator = object : Comparator<MediaItem> {
            // Reverse of compareTo when both are present; whenever either argument is null it
            // returns -1.
            override fun compare(o1: MediaItem?, o2: MediaItem?): Int {

                return if (o2 != null && o1 != null) {
                    o2.compareTo(o1)
                } else {
                    -1
                }
            }
        }

        /**
         * Descending by path string; items without a path come first and compare equal to each
         * other.
         */
        val pathComparator = object : Comparator<MediaItem> {
            override fun compare(o1: MediaItem?, o2: MediaItem?): Int {
                return if (o2?.path != null && o1?.path != null) {
                    o2.path!!.compareTo(o1.path!!)
                } else {
                    compareValues(o1?.path, o2?.path)
                }
            }
        }
    }

    @Ignore
    private val mediaId: Long = -1

    /**
     * The timestamp when the MediaItem go to recycle bin
     */
    var trashedTime = -1L

    var rank = -1

    /**
     *  内容唯一标识
     *  Unique identification of content
     */
    @PrimaryKey
    var mediaStoreId = 0

    /**
     * Set from the id given at construction, or from the source's current mediaStoreId when
     * copying; the restore methods change mediaStoreId but never touch this.
     */
    var initialId = 0

    var title: String? = null

    //文件名称 （image10.jpg）
    //File name (image10.jpg)
    var fileName: String? = null

    //文件夹名称（/sdcard/DCIM/picture）
    //Folder name (/sdcard/dcim/picture)
    var folderName: String? = null

    var width = 0
    var height = 0
    var rotation = 0L

    /**
     * 文件路径（example：/storage/emulated/0/DCIM/Screenshots/10001_screenshot.jpg）
     * File path (example: /storage/emulated/0/dcim/screenshots/10001 screenshot.jpg)
     */
    var path: String? = null
    /**
     * Refreshed from the new row's BUCKET_ID after a restore.
     */
    var bucketId = 0
    var mimeType2: String? = null
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Checked by equals but not by isSameItem.
     */
    var exists = false

    /**
     * hasPrivateCopy
     *
     * if hasPrivateCopy is true, media will copy to app's private internal storgae and delete it's
     * copy in external storage(if it has), and the privatePath means copy's path at app's private
     * internal storgae(it will be accessed only if hasPrivateCopy is true)复制的内容
     */
    var hasPrivateCopy = false
    var privatePath: String? = null

    /**
     * If inTrash is true, the media has been moved to the app's trash folder (trashPath)
     */
    var inTrash = false
    var trashPath: String? = null

    var dateText: String? = null
    var locationText: String? = null
    var description: String? = null
    var album: String? = null
    var sourceText: String? = null

    /**
     * 用于调整显示顺序
     */
    var sortKey = 0
    /**
     * Not part of the Parcel format or the copy constructor, so it starts at 0 in items built
     * those ways.
     */
    var size = 0
    /**
     * Part of both equals and isSameItem.
     */
    var hash: String? = null

    constructor() : super() {}

    /**
     * Both ids start equal, so initialId keeps the starting value if mediaStoreId is reassigned
     * later.
     */
    constructor(mediaStoreId: Int) : this() {
        this.mediaStoreId = mediaStoreId
        this.initialId = mediaStoreId
    }

    /**
     * Field-by-field copy; initialId is taken from other's current mediaStoreId, and title is
     * assigned twice with the same value.
     */
    constructor(other: MediaItem) : this() {
        mediaStoreId = other.mediaStoreId
        initialId = other.mediaStoreId
        title = other.title
        fileName = other.fileName
        folderName = other.folderName
        dateTaken = other.dateTaken
        dateAdded = other.dateAdded
        dateModified = other.dateModified
        bucketName = other.bucketName
        displayName = other.displayName
        title = other.title
        mimeType = other.mimeType
        width = other.width
        height = other.height
        rotation = other.rotation
        path = other.path
        bucketId = other.bucketId
        mimeType2 = other.mimeType2
        latitude = other.latitude
        longitude = other.longitude
        exists = other.exists
        hasPrivateCopy = other.hasPrivateCopy
        privatePath = other.privatePath
        inTrash = other.inTrash
        trashedTime = other.trashedTime
        trashPath = other.trashPath
        dateText = other.dateText
        locationText = other.locationText
        description = other.description
        album = other.album
        sourceText = other.sourceText
        sortKey = other.sortKey
        rank = other.rank
        hash = other.hash
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or reordering a field in one
     * without the other shifts every later read. title appears twice in the stream and the second
     * read wins.
     */
    constructor(parcel: Parcel) : this() {
        dateTaken = parcel.readLong()
        dateAdded = parcel.readLong()
        dateModified = parcel.readLong()
        bucketName = parcel.readString()
        displayName = parcel.readString()
        title = parcel.readString()
        mimeType = parcel.readString()
        mediaStoreId = parcel.readInt()
        initialId = parcel.readInt()
        title = parcel.readString()
        fileName = parcel.readString()
        folderName = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        rotation = parcel.readLong()
        path = parcel.readString()
        bucketId = parcel.readInt()
        mimeType2 = parcel.readString()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        exists = parcel.readByte() != 0.toByte()
        hasPrivateCopy = parcel.readByte() != 0.toByte()
        privatePath = parcel.readString()
        inTrash = parcel.readByte() != 0.toByte()
        trashedTime = parcel.readLong()
        trashPath = parcel.readString()
        dateText = parcel.readString()
        locationText = parcel.readString()
        description = parcel.readString()
        album = parcel.readString()
        sourceText = parcel.readString()
        sortKey = parcel.readInt()
        rank = parcel.readInt()
        hash = parcel.readString()
    }

    // Path of the file that currently holds the media: trash copy, private copy or the original
    val activePath: String?
        get() {
            // inTrash is checked first, so an item with both flags set reports trashPath.
            return if (inTrash || hasPrivateCopy) {
                if (inTrash) {
                    trashPath
                } else {
                    privatePath
                }
            } else {
                path
            }
        }
    abstract val queryUri: Uri
    /**
     * Collection used by contentResolver.insert in copyFromPrivateSpace.
     */
    abstract val insertUri: Uri
    abstract fun getThumbnailUri(context: Context?): Uri?
    abstract val externalUri: Uri?
    val isInOriginalState: Boolean
        get() = exists && !inTrash && !hasPrivateCopy

    /**
     * Copies the file into AlbumConfig.privateDirPath. Returns false if path is null, the source
     * is missing, or the copy fails. Without scoped storage it also flags the item, saves it and
     * removes the MediaStore entry; with scoped storage only privatePath is set.
     */
    fun copyToPrivateSpace(
        mContentResolver: ContentResolver,
        mAppMediaDao: MediaDao
    ): Boolean {
        // The source is always the MediaStore path, never privatePath or trashPath.
        val mediaPath = path ?: return false
        val file = File(mediaPath)
        if (!file.exists()) return false

        var newMediaPath = AlbumConfig.privateDirPath + File.separatorChar + fileName
        var newFile = File(newMediaPath)
        // Collision naming: if the private folder already has a.jpg, it tries a(1).jpg, a(2).jpg
        // and so on until a name is free. There is no space before the bracket, unlike
        // copyFromPrivateSpace.
        if (newFile.exists()){
            var index = 1
            do {
                newMediaPath = AlbumConfig.privateDirPath + File.separatorChar + FileNameUtils.getBaseName(fileName) +
                        "(" + index + ")." + FileNameUtils.getExtension(fileName)
                newFile = File(newMediaPath)
                index++
            } while (newFile.exists())
        }

        try {
            // On R and later Files.copy leaves the source in place; older versions delete the
            // source after copying, which makes it a move. Files.copy throws if the target exists,
            // and the loop above picks a free name first.
            if (AlbumConfig.isAndroidROrLater) {
                Files.copy(file.toPath(), newFile.toPath())
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Files.copy(file.toPath(), newFile.toPath())
            } else {
                FileUtils.copyFile(file, newFile)
                FileUtils.deleteFile(file)
            }
        } catch (e: IOException) {
            ErrorLogger.log(getTag(), e.message!!)
            return false
        } catch (e: NullPointerException) {
            ErrorLogger.log(getTag(), e.message!!)
            return false
        }

        // privatePath is recorded in every case, but only pre-R also sets hasPrivateCopy, persists
        // through the DAO and removes the MediaStore row; on R and later those steps are not done
        // here.
        privatePath = newMediaPath
        if (!AlbumConfig.isAndroidROrLater) {
            hasPrivateCopy = true
            if (this is ImageItem) {
                mAppMediaDao.updateImage(this)
            } else if (this is VideoItem) {
                mAppMediaDao.updateVideo(this)
            }
            delete(mContentResolver)
        }
        return true
    }

    /**
     * Routes to moveFromPrivateSpace on R and later, which inserts through MediaStoreMover, and to
     * copyFromPrivateSpace otherwise.
     */
    fun restoreFromPrivateSpace(
        contentResolver: ContentResolver,
        mAppMediaDao: MediaDao
    ): Boolean {
        return if (AlbumConfig.isAndroidROrLater) {
            moveFromPrivateSpace(contentResolver, mAppMediaDao)
        } else {
            copyFromPrivateSpace(contentResolver, mAppMediaDao)
        }
    }

    private fun moveFromPrivateSpace(
        contentResolver: ContentResolver,
        mAppMediaDao: MediaDao
    ): Boolean {
        // These locals shadow the properties so the starting state is still known after the
        // properties are cleared below.
        var privatePath: String? = null
        var hasPrivateCopy = false
        var inTrash = false

        // Trash takes priority over a private copy. If neither flag is set, privatePath stays null
        // and the method returns false.
        if (this.inTrash) {
            privatePath = this.trashPath
            inTrash = true
        } else if (this.hasPrivateCopy) {
            privatePath = this.privatePath
            hasPrivateCopy = true
        }

        // The relative folder comes from the original path and defaults to Pictures when
        // getRelativePath returns null, for videos as well.
        if (privatePath != null && path != null) {
            val file = File(privatePath)
            val uri = if (this is ImageItem) {
                MediaStoreMover.insertImage(
                    contentResolver,
                    privatePath,
                    MediaStoreMover.getRelativePath(
                        File(path!!),
                        isVideo = false
                    ) ?: Environment.DIRECTORY_PICTURES,
                    this.toContentValues()
                )
            } else {
                MediaStoreMover.insertVideo(
                    contentResolver,
                    privatePath,
                    MediaStoreMover.getRelativePath(
                        File(path!!),
                        isVideo = true
                    ) ?: Environment.DIRECTORY_PICTURES,
                    this.toContentValues()
                )
            }

            // A null uri means the insert failed; nothing is changed and false is returned.
            if (uri != null) {
                if (hasPrivateCopy) {
                    this.hasPrivateCopy = false
                    this.privatePath = null
                }

                if (inTrash) {
                    this.inTrash = false
                    this.trashPath = null
                    this.trashedTime = 0
                }

                // The private file is deleted only after the MediaStore insert has succeeded.
                FileUtils.deleteFile(file)

                val id = ContentUris.parseId(uri).toInt()
                // mediaStoreId is the Room primary key, so a new MediaStore id needs
                // delete-then-insert instead of update. The delete must run before the id changes
                // so that it targets the old row.
                if (id != mediaStoreId) {
                    when (this) {
                        is ImageItem -> {
                            mAppMediaDao.deleteImage(this)
                            mediaStoreId = id
                            mAppMediaDao.insertImage(this)
                        }
                        is VideoItem -> {
                            mAppMediaDao.deleteVideo(this)
                            mediaStoreId = id
                            mAppMediaDao.insertVideo(this)
                        }
                    }
                }

                // Reads back the bucket, absolute path and date that MediaStore assigned to the
                // new row, using Images columns for videos too.
                val cursor = contentResolver.query(
                    uri,
                    arrayOf(
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_TAKEN
                    ),
                    null,
                    null,
                    null
                )

                if (cursor != null && cursor.moveToFirst()) {
                    val bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    val dateTaken =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
                    this.bucketId = bucketId
                    this.path = path
                    this.dateTaken = dateTaken
                    cursor.close()
                }

                // Persists the cleared flags and the refreshed fields.
                if (this is ImageItem) {
                    mAppMediaDao.updateImage(this)
                } else if (this is VideoItem) {
                    mAppMediaDao.updateVideo(this)
                }

                return true
            }
        }

        return false
    }

    /**
     * Pre-R restore: copies the file back beside the original path through direct file access,
     * then inserts a new MediaStore row built from toContentValues.
     */
    private fun copyFromPrivateSpace(
        contentResolver: ContentResolver,
        mAppMediaDao: MediaDao
    ): Boolean {

        var privatePath: String? = null
        var hasPrivateCopy = false
        var inTrash = false

        if (this.inTrash) {
            privatePath = this.trashPath
            inTrash = true
        } else if (this.hasPrivateCopy) {
            privatePath = this.privatePath
            hasPrivateCopy = true
        }

        // Returns false when neither flag is set or the matching path is null.
        if (privatePath == null) return false

        val file = File(privatePath)
        if (!file.exists()) return false

        // Collision naming: with path /sdcard/DCIM/a.jpg and fileName a.jpg, it tries
        // /sdcard/DCIM/a (1).jpg, then a (2).jpg. The last fileName.length characters of path are
        // replaced, so path is expected to end with fileName.
        var newFile = File(path!!)
        if (newFile.exists()){
            var index = 1
            do {
                val fileName = fileName
                fileName?.run {
                    val length = fileName.length
                    val newFileName = FileNameUtils.getBaseName(fileName) +
                            " (" + index + ")" + "." + FileNameUtils.getExtension(fileName)
                    path?.let {
                        val pathLength = path!!.length
                        val stringBuilder = StringBuilder(path!!)
                        stringBuilder.replace(pathLength - length, pathLength, newFileName)
                        newFile = File(stringBuilder.toString())
                        index++
                    }
                }
            } while (newFile.exists())
        }

        // path is updated before copying, so it already points to the new location if the copy
        // then throws.
        path = newFile.path
        try {
            // R and later keep the private file; older versions delete it after copying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Files.copy(file.toPath(), newFile.toPath())
            } else {
                FileUtils.copyFile(file, newFile)
                FileUtils.deleteFile(file)
            }
        } catch (e: IOException) {
            ErrorLogger.log(getTag(), e.message!!)
            return false
        }

        if (hasPrivateCopy) {
            this.hasPrivateCopy = false
            this.privatePath = null
        }

        if (inTrash) {
            this.inTrash = false
            this.trashPath = null
            this.trashedTime = 0
        }

        val values = this.toContentValues()
        // Dropping _ID and BUCKET_ID lets MediaStore assign fresh values for the new row.
        values.remove(MediaStore.MediaColumns._ID)
        values.remove(MediaStore.MediaColumns.BUCKET_ID)

        var uri: Uri? = null
        try {
            // An IllegalArgumentException is only printed. uri then stays null, and the method
            // still saves the cleared flags and returns true.
            uri = contentResolver.insert(insertUri, values)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        uri?.also {
            val id = ContentUris.parseId(uri).toInt()
            if (id != mediaStoreId) {
                when (this) {
                    is ImageItem -> {
                        mAppMediaDao.deleteImage(this)
                        mediaStoreId = id
                        mAppMediaDao.insertImage(this)
                    }
                    is VideoItem -> {
                        mAppMediaDao.deleteVideo(this)
                        mediaStoreId = id
                        mAppMediaDao.insertVideo(this)
                    }
                }
            }

            // Only BUCKET_ID is read back here, because path was already set from newFile.
            val cursor = contentResolver.query(
                uri,
                arrayOf(
                    MediaStore.Images.Media.BUCKET_ID
                ),
                null,
                null,
                null
            )

            if (cursor != null && cursor.moveToFirst()) {
                val bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
                this.bucketId = bucketId
                cursor.close()
            }
        }

        // Runs whether or not the insert succeeded.
        if (this is ImageItem) {
            mAppMediaDao.updateImage(this)
        } else if (this is VideoItem) {
            mAppMediaDao.updateVideo(this)
        }

        return true

    }

    fun moveToTrash(
        mContentResolver: ContentResolver,
        mAppMediaDao: MediaDao
    ): Boolean {
        // The private copy is the source when one exists; otherwise it is the MediaStore path.
        val mediaPath: String? = if (hasPrivateCopy) privatePath else path
        if (mediaPath == null) return false

        val file = File(mediaPath)
        if (!file.exists()) return false

        // Same a(1).jpg collision naming as copyToPrivateSpace, inside AlbumConfig.recycleBinPath.
        var newMediaPath = AlbumConfig.recycleBinPath + File.separatorChar + fileName
        var newFile = File(newMediaPath)
        if (newFile.exists()){
            var index = 1
            do {
                newMediaPath = AlbumConfig.recycleBinPath + File.separatorChar + FileNameUtils.getBaseName(fileName) +
                        "(" + index + ")." + FileNameUtils.getExtension(fileName)
                newFile = File(newMediaPath)
                index++
            } while (newFile.exists())
        }

        // Before R this moves the source file; on R and later the source stays.
        try {
            if (AlbumConfig.isAndroidROrLater) {
                Files.copy(file.toPath(), newFile.toPath())
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Files.copy(file.toPath(), newFile.toPath())
            } else {
                FileUtils.copyFile(file, newFile)
                FileUtils.deleteFile(file)
            }
        } catch (e: IOException) {
            return false
        }

        // trashPath is always set. On R and later, inTrash, trashedTime and the DAO row are left
        // unchanged here.
        trashPath = newFile.path
        if (!AlbumConfig.isAndroidROrLater) {
            hasPrivateCopy = false
            inTrash = true
            // Wall-clock milliseconds at the moment of trashing.
            trashedTime = System.currentTimeMillis()
            if (this is ImageItem) {
                mAppMediaDao.updateImage(this)
            } else if (this is VideoItem) {
                mAppMediaDao.updateVideo(this)
            }
            delete(mContentResolver)
        }

        return true
    }

    abstract fun copyItem(): MediaItem
    /**
     * Supplies the column values for the MediaStore inserts made during restore.
     */
    abstract fun toContentValues(): ContentValues
    /**
     * Called by copyToPrivateSpace and moveToTrash on pre-R devices to remove the MediaStore
     * entry.
     */
    abstract fun delete(resolver: ContentResolver): Boolean
    abstract val metadata: MediaMetadata

    // Like equals, but ignores the exists flag and accepts null
    fun isSameItem(item: MediaItem?): Boolean {
        if (item == null) return false
        if (item.mediaStoreId != mediaStoreId) {
            return false
        }
        // path is compared only when item.path is non-null, so a candidate with no path matches
        // any path; the check runs in one direction only.
        if (item.path != null) {
            if (item.path != path) {
                return false
            }
        }
        return item.dateModified == dateModified && item.dateTaken == dateTaken && item.dateAdded == dateAdded && item.hasPrivateCopy == hasPrivateCopy && item.hash == hash && item.inTrash == inTrash
    }

    /**
     * Identity covers mediaStoreId, path when other's path is set, the three dates, exists,
     * hasPrivateCopy, hash and inTrash; fields such as title or sortKey are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MediaItem) return false
        val item = other
        // 判断内容唯一标识是否相同
        if (item.mediaStoreId != mediaStoreId) {
            return false
        }
        // 判断路径是否相同
        if (item.path != null) {
            if (item.path != path) {
                return false
            }
        }
        // 如果以上一些属性相同的话则判断时间等其他属性，以此得出是否绝对相同
        return if (item.dateModified == dateModified && item.dateTaken == dateTaken && item.dateAdded == dateAdded && item.exists == exists && item.hasPrivateCopy == hasPrivateCopy && item.hash == hash && item.inTrash == inTrash) {
            true
        } else {
            false
        }
    }

    /**
     * Defers to MediaObject's ordering; on a tie it returns the mediaStoreId difference, so ids 12
     * and 9 give 3. A tie against an object that is not a MediaItem returns 1.
     */
    override fun compareTo(other: MediaObject): Int {
        var cmp = super.compareTo(other)
        if (cmp == 0) {
            // 如果相同则比较内容唯一标识
            cmp = if (other is MediaItem) {
                mediaStoreId - other.mediaStoreId
            } else {
                1
            }
        }
        return cmp
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match the Parcel constructor; booleans are written as bytes 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(dateTaken)
        parcel.writeLong(dateAdded)
        parcel.writeLong(dateModified)
        parcel.writeString(bucketName)
        parcel.writeString(displayName)
        parcel.writeString(title)
        parcel.writeString(mimeType)
        parcel.writeInt(mediaStoreId)
        parcel.writeInt(initialId)
        parcel.writeString(title)
        parcel.writeString(fileName)
        parcel.writeString(folderName)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(rotation)
        parcel.writeString(path)
        parcel.writeInt(bucketId)
        parcel.writeString(mimeType2)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeByte(if (exists) 1.toByte() else 0.toByte())
        parcel.writeByte(if (hasPrivateCopy) 1.toByte() else 0.toByte())
        parcel.writeString(privatePath)
        parcel.writeByte(if (inTrash) 1.toByte() else 0.toByte())
        parcel.writeLong(trashedTime)
        parcel.writeString(trashPath)
        parcel.writeString(dateText)
        parcel.writeString(locationText)
        parcel.writeString(description)
        parcel.writeString(album)
        parcel.writeString(sourceText)
        parcel.writeInt(sortKey)
        parcel.writeInt(rank)
        parcel.writeString(hash)
    }
}
