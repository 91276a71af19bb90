/*
 * Wraps a delegate MediaRepository behind a singleton that owns the app's Room database, and moves
 * nearly every call onto Dispatchers.IO before handing it to that delegate. Construction sets up
 * the database builder with a five-step migration chain and takes the DAO from it. It then passes
 * that DAO, the content resolver and a change callback to GalleryRepositoryHolder, whose
 * repository becomes the delegate. Callers must go through initialize, which builds the object on
 * the IO dispatcher and stores it in the companion; the first migration reads that stored instance
 * back. A handful of notification and cache methods skip the dispatcher switch and run on the
 * caller's thread.
 */
package com.fenvaro.photos.gallery.simple.data

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.SyncActionCallback
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.SyncStateListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import files.FileNameUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.GalleryPrefs
import app.search.model.SearchResult
import sort.SortManager
import app.date.util.AlbumConfig
import app.date.util.BackgroundCoroutineContext
import utils.ContextHolder
import app.date.util.ErrorLogger

/**
 * 仓库层
 */
class GalleryRepository private constructor(private val applicationContext: Context) : MediaRepository {
    private val contentResolver: ContentResolver = applicationContext.contentResolver
    /**
     * Room opens the file lazily, so the migrations below run on the first real database access,
     * not here. Every version from 1 to 5 needs a registered path up to 6. Because no destructive
     * fallback is configured, Room throws when a path is missing or when a migrated table does not
     * match the entity schema it expects.
     */
    val database: AppMediaDatabase = Room.databaseBuilder(
        applicationContext, AppMediaDatabase::class.java, "cgallery-db"
    ).addMigrations(MIGRATION_1_2)
        .addMigrations(MIGRATION_2_3)
        .addMigrations(MIGRATION_3_4)
        .addMigrations(MIGRATION_4_5)
        .addMigrations(MIGRATION_5_6)
        .build()
    /**
     * The non-null assertion throws a NullPointerException during construction if mediaDao()
     * returns null, so initialize fails instead of producing a repository without a DAO.
     */
    private val cacheDao = database.mediaDao()!!
    private val syncListener: SyncActionCallback = MediaChangeCallback()
    /**
     * Kotlin runs property initializers top to bottom, and this one reads contentResolver,
     * cacheDao and syncListener, so those declarations must stay above it.
     */
    private val dataSource: MediaRepository = GalleryRepositoryHolder
        .getOrCreate(applicationContext, contentResolver, cacheDao, syncListener)
        .repository

    /**
     * Init blocks run in textual order together with the property initializers, so this class
     * calls ContextHolder.init only after the database, DAO and delegate above have already been
     * built.
     */
    init {
        ContextHolder.init(applicationContext)
    }

    companion object {
        /**
         * Written by initialize and read by Migration1To2. It stays null until the first
         * initialize call's constructor has returned, and each later call replaces it with a
         * freshly built repository.
         */
        private var instance: GalleryRepository? = null

        /**
         * Created once as companion fields, so every builder receives the same Migration objects.
         * The order of the addMigrations calls does not matter, because Room picks each step by
         * its start and end versions.
         */
        private val MIGRATION_1_2: Migration = Migration1To2()
        private val MIGRATION_2_3: Migration = Migration2To3()
        private val MIGRATION_3_4: Migration = Migration3To4()
        private val MIGRATION_4_5: Migration = Migration4To5()
        private val MIGRATION_5_6: Migration = Migration5To6()

        /**
         * The constructor does the Room setup and the delegate creation, so it runs on the IO
         * dispatcher. Nothing checks for an existing instance, so every call constructs a new
         * repository and overwrites the stored one before returning it.
         */
        suspend fun initialize(context: Context): GalleryRepository {
            return withContext(Dispatchers.IO) {
                instance = GalleryRepository(context)
                instance!!
            }
        }
    }


