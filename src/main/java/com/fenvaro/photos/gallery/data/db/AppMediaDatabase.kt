/*
 * Declares the Room database holding seven entity tables at schema version 6 with schema export
 * off, and exposes MediaDao as its only data access object.
 */
package com.fenvaro.photos.gallery.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.gallery.dao.MediaDao
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import entity.AlbumCountEntry

@Database(
    entities = [ImageItem::class, VideoItem::class, FeaturedImageItem::class, FeaturedVideoItem::class,
        CacheImageItem::class, CacheVideoItem::class, AlbumCountEntry::class],
    version = 6,
    exportSchema = false
)
abstract class AppMediaDatabase : RoomDatabase() {
    abstract fun mediaDao(): MediaDao
}
