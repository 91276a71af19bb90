package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase
import app.gallery.dao.MediaDao

/**
 * Room database for the media cache; the only DAO it exposes is mediaDao().
 */
abstract class AppMediaDatabase : RoomDatabase() {
    abstract fun mediaDao(): MediaDao
}