    /**
     * Like most overrides below, this one only switches to Dispatchers.IO and returns the
     * delegate's result unchanged, so callers may invoke it from the main thread. Any exception
     * the delegate throws propagates to the caller.
     */
    override suspend fun findTimeLocation(timeLocationItem: TimeLocationItem): TimeLocationItem? {
        return withContext(Dispatchers.IO) {
            dataSource.findTimeLocation(timeLocationItem)
        }
    }

    override suspend fun insertItem(mediaItem: MediaItem) {
        // Items whose parent directory equals the cache directory are dropped before the
        // dispatcher switch, so nothing is forwarded for them. insertItems, saveItems and
        // cacheItems apply no such filter.
        if (FileNameUtils.getDirectory(mediaItem.path) == AlbumConfig.getCacheDirectory()) return

        withContext(Dispatchers.IO) {
            dataSource.insertItem(mediaItem)
        }
    }

    /**
     * The interface's default invalidate runs synchronously first. The delegate's invalidate is
     * then launched on a BackgroundCoroutineContext, and this method returns without waiting, so
     * the delegate may not yet be invalidated when it returns.
     */
    override fun invalidate() {
        super.invalidate()
        BackgroundCoroutineContext().launch {
            dataSource.invalidate()
        }
    }

    override suspend fun deleteMediaForever(list: List<MediaItem>, syncProgressListener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.deleteMediaForever(list, syncProgressListener)
        }
    }

    /**
     * Runs on the caller's thread with no dispatcher switch. It logs the delegate's answer under
     * the "DataSourceSync" tag, then returns that same value.
     */
    override fun hasPendingChanges(): Boolean {
        val dataPreloading = dataSource.hasPendingChanges()
        ErrorLogger.log("DataSourceSync","dataPreloading: ${dataPreloading}")
        return dataPreloading
    }

    override suspend fun updateItemInfo(mediaItem: MediaItem, savePath: String, listener: SyncStateListener) {
        withContext(Dispatchers.IO) {
            dataSource.updateItemInfo(mediaItem, savePath, listener)
        }
    }

    override suspend fun queryAlbums(albumType: Int, currentCategory: Int, sortManager: SortManager?): List<AlbumItem> {
        return withContext(Dispatchers.IO) {
            dataSource.queryAlbums(albumType, currentCategory, sortManager)
        }
    }

    override suspend fun loadMediaByUri(uri: Uri, mimeType: String?): Pair<Int, List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            dataSource.loadMediaByUri(uri, mimeType)
        }
    }

    override suspend fun moveMediaToTrash(mediaItems: List<MediaItem>, listener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.moveMediaToTrash(mediaItems, listener)
        }
    }

    override suspend fun getMediaByType(mimeType: Int): MutableList<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaByType(mimeType)
        }
    }

    override suspend fun refresh() {
        withContext(Dispatchers.IO) {
            dataSource.refresh()
        }
    }

    override suspend fun getAlbumMedia(albumItem: AlbumItem): MutableList<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getAlbumMedia(albumItem)
        }
    }

    override suspend fun getAlbumMediaPage(album: AlbumItem?, displayType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getAlbumMediaPage(album, displayType)
        }
    }

    override suspend fun addToFavorite(list: List<MediaItem>, isFavorite: Boolean, syncProgressListener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.addToFavorite(list, isFavorite, syncProgressListener)
        }
    }

    /**
     * There is no dispatcher switch here. This method, notifyItemsDeleted, replaceItems and
     * cacheItems all call the delegate directly on whatever thread the caller is on, so any
     * threading the delegate needs is left to the caller.
     */
    override fun notifyItemsChanged(mediaItems: List<MediaItem>) {
        dataSource.notifyItemsChanged(mediaItems)
    }

    override suspend fun updateTitle(item: MediaItem, newTitle: String) {
        withContext(Dispatchers.IO) {
            dataSource.updateTitle(item, newTitle)
        }
    }

    override suspend fun copyItemWithPath(mediaItem: MediaItem, newName: String, newPath: String): MediaItem? {
        return withContext(Dispatchers.IO) {
            dataSource.copyItemWithPath(mediaItem, newName, newPath)
        }
    }

    override suspend fun searchTags(query: String): List<SearchResult> {
        return withContext(Dispatchers.IO) {
            dataSource.searchTags(query)
        }
    }

    override suspend fun getMediaByUri(uri: Uri?): MediaItem? {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaByUri(uri)
        }
    }

    override suspend fun getTimeLocations(): List<TimeLocationItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getTimeLocations()
        }
    }

    override suspend fun copyToNewAlbum(name: String, mediaItems: List<MediaItem>, syncProgressListener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.copyToNewAlbum(name, mediaItems, syncProgressListener)
        }
    }

    /**
     * Only the MediaRepository default body runs here. Unlike the sibling notify methods, this one
     * does not call the delegate.
     */
    override fun notifyVideosChanged(list: List<VideoItem>) {
        super.notifyVideosChanged(list)
    }

    override suspend fun getMediaPage(mimeType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaPage(mimeType)
        }
    }

    override suspend fun moveToNewAlbum(name: String, mediaItems: List<MediaItem>, syncProgressListener: SyncProgressListener?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            dataSource.moveToNewAlbum(name, mediaItems, syncProgressListener)
        }
    }

    override suspend fun insertItems(list: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            dataSource.insertItems(list)
        }
    }

    override suspend fun recoverMediaFromTrash(list: List<MediaItem>, syncProgressListener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.recoverMediaFromTrash(list, syncProgressListener)
        }
    }

    override suspend fun deleteAlbum(item: AlbumItem) {
        withContext(Dispatchers.IO) {
            dataSource.deleteAlbum(item)
        }
    }

    override fun notifyItemsDeleted(mediaItems: List<MediaItem>) {
        dataSource.notifyItemsDeleted(mediaItems)
    }

    override suspend fun getMediaList(mimeType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaList(mimeType)
        }
    }

    override suspend fun resolveTag(result: SearchResult): SearchResult {
        return withContext(Dispatchers.IO) {
            dataSource.resolveTag(result)
        }
    }

    override suspend fun renameAlbum(album: AlbumItem, dirName: String, listener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.renameAlbum(album, dirName, listener)
        }
    }

    override suspend fun moveToExistAlbum(newAlbum: AlbumItem, mediaItems: List<MediaItem>, syncProgressListener: SyncProgressListener?): List<List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            dataSource.moveToExistAlbum(newAlbum, mediaItems, syncProgressListener)
        }
    }

    override fun replaceItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        dataSource.replaceItems(removeItems, addItems)
    }

    override suspend fun loadTimeLocations(): List<TimeLocationItem> {
        return withContext(Dispatchers.IO) {
            dataSource.loadTimeLocations()
        }
    }

    override suspend fun getMediaSummaries(summaryType: Int, mediaType: Int): List<MediaObject> {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaSummaries(summaryType, mediaType)
        }
    }

    override fun cacheItems(mediaList: List<MediaItem>) {
        dataSource.cacheItems(mediaList)
    }

    override suspend fun getMediaByCategory(displayType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getMediaByCategory(displayType)
        }
    }

    override suspend fun getAlbums(displayType: Int): MutableList<AlbumItem> {
        return withContext(Dispatchers.IO) {
            dataSource.getAlbums(displayType)
        }
    }

    override suspend fun findTag(name: String): SearchResult {
        return withContext(Dispatchers.IO) {
            dataSource.findTag(name)
        }
    }

    override suspend fun restoreFromPrivateAlbum(list: List<MediaItem>, syncProgressListener: SyncProgressListener?): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.restoreFromPrivateAlbum(list, syncProgressListener)
        }
    }

    override suspend fun removeItems(maintainedItems: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            dataSource.removeItems(maintainedItems)
        }
    }

    override suspend fun searchMedia(keyword: String, filterType: Int, sourceType: Int): List<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.searchMedia(keyword, filterType, sourceType)
        }
    }

    /**
     * Not wrapped in withContext, so the delegate's preloadData runs in the caller's coroutine
     * context and chooses its own threading. The Boolean comes straight from the delegate.
     */
    override suspend fun preloadData(listener: SyncProgressListener?): Boolean {
        return dataSource.preloadData(listener)
    }

    override suspend fun loadMediaPage(uri: Uri, mimeType: String?): Pair<Int, List<MediaItem>> {
        return withContext(Dispatchers.IO) {
            dataSource.loadMediaPage(uri, mimeType)
        }
    }

    override suspend fun moveToPrivateAlbum(list: List<MediaItem>, syncProgressListener: SyncProgressListener?): MutableList<MediaItem> {
        return withContext(Dispatchers.IO) {
            dataSource.moveToPrivateAlbum(list, syncProgressListener)
        }
    }

    override suspend fun saveItems(list: List<MediaItem>) {
        withContext(Dispatchers.IO) {
            dataSource.saveItems(list)
        }
    }

    override suspend fun copyToExistAlbum(newAlbum: AlbumItem, mediaItems: List<MediaItem>, syncProgressListener: SyncProgressListener?) {
        withContext(Dispatchers.IO) {
            dataSource.copyToExistAlbum(newAlbum, mediaItems, syncProgressListener)
        }
    }


    /**
     * Brings a version 1 database to version 2. It adds six columns to each of the two base tables
     * and creates the two Featured tables. Their column lists must match their Room entities
     * exactly, or the schema check after migration throws.
     */
    private class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
            // SQLite only allows ADD COLUMN with NOT NULL when a non-null default is given, so
            // DEFAULT 0 is required here. Existing rows get a clickTimes value of 0.
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")

            database.execSQL("ALTER TABLE VideoItem ADD COLUMN address TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN admin TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN locality TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN countryName TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")

            //FeaturedImageItem
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)")

            //FeaturedVideoItem
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)")

            // This runs inside Room's open. If the database is opened while a constructor is still
            // running, instance is not yet the new repository, and when it is null the block is
            // skipped and the flag is not written. applicationContext is the outer instance's
            // private property, reachable because this class is nested in GalleryRepository.
            instance?.run {
                GalleryPrefs.getInstance(applicationContext).setDatabaseUpgraded(true)
            }

        }
    }

    /**
     * Depends on 1→2 having created the two Featured tables. The Cache tables are not touched
     * because 3→4 creates them with label already in their column list.
     */
    private class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN label TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN label TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN label TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN label TEXT")
        }
    }

    /**
     * Both tables are created with label already present, so they end up with the same label
     * column the base and Featured tables have after 2→3. Their four date columns are left to 4→5.
     */
    private class Migration3To4 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            //CacheImageItem
            database.execSQL("CREATE TABLE IF NOT EXISTS 'CacheImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'label' TEXT)")
            //CacheVideoItem
            database.execSQL("CREATE TABLE IF NOT EXISTS 'CacheVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'label' TEXT)")
        }
    }

    /**
     * Adds the same four nullable text columns to all six item tables, so it assumes every table
     * from 1→2 and 3→4 exists. An ALTER on a missing table throws and aborts the upgrade.
     */
    private class Migration4To5 : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            //ImageItem新增字段
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaTimelineMonth TEXT")
            //VideoItem新增字段
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaTimelineMonth TEXT")
            //FeaturedImageItem 新增字段
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaTimelineMonth TEXT")
            //FeaturedVideoItem 新增字段
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaTimelineMonth TEXT")
            //CacheImageItem 新增字段
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaTimelineMonth TEXT")
            //CacheVideoItem 新增字段
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaYear TEXT")
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaMonth TEXT")
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaDay TEXT")
            database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaTimelineMonth TEXT")
        }
    }

    /**
     * The new table is keyed by bucket_id, so it holds at most one row per bucket. add_time
     * defaults to 0 when an insert omits it.
     */
    private class Migration5To6 : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            //新增TopAlbum表
            database.execSQL("CREATE TABLE IF NOT EXISTS 'TopAlbum' ('bucket_id' INTEGER PRIMARY KEY NOT NULL DEFAULT 0,'_data' TEXT,'add_time' INTEGER NOT NULL DEFAULT 0)")
        }
    }
}
