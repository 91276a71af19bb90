/*
 * Room database exposing only the sticker DAO for download records.
 */
package com.fenvaro.lib.photos.download.data;

import androidx.room.RoomDatabase;

import app.sticker.dao.StickerDao;

public abstract class DownLoadDatabase extends RoomDatabase {
    public abstract StickerDao getDownloadDao();
}
