package com.fenvaro.lib.photos.download.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.sticker.dao.StickerDao;
import app.sticker.model.ArticleEntry;
import app.sticker.model.AudioEntry;
import app.sticker.model.BookEntry;
import app.sticker.model.ChannelEntry;
import app.sticker.model.DeviceEntry;
import app.sticker.model.EpisodeEntry;
import app.sticker.model.GameEntry;
import app.sticker.model.ImageEntry;
import app.sticker.model.LiveEntry;
import app.sticker.model.MovieEntry;
import app.sticker.model.MusicEntry;
import app.sticker.model.PlaylistEntry;
import app.sticker.model.ProductEntry;
import app.sticker.model.SeriesEntry;
import app.sticker.model.VideoEntry;

/**
 * The download schema as Room's processor reads it. Room writes DAO implementations only for the
 * DAOs of a @Database, so this declaration is what makes it generate StickerDao_Impl, which
 * DownLoadDatabase_Impl (the project's own open helper and schema) hands out. The app opens
 * DownLoadDatabase, never this class.
 */
@Database(entities = {GameEntry.class, PlaylistEntry.class, ChannelEntry.class, MusicEntry.class,
        EpisodeEntry.class, SeriesEntry.class, DeviceEntry.class, BookEntry.class, VideoEntry.class,
        AudioEntry.class, ProductEntry.class, ImageEntry.class, LiveEntry.class, MovieEntry.class,
        ArticleEntry.class}, version = 11, exportSchema = false)
abstract class DownLoadSchema extends RoomDatabase {
    abstract StickerDao getDownloadDao();
}
