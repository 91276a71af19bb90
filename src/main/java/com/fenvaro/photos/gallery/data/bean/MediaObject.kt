/*
 * Holds the date and text fields shared by media entries and orders entries by date taken, through
 * a Date built from dateTaken on the first read of date and then cached. getTextByType selects
 * bucketName for 0, mimeType for 1 and defaultText for any other value. isSameContent matches four
 * text fields and counts two nulls as equal.
 */
package com.fenvaro.photos.gallery.data.bean

import android.text.TextUtils
import androidx.room.Ignore
import java.sql.Date

abstract class MediaObject : Comparable<MediaObject> {
    var mimeType: String? = null
    var dateTaken: Long = 0
    var dateAdded: Long = 0
    var dateModified: Long = 0
    var bucketName: String? = null
    var displayName: String? = null
    var defaultText: String? = null
    @Ignore
    private var cachedDate: Date? = null

    fun getTextByType(type: Int): String? {
        return when (type) {
            0 -> bucketName
            1 -> mimeType
            else -> defaultText
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MediaObject) {
            other.dateTaken == dateTaken && other.dateAdded == dateAdded && other.dateModified == dateModified && super.equals(
                other
            )
        } else false
    }

    fun isSameContent(media: MediaObject): Boolean {
        return TextUtils.equals(media.defaultText, defaultText) && TextUtils.equals(media.displayName, displayName) && TextUtils.equals(media.mimeType, mimeType) && TextUtils.equals(media.bucketName, bucketName)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun compareTo(other: MediaObject): Int {
        date?.let {
            return it.compareTo(other.date)
        }
        return -1
    }

    val date: Date?
        get() {
            // The cache is filled only once, so dateTaken must be set before date or compareTo is
            // first used; a later change to dateTaken leaves the cached Date and the sort order as
            // they were.
            if (cachedDate == null) {
                cachedDate = Date(dateTaken)
            }
            return cachedDate
        }

    companion object {
        private val TAG = "MediaObject"

        @JvmStatic
        protected fun getTag(): String {
            return TAG
        }
    }
}
