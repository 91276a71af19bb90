/*
 * Base class for media groups that carry an optional cover item along with MediaObject's date
 * fields, and that defines the shared part of their Parcel format. Subclasses write this part
 * first and read it back through the Parcel constructor in the same order.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable

abstract class GroupItem : MediaObject, Parcelable, Cloneable {

    var cover: MediaItem? = null

    constructor() : super()

    constructor(cover: MediaItem) {
        this.cover = cover
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each date is preceded by a presence flag that the parcel constructor checks
        parcel.writeInt(1)
        parcel.writeLong(dateTaken)
        parcel.writeInt(1)
        parcel.writeLong(dateAdded)
        // dateModified has no flag and is always read back.
        parcel.writeLong(dateModified)
        // The cover is written only after a 1 flag, so a null cover costs a single int.
        parcel.writeInt(if (cover == null) 0 else 1)
        cover?.let {
            parcel.writeParcelable(it, flags)
        }
    }

    constructor(parcel: Parcel) : this() {
        if (parcel.readInt() > 0) {
            dateTaken = parcel.readLong()
        }
        if (parcel.readInt() > 0) {
            dateAdded = parcel.readLong()
        }
        dateModified = parcel.readLong()
        if (parcel.readInt() > 0) {
            cover = parcel.readParcelable(MediaItem::class.java.classLoader)
        }
    }

    /**
     * The cover reference is shared, not copied.
     */
    constructor(other: GroupItem) : this() {
        dateTaken = other.dateTaken
        dateAdded = other.dateAdded
        dateModified = other.dateModified
        cover = other.cover
    }
}
