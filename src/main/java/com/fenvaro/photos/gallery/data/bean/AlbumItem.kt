/*
 * Models an album as a group of media with a type code, name, folder path and two atomic image and
 * video counters. An album is usually built from a cover MediaItem with zero counts and then grown
 * through the increment methods. getTotalCount, equals and hashCode all read those counters.
 * getDisplayTitle turns the type and path into a localized label. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, after the GroupItem part.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.fenvaro.photos.gallery.data.LabelResources
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import app.date.util.AlbumConfig
import base.Collectible

open class AlbumItem : GroupItem, Collectible {

    var type: Int = 0
        private set
    var name: String? = null
    var folderPath: String? = null
    var lastModified: Long = 0
    var timestamp: Long = 0
    /**
     * Atomic so concurrent increments are not lost; it stays null under the no-arg constructor,
     * and getTotalCount, the increments and writeToParcel need it set.
     */
    private var imageCount: AtomicInteger? = null
    private var videoCount: AtomicInteger? = null
    var locked: Boolean = false

    var checked: Boolean = false

    // Bytes the storage album (type 18) reports as used
    var usedSize: Long = 0

    open fun getDisplayName2(): String? {
        return name
    }

    val folder: String?
        get() = folderPath

    /**
     * Sum of both counters, e.g. 7 images and 3 videos give 10.
     */
    open fun getTotalCount(): Int {
        return imageCount!!.get() + videoCount!!.get()
    }

    fun getDisplayTitle(context: Context): String? {
        // Types 1, 2, 4 and 5 get fixed labels whatever the path; other types check the
        // recycle-bin and private folders first, so a type 3 album at the recycle-bin path is
        // titled as the recycle bin.
        return when (type) {
            1 -> context.resources.getString(LabelResources.titleForType1)
            2 -> context.resources.getString(LabelResources.titleForType2)
            4 -> context.resources.getString(LabelResources.titleForType4)
            5 -> context.resources.getString(LabelResources.titleForType5)
            else -> {
                if (folderPath == AlbumConfig.recycleBinPath) {
                    context.resources.getString(LabelResources.recycleBinTitle)
                } else if (folderPath == AlbumConfig.privateDirPath) {
                    context.resources.getString(LabelResources.lockedAlbumTitle)
                } else {
                    when {
                        type == 3 ->
                            context.resources.getString(LabelResources.titleForType3)
                        type == 6 -> context.resources.getString(LabelResources.titleForType6)
                        type == 8 -> context.resources.getString(LabelResources.titleForType8)
                        // Checked before type 18, so a type 18 album at the storage root gets the
                        // root label, not its name.
                        TextUtils.equals(folderPath, "/storage/emulated/0") -> context.resources.getString(LabelResources.storageRootTitle)
                        // A name equal to the literal text "null" is shown with the untitled label
                        // instead.
                        type == 18 -> if (TextUtils.equals("null",name)) context.resources.getString(LabelResources.untitledAlbumTitle) else name
                        else -> name
                    }
                }
            }
        }
    }

    constructor() : super()

    /**
     * Copies only type, name, path and counts; the counts go into new AtomicIntegers so increments
     * on the copy leave the source unchanged.
     */
    constructor(other: AlbumItem) : super(other) {
        type = other.type
        name = other.name
        folderPath = other.folderPath
        imageCount = AtomicInteger(other.imageCount!!.toInt())
        videoCount = AtomicInteger(other.videoCount!!.toInt())
    }

    /**
     * Counts start at zero; the folder is the parent directory of the cover's path.
     */
    constructor(cover: MediaItem) : super(cover) {
        type = cover.bucketId
        name = cover.mimeType2
        folderPath = cover.path?.let { File(it).parent }
        imageCount = AtomicInteger(0)
        videoCount = AtomicInteger(0)
    }

    constructor(
        type: Int, name: String?, folderPath: String?,
        imageCount: AtomicInteger, videoCount: AtomicInteger
    ) : super() {
        this.type = type
        this.name = name
        this.folderPath = folderPath
        this.imageCount = imageCount
        this.videoCount = videoCount
    }

    public override fun clone(): AlbumItem {
        return AlbumItem(this)
    }

    /**
     * Matches on type and total count only, so two type 3 albums with 10 items each are equal
     * whatever their names; an argument of type 5 never matches, not even this same object.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AlbumItem) {
            val item = other
            if (item.type == 5) {
                return false
            }
            return item.type == type
                    && item.getTotalCount() == getTotalCount()
        }
        return false
    }

    override fun hashCode(): Int {
        var result = type
        // Uses the counter sum, as equals does, so equal items hash alike.
        result = 31 * result + (imageCount?.get() ?: 0) + (videoCount?.get() ?: 0)
        return result
    }

    /**
     * Ties from the base comparison fall back to type order, and any object that is not an album
     * sorts before this one.
     */
    override fun compareTo(other: MediaObject): Int {
        var res = super.compareTo(other)
        if (res == 0) {
            res = if (other is AlbumItem) {
                type - other.type
            } else {
                1
            }
        }
        return res
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(folderPath)
        parcel.writeInt(imageCount?.toInt()!!)
        parcel.writeInt(videoCount?.toInt()!!)
        parcel.writeByte(if (checked) 1.toByte() else 0.toByte())
    }

    fun incrementImageCount() {
        imageCount!!.incrementAndGet()
    }

    fun incrementVideoCount() {
        videoCount!!.incrementAndGet()
    }

    constructor(parcel: Parcel) : super(parcel) {
        type = parcel.readInt()
        name = parcel.readString()
        folderPath = parcel.readString()
        imageCount = AtomicInteger(parcel.readInt())
        videoCount = AtomicInteger(parcel.readInt())
        checked = parcel.readInt() == 1
    }

    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }
}
