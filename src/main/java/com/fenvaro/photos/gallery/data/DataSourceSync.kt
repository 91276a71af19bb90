/*
 * Keeps newest-first lists of images and videos in memory and answers the gallery's listing,
 * album, search and timeline queries from them or from the media database, while serializing every
 * change through one mutex. Startup registers a MediaStore observer, connects the per-field
 * loaders to the image and video media-store processors, then loads the sync status and rebuilds
 * the caches. A full rebuild (preloadData) freezes the caches so incremental edits are dropped,
 * and invalidate chains it into refresh, which runs the database sync. Copy, move, rename, trash,
 * favorite and private-album operations run inside syncMutex, pass the work to helper objects, and
 * then patch the caches through notifyItemsChanged, notifyItemsDeleted, cacheItems or
 * replaceItems. Each of these patch methods updates the cache in a new coroutine and calls
 * changeListener.onAction.
 */
package com.fenvaro.photos.gallery.data

import android.content.ContentResolver
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.data.processor.album.AlbumDataProcessor
import com.fenvaro.photos.gallery.data.processor.album.AlbumMediaLoader
import app.gallery.dao.MediaDao
import entity.AlbumCountEntry
import app.search.model.SearchResult
import app.geo.GeoProcessor
import app.geo.TimeLocationGrouper
import app.media.process.ImageCompareProcessor
import app.media.process.ImageExistsProcessor
import app.media.process.ImageMediaStoreProcessor
import app.media.process.ImageSizeProcessor
import app.media.index.MediaRepository as IndexMediaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import gallery.loader.ImageLocationTask
import gallery.loader.ImageSizeTask
import gallery.loader.ImageTimeTask
import gallery.loader.VideoLocationTask
import gallery.loader.VideoSizeTask
import gallery.loader.VideoTimeTask
import app.media.move.FeaturedBatchUpdate as FavoriteTask
import app.media.move.AlbumCopyTask as MediaBatchTaskHelper
import app.media.move.MediaBatchUpdater
import operation.MediaCopyMoveHelper
import app.media.move.MediaStoreMover
import app.media.move.MediaRepository as MoveMediaRepository
import operation.NewAlbumHelper
import app.media.move.RenameProcessor
import app.media.save.MediaSaver as OverlayMediaSaver
import app.search.MediaSearcher as TagSearcher
import sort.SortManager
import status.SyncStatus
import app.timeline.TimeLineGrouper
import app.geo.TimeLocationGrouper as MemoryTimeLocator
import app.date.util.AlbumConfig
import app.date.util.BackgroundCoroutineContext
import app.date.util.ErrorLogger
import app.date.util.isDigitsOnly as isNumeric
import app.video.process.MissingFileProcessor
import app.video.process.VideoCompareProcessor
import app.video.process.VideoMediaStoreProcessor
import app.video.process.VideoMetadataProcessor
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import kotlin.math.abs

/**
 * Builds its helpers from the DAO, the ContentResolver and this instance. Its init block starts a
 * background thread, registers observers and schedules the first cache load, so each construction
 * adds one more thread and one more pair of observers.
 */
class DataSourceSync(
    private val mApplicationContext: Context,
    internal val mContentResolver: ContentResolver,
    internal val mAppMediaDao: MediaDao,
    internal val changeListener: SyncActionCallback?
) : MediaRepository {

    /** ========================= 状态 ========================= */
    private var reloadAgain = false
    /**
     * These flags are plain vars that coroutines on the background scope read and write. Only
     * memoryCacheFrozen and the two cache fields are read under syncMutex.
     */
    internal var reloadPending = false
    /**
     * reloadingAll is true while an invalidate-started rebuild runs. An invalidate that arrives
     * meanwhile only sets reloadAgain, so any number of calls during one rebuild lead to a single
     * extra rebuild.
     */
    private var reloadingAll = false
    internal var permissionGranted = false
    internal var syncingDatabase = false
    /**
     * While true, addToMemoryCacheInternal, removeFromMemoryCacheInternal and the public
     * notify/cache/replace methods return at once, and their items are dropped rather than queued.
     */
    private var memoryCacheFrozen = false
    internal var languageChanged = false
    internal var decodingAddress = false

    // 同步状态（语言变化、地址解析等）
    private var storageState: SyncStatus? = null

    /** ========================= 协程调度与并发 ========================= */
    // 后台协程域
    internal val scope = BackgroundCoroutineContext()

    // 内存缓存与同步锁，确保修改可串行
    private val syncMutex = Mutex()

    /** ========================= 内存缓存（保持倒序） ========================= */
    @Volatile
    internal var imageCache = mutableListOf<ImageItem>()

    @Volatile
    internal var videoCache = mutableListOf<VideoItem>()

    /** ========================= 领域助手（组合模式） ========================= */
    // 同步相关（图片）
    internal val albumSyncHelper = ImageMediaStoreProcessor(mAppMediaDao)
    /**
     * The image-side processors that share the DAO. albumSyncHelper receives the three image
     * loaders in init, and updateLanguageState forces it to update.
     */
    internal val mediaItemHelper = ImageCompareProcessor(mAppMediaDao)
    internal val ioHelper = ImageSizeProcessor(mAppMediaDao)
    private val trashHelper = ImageExistsProcessor(mAppMediaDao)

    // 图片处理任务
    private val featureCache = ImageTimeTask()
    /**
     * Image field loaders. processDate runs them against imageCache, and updateLanguageState marks
     * them busy.
     */
    private val cameraCache = ImageLocationTask()
    private val albumCache = ImageSizeTask()

    // 同步相关（视频）
    internal val memoryCacheLoader = VideoMediaStoreProcessor(mAppMediaDao)
    /**
     * Video-side processors. memoryCacheLoader receives the three video loaders in init.
     * labelHelper also receives this repository.
     */
    internal val favoriteHelper = VideoCompareProcessor(mAppMediaDao)
    internal val labelHelper = VideoMetadataProcessor(mAppMediaDao, this)
    private val privateHelper = MissingFileProcessor(mAppMediaDao)

    // 视频处理任务
    private val timeCache = VideoTimeTask()
    /**
     * Video field loaders, run by processDate against videoCache.
     */
    private val locationCache = VideoLocationTask()
    private val dateCache = VideoSizeTask()

    // 业务操作（复制/移动/重命名/新增/移动到相册）
    private val copyMoveHelper = MediaCopyMoveHelper(mAppMediaDao, mContentResolver)
    private val privateAlbumHelper = MediaBatchUpdater(mAppMediaDao, mContentResolver)
    private val newAlbumHelper = NewAlbumHelper(mAppMediaDao, mContentResolver, this)
    private val existAlbumHelper = MediaStoreMover(mAppMediaDao, mContentResolver)
    private val renameHelper = RenameProcessor(mAppMediaDao, mContentResolver)
    private val recycleHelper = MoveMediaRepository(mAppMediaDao, mContentResolver)

    // 地理/查询/统计助手
    internal val addressHelper = GeoProcessor(mApplicationContext, mAppMediaDao, mContentResolver, this)
    /**
     * clickHelper is handed to every AlbumDataProcessor that createAlbumProcessor builds.
     */
    private val clickHelper = IndexMediaRepository(mAppMediaDao, mContentResolver)

    // URI 匹配器（用于根据 URI 识别图片/视频）
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        // The # wildcard matches one numeric path segment. Image URIs map to code 1 and video URIs
        // to code 2 under either volume name, and anything else gives NO_MATCH (-1). getMediaByUri
        // branches on these codes.
        addURI(MediaStore.AUTHORITY, "/external/images/media/#", 1)
        addURI(MediaStore.AUTHORITY, "/external_primary/images/media/#", 1)
        addURI(MediaStore.AUTHORITY, "/external/video/media/#", 2)
        addURI(MediaStore.AUTHORITY, "/external_primary/video/media/#", 2)
    }

    /** ========================= 内存缓存操作（内部工具） ========================= */
    /** 将 list 合并进内存缓存（保持倒序，已存在的不重复插入） */
    private fun addToMemoryCacheInternal(list: List<MediaItem>) {
        // Must run under syncMutex. Items already present, meaning those the comparator ranks
        // equal, are skipped, and items that are neither ImageItem nor VideoItem are ignored.
        if (memoryCacheFrozen) {
            // 内存缓存重建期间不做增量写入
            return
        }
        for (item in list) {
            if (item is ImageItem) {
                // A miss returns -(insertionPoint)-1, so abs(index)-1 recovers the insertion
                // point. For example, -3 inserts at position 2, which keeps the list in descending
                // order.
                val index = Collections.binarySearch(imageCache, item, MediaItem.getDescendingComparator())
                if (index < 0) {
                    imageCache.add(abs(index) - 1, item)
                }
            } else if (item is VideoItem) {
                val index = Collections.binarySearch(videoCache, item, MediaItem.getDescendingComparator())
                if (index < 0) {
                    videoCache.add(abs(index) - 1, item)
                }
            }
        }
    }

    /** 从内存缓存移除 list */
    private fun removeFromMemoryCacheInternal(list: List<MediaItem>) {
        // Must run under syncMutex. An item is removed only if binary search finds an equal entry,
        // so items that are missing or not ordered by the same comparator are left alone.
        if (memoryCacheFrozen) {
            // 内存缓存重建期间不做增量写入
            return
        }
        for (item in list) {
            if (item is ImageItem) {
                val index = Collections.binarySearch(imageCache, item, MediaItem.getDescendingComparator())
                if (index >= 0) {
                    imageCache.removeAt(index)
                }
            } else if (item is VideoItem) {
                val index = Collections.binarySearch(videoCache, item, MediaItem.getDescendingComparator())
                if (index >= 0) {
                    videoCache.removeAt(index)
                }
            }
        }
    }

    /**
     * Maps an album name to the numeric id that AlbumDataProcessor.getMediaItemsById expects.
     */
    private fun getAlbumItemsByName(albumName: String): List<MediaItem> {
        // Lowercasing with Locale.ROOT before hashCode makes "Camera" and "camera" give the same
        // id regardless of the device locale. searchMedia derives the id the same way.
        val tmpAlbumId = albumName.lowercase(Locale.ROOT).hashCode()
        val albumProcessor = createAlbumProcessor()
        return albumProcessor.getMediaItemsById(tmpAlbumId)
    }

    // 根据 mimeType 判断是图片还是视频
    private suspend fun queryMediaItem(uri: Uri, mimeType: String?): MediaItem? {
        // Returns null when the query yields no row, whichever branch runs.
        val empty: MediaItem?

        if (mimeType == null) {
            // 类型未知时按 URI 解析
            empty = getMediaByUri(uri)
        } else {
            // Any mime type containing "image", in any case, takes the image projection. Every
            // other non-null type is read as a video.
            if (mimeType.contains("image", ignoreCase = true)) {
                val cursor = queryWithTrash(
                    uri,
                    ImageItem.CREATOR.allColumns
                )
                // Only the first row is used. The cursor is closed on both paths, but only after
                // the item has been built.
                empty = if (cursor != null && cursor.moveToFirst()) {
                    ImageItem.CREATOR.fromCursor(cursor, false)
                } else {
                    null
                }
                cursor?.close()
            } else {
                val cursor = queryWithTrash(
                    uri,
                    VideoItem.CREATOR.projection
                )
                empty = if (cursor != null && cursor.moveToFirst()) {
                    VideoItem.CREATOR.fromCursor(cursor, false)
                } else {
                    null
                }
                cursor?.close()
            }
        }
        return empty
    }

    // 根据平台能力决定是否过滤回收站
    private fun queryWithTrash(uri: Uri, projection: Array<String>): Cursor? {
        // From Android R on, MediaStore has an IS_TRASHED column, and this filter keeps only rows
        // whose value is 0. On older versions there is no trash filter, and every matching row
        // comes back.
        return if (AlbumConfig.isAndroidROrLater) {
            mContentResolver.query(
                uri,
                projection,
                "${MediaStore.MediaColumns.IS_TRASHED}=?",
                arrayOf("0"),
                null
            )
        } else {
            mContentResolver.query(
                uri,
                projection,
                null, null, null
            )
        }
    }

    /** ========================= 数据加载与缓存更新 ========================= */
    /** 预加载数据并重建内存缓存 */
    private suspend fun preloadData() {
        // The timer log lines bracket the rebuild so its duration can be read from the log.
        ErrorLogger.log("ProcessTimer", "preloadData ---> start")
        // Holding syncMutex for the whole rebuild makes every locked operation wait until the
        // caches are reloaded.
        syncMutex.withLock {
            // 在重新加载集合期间冻结增量写入
            memoryCacheFrozen = true
            val startTime = System.currentTimeMillis()
            // The overload that takes the start time does the rebuild on the IO dispatcher, and
            // this call suspends until it finishes.
            withContext(Dispatchers.IO) {
                preloadData(startTime)
            }
            ErrorLogger.log("ProcessTimer", "preloadData ---> memory cache loaded")
            // The caches are unfrozen before listeners are told, so edits that listeners trigger
            // are applied again. Edits made while frozen are not replayed.
            memoryCacheFrozen = false
            changeListener?.onAction()
        }
    }

    /** 并行执行各处理任务 */
    internal suspend fun processDate() {
        // processDate is called from outside this class, and it reads the cache lists without
        // taking syncMutex.
        withContext(Dispatchers.IO) {
            // All six tasks start before any await, so they run concurrently; the awaits only wait
            // for all to finish, and the first failure is rethrown. Each load waits until the
            // media-store step has copied the stored labels (setReady(false)), then fills the rest.
            val featureJob = async { featureCache.load(imageCache) }
            val cameraJob = async { cameraCache.load(imageCache) }
            val albumJob = async { albumCache.load(imageCache) }
            val timeJob = async { timeCache.load(videoCache) }
            val locationJob = async { locationCache.load(videoCache) }
            val dateJob = async { dateCache.load(videoCache) }
            featureJob.await()
            cameraJob.await()
            albumJob.await()
            timeJob.await()
            locationJob.await()
            dateJob.await()
        }
    }

    /** 语言变化后刷新并保存 */
    internal suspend fun updateLanguageState() {
        // A missing storageState, meaning status not yet loaded, counts as no language change.
        languageChanged = storageState?.isLanguageChanged ?: false
        if (languageChanged) {
            // On a language change, both media-store processors are forced to update and all six
            // loaders are marked busy, and then the status is saved.
            albumSyncHelper.forceUpdate = true
            memoryCacheLoader.forceUpdate = true
            featureCache.isBusy = true
            cameraCache.isBusy = true
            albumCache.isBusy = true
            timeCache.isBusy = true
            locationCache.isBusy = true
            dateCache.isBusy = true
            storageState?.save()
        }
    }

    /** 检查媒体文件是否仍存在，移除已不存在的项 */
    internal fun processMediaExist() {
        // Runs in the background and returns at once. Callers get no result and are not told when
        // it ends.
        scope.launch {
            val missingItems = ArrayList<MediaItem>()
            // The image and video existence checks run concurrently, and each returns a list that
            // is appended to missingItems.
            val imageJob = async { missingItems.addAll(trashHelper.sort(ArrayList())) }
            val videoJob = async { missingItems.addAll(privateHelper.sort(ArrayList())) }
            imageJob.await()
            videoJob.await()
            // If nothing is missing, the lock is never taken and listeners are not told.
            if (missingItems.isEmpty()) {
                return@launch
            }
            // notifyItemsDeleted only launches another coroutine. That coroutine takes syncMutex
            // again after this block releases it, so the nested locking does not deadlock.
            syncMutex.withLock {
                notifyItemsDeleted(missingItems)
            }
        }
    }

    /**
     * Built fresh for each query, and given the live cache lists rather than copies, so it sees
     * whatever the caches hold when it runs.
     */
    private fun createAlbumProcessor(): AlbumDataProcessor {
        return AlbumDataProcessor(
            mApplicationContext,
            imageCache,
            videoCache,
            mAppMediaDao,
            mContentResolver,
            clickHelper
        )
    }

    /** 后台同步数据库与本地媒体 */
    override suspend fun refresh() {
        // Returns early without waiting while a sync is marked as running.
        if (syncingDatabase) return
        // A pending language change turns a refresh into a full invalidate. The invalidate
        // rebuilds the caches and then calls refresh again.
        if (storageState?.isLanguageChanged == true) {
            invalidate()
            return
        }

        // 以 syncMutex 串行化
        syncMutex.withLock {
            // The flag is set inside the lock, before the sync coroutine runs on the IO
            // dispatcher, so a second refresh that reaches the check above returns early.
            syncingDatabase = true
            ErrorLogger.log("ProcessTimer", "syncData ---> database sync start")
            withContext(Dispatchers.IO) {
                SyncDataCoroutine(this@DataSourceSync).run()
            }
        }
    }

    /**
     * Adds new items to the caches. The work runs in a launched coroutine, so a caller that
     * already holds syncMutex (restoreFromPrivateAlbum, recoverMediaFromTrash, getMediaByUri) is
     * not blocked. The cache changes once that caller releases the mutex.
     */
    override fun notifyItemsChanged(mediaItems: List<MediaItem>) {
        if (memoryCacheFrozen) {
            // 内存缓存重建期间不做增量写入
            return
        }
        // The frozen check happens before launching, so a rebuild that starts after this point
        // still lets the add run when the lock frees.
        scope.launch {
            syncMutex.withLock {
                addToMemoryCacheInternal(mediaItems)
                changeListener?.onAction()
            }
        }
    }

    /** ========================= 查询与统计 ========================= */
    // type：1 全部，2 图片，4 视频
    override suspend fun getMediaList(type: Int): List<MediaItem> {
        // Returns a new list, so callers can sort or edit it without touching the caches.
        val list = mutableListOf<MediaItem>()
        // The type codes are 1 for all, 2 for images and 4 for videos. Any other value, such as 3,
        // yields an empty list.
        when (type) {
            1 -> {
                list += imageCache
                list += videoCache
            }

            2 -> {
                list += imageCache
            }

            4 -> {
                list += videoCache
            }

            else -> Unit
        }
        // The sort merges the two separately ordered caches into one newest-first list.
        Collections.sort(list, MediaItem.getDescendingComparator())
        return list
    }

    /**
     * Despite its name, this toggles an album-count record by the album's checked flag and never
     * deletes media.
     */
    override suspend fun deleteAlbum(album: AlbumItem) {
        syncMutex.withLock {
            val checked = album.checked
            val id = album.type
            val countEntry = mAppMediaDao.findAlbumCount(id)
            // There are four cases. Unchecked with no record inserts one stamped with the current
            // time, and checked with a record deletes it. The other two combinations change
            // nothing, though listeners are still told.
            if (!checked && countEntry == null) {
                // 未勾选且无记录时插入
                val entry = AlbumCountEntry(id, album.folderPath, System.currentTimeMillis())
                mAppMediaDao.insertAlbumCount(entry)
            } else if (checked && countEntry != null) {
                mAppMediaDao.deleteAlbumCount(countEntry)
            }

            changeListener?.onAction()
        }
    }

    /**
     * Returns items of one media type from the caches, by way of AlbumDataProcessor.
     */
    override suspend fun getMediaPage(sort: Int): List<MediaItem> {
        val albumProcessor = createAlbumProcessor()
        // On Android R and later the query runs without syncMutex, so it can overlap a rebuild or
        // an edit. Older versions wait for the lock.
        if (AlbumConfig.isAndroidROrLater) {
            return albumProcessor.getMediaItemsByType(sort)
        }
        return syncMutex.withLock {
            albumProcessor.getMediaItemsByType(sort)
        }
    }

    /**
     * Groups the current in-memory caches. getTimeLocations groups from the DAO instead.
     */
    override suspend fun loadTimeLocations(): List<TimeLocationItem> =
        MemoryTimeLocator(imageCache, videoCache).buildTimeLocations()

    override suspend fun getAlbumMediaPage(album: AlbumItem?, sort: Int): List<MediaItem> {
        return createAlbumProcessor().getAlbumMediaItems(album, sort)
    }

    /**
     * The helper returns the items it changed. These are what the method returns and what enters
     * the cache.
     */
    override suspend fun restoreFromPrivateAlbum(
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ): List<MediaItem> {
        return syncMutex.withLock {
            val changes = privateAlbumHelper.updateMediaItems(items.toMutableList(), progressListener)
            // Only below Android R does the helper's result go back into the memory cache here.
            if (!AlbumConfig.isAndroidROrLater) {
                // 更新内存缓存
                notifyItemsChanged(changes)
            }
            changes
        }
    }

    /**
     * Has the same name as the private rebuild but does something else. It only asks the
     * private-album helper whether all media are updated, under syncMutex.
     */
    override suspend fun preloadData(progressListener: SyncProgressListener?): Boolean {
        return syncMutex.withLock {
            privateAlbumHelper.isAllMediaUpdated(progressListener)
        }
    }

    /**
     * Each search builds a new searcher over the live cache lists and the DAO.
     */
    override suspend fun findTag(query: String): SearchResult {
        val tagSearcher = TagSearcher(imageCache, videoCache, mAppMediaDao)
        return tagSearcher.searchCombined(query)
    }

    override suspend fun searchTags(query: String): List<SearchResult> {
        val tagSearcher = TagSearcher(imageCache, videoCache, mAppMediaDao)
        return tagSearcher.search(query)
    }

    /**
     * Returns the helper's grouped lists unchanged, and does not update the caches.
     */
    override suspend fun moveToNewAlbum(
        folderPath: String,
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ): List<List<MediaItem>> {
        return syncMutex.withLock {
            existAlbumHelper.moveItemsToAlbumName(items, folderPath, progressListener)
        }
    }

    /**
     * The list is copied into a MutableList, so callers can reorder it.
     */
    override suspend fun getAlbums(mimeType: Int): MutableList<AlbumItem> {
        val albumProcessor = createAlbumProcessor()
        return albumProcessor.buildAlbums(mimeType).toMutableList()
    }

    /**
     * Copies run under syncMutex, and the caches are not patched here.
     */
    override suspend fun copyToExistAlbum(
        targetAlbum: AlbumItem,
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            newAlbumHelper.copyToExistingAlbum(items, targetAlbum, progressListener)
        }
    }

    /**
     * Renames an album by running the batch helper, which also receives this repository.
     */
    override suspend fun renameAlbum(
        album: AlbumItem,
        newName: String,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            // The album's items are read while holding the lock, so the batch helper works on a
            // list that no other locked operation can change first.
            val galleryItems = getAlbumMedia(album)
            MediaBatchTaskHelper(
                album,
                newName,
                mContentResolver,
                this,
                galleryItems,
                mAppMediaDao,
                progressListener
            ).run()
        }
    }

    /**
     * Looks up media either by a DAO query on the text or by an album name.
     */
    override suspend fun searchMedia(
        query: String,
        sort: Int,
        queryType: Int
    ): List<MediaItem> {
        // queryType 1 runs the DAO's album query with the raw query string. Any other value hashes
        // the lowercased query into an album id, as getAlbumItemsByName does.
        if (queryType == 1) {
            return AlbumMediaLoader(mAppMediaDao).loadAlbumMedia(query, sort)
        } else {
            val albumProcessor = createAlbumProcessor()
            val albumId = query.lowercase(Locale.ROOT).hashCode()
            return albumProcessor.getMediaItemsById(albumId, sort)
        }
    }

    /**
     * Returns the position of the media for the URI within the list to show, together with that
     * list.
     */
    override suspend fun loadMediaPage(
        mediaUri: Uri,
        folderLabel: String?
    ): Pair<Int, List<MediaItem>> {
        val requested = getMediaByUri(mediaUri)
        // With no folder label the list is all cached media, and otherwise it is the items of the
        // album with that name.
        val targetList = if (folderLabel == null) {
            getAllSortedMedia()
        } else {
            getAlbumItemsByName(folderLabel)
        }
        // The target list is sorted descending, so the search must use the same comparator.
        val location = Collections.binarySearch(
            targetList,
            requested,
            MediaItem.getDescendingComparator()
        )
        // A miss, including a URI that resolves to nothing, falls back to position 0 rather than a
        // negative index.
        return Pair(if (location >= 0) location else 0, targetList)
    }

    override suspend fun resolveTag(result: SearchResult): SearchResult {
        val tagSearcher = TagSearcher(imageCache, videoCache, mAppMediaDao)
        return tagSearcher.resolveResult(result)
    }

    /**
     * Returns a new merged list sorted newest first. The caches themselves are not changed.
     */
    fun getAllSortedMedia(): MutableList<MediaItem> {
        val list = mutableListOf<MediaItem>()
        list += imageCache
        list += videoCache
        Collections.sort(list, MediaItem.getDescendingComparator())
        return list
    }

    /**
     * The item list is copied before being handed to the helper, so the helper can edit its copy
     * without touching the caller's list.
     */
    override suspend fun moveToExistAlbum(
        album: AlbumItem,
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ): List<List<MediaItem>> {
        return syncMutex.withLock {
            existAlbumHelper.moveItemsToAlbum(
                items.toMutableList(),
                album,
                progressListener
            )
        }
    }

    /**
     * The action flag and the items go to one batch task that runs under syncMutex. The task also
     * receives this repository.
     */
    override suspend fun addToFavorite(
        items: List<MediaItem>,
        action: Boolean,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            val task = FavoriteTask(
                mAppMediaDao,
                items,
                action,
                this,
                progressListener
            )
            task.run()
        }
    }

    /**
     * Takes the given items out of the regular tables and puts featured copies of them in the
     * featured tables.
     */
    override suspend fun insertItems(items: List<MediaItem>) {
        val imageTmpList = mutableListOf<FeaturedImageItem>()
        val videoTmpList = mutableListOf<FeaturedVideoItem>()
        val deleteImageTmpList = mutableListOf<ImageItem>()
        val deleteVideoTmpList = mutableListOf<VideoItem>()
        syncMutex.withLock {
            items.forEach {
                // This flag is set on the caller's objects before any DAO call, so it stays set
                // even if a later write fails.
                it.hasPrivateCopy = true
                if (it is ImageItem) {
                    // An existing featured row is reused, and otherwise one is built from the
                    // item. Either way the copy is marked as having a private copy.
                    val image = mAppMediaDao.findFeaturedImage(it.mediaStoreId) ?: FeaturedImageItem(it)
                    if (image != null) {
                        imageTmpList.add(image.apply { hasPrivateCopy = true })
                    }
                    deleteImageTmpList.add(it)
                } else if (it is VideoItem) {
                    val video = mAppMediaDao.findFeaturedVideo(it.mediaStoreId) ?: FeaturedVideoItem(it)
                    if (video != null) {
                        videoTmpList.add(video.apply { hasPrivateCopy = true })
                    }
                    deleteVideoTmpList.add(it)
                }
            }
            // The regular rows are deleted before the featured rows are inserted, and each DAO
            // call is skipped when its list is empty. The memory caches are not updated here.
            if (deleteImageTmpList.isNotEmpty()) {
                mAppMediaDao.deleteImages(deleteImageTmpList)
            }
            if (deleteVideoTmpList.isNotEmpty()) {
                mAppMediaDao.deleteVideos(deleteVideoTmpList)
            }
            if (imageTmpList.isNotEmpty()) {
                mAppMediaDao.insertFeaturedImages(imageTmpList)
            }
            if (videoTmpList.isNotEmpty()) {
                mAppMediaDao.insertFeaturedVideos(videoTmpList)
            }
        }
    }

    /**
     * Deletes the items permanently through the copy/move helper, then drops whatever it reports
     * as deleted from the caches.
     */
    override suspend fun deleteMediaForever(
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            // Only the items the helper returns leave the caches. Items it could not delete stay.
            val deletedItems = copyMoveHelper.deleteForever(items, progressListener, mContentResolver)
            notifyItemsDeleted(deletedItems)
        }
    }

    /**
     * Reads the private images and videos from the DAO and returns them as one list sorted newest
     * first. The caches are not used.
     */
    override suspend fun getMediaByType(sortOrder: Int): MutableList<MediaItem> {
        val allImages = mAppMediaDao.getPrivateImages()
        val allVideos = mAppMediaDao.getPrivateVideos()
        val combinedList = mutableListOf<MediaItem>()
        combinedList += allImages
        combinedList += allVideos
        Collections.sort(combinedList, MediaItem.getDescendingComparator())
        return combinedList
    }

    /**
     * Copies run under syncMutex, and the caches are not patched here.
     */
    override suspend fun copyToNewAlbum(
        folderPath: String,
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            newAlbumHelper.copyToNewAlbum(items, folderPath, progressListener)
        }
    }

    /**
     * renameItem makes the new item. On success, the old item is replaced by the new one in the
     * caches.
     */
    override suspend fun copyItemWithPath(
        sourceItem: MediaItem,
        targetDir: String,
        newName: String
    ): MediaItem? {
        return syncMutex.withLock {
            val newItem = renameHelper.renameItem(sourceItem, targetDir, newName)
            // A null result means no new item was made, and then the caches keep the source item.
            if (newItem != null) {
                replaceItems(listOf(sourceItem), listOf(newItem))
            }
            newItem
        }
    }

    /**
     * Writes newName into the hash field of both the regular row and the featured row for the same
     * mediaStoreId, whichever of the two was passed in.
     */
    override suspend fun updateTitle(media: MediaItem, newName: String) {
        syncMutex.withLock {
            var oldFeatured: MediaItem? = null
            var newItem: MediaItem? = null

            // The passed object is changed first, because cacheItems below writes this same object
            // back into the cache.
            media.hash = newName

            // Example: a FeaturedImageItem becomes newItem and the regular image with its id is
            // looked up as oldFeatured. A plain ImageItem is oldFeatured, and its featured copy is
            // looked up as newItem.
            when (media) {
                is FeaturedImageItem -> {
                    newItem = media
                    oldFeatured = mAppMediaDao.findImageById(media.mediaStoreId)
                }

                is FeaturedVideoItem -> {
                    newItem = media
                    oldFeatured = mAppMediaDao.findVideoById(media.mediaStoreId)
                }

                else -> {
                    oldFeatured = media
                    newItem = when (media) {
                        is ImageItem -> mAppMediaDao.findFeaturedImage(media.mediaStoreId)
                        is VideoItem -> mAppMediaDao.findFeaturedVideo(media.mediaStoreId)
                        else -> null
                    }
                }
            }

            // Either row may be missing, and each update runs only for the row that exists.
            if (oldFeatured != null) {
                oldFeatured.hash = newName
                when (oldFeatured) {
                    is ImageItem -> mAppMediaDao.updateImage(oldFeatured)
                    is VideoItem -> mAppMediaDao.updateVideo(oldFeatured)
                }
            }

            if (newItem != null) {
                newItem.hash = newName
                when (newItem) {
                    is FeaturedImageItem -> mAppMediaDao.updateFeaturedImage(newItem)
                    is FeaturedVideoItem -> mAppMediaDao.updateFeaturedVideo(newItem)
                }
            }

            // cacheItems replaces the entry only if it is already cached. A featured item that is
            // not in the caches changes nothing there.
            cacheItems(listOf(media))
            changeListener?.onAction()
        }
    }

    /**
     * Adds one to sortKey only when the item's dateTaken falls in the current calendar year. The
     * year is read in the default time zone, and items from other years are left unchanged.
     */
    override suspend fun insertItem(item: MediaItem) {
        syncMutex.withLock {
            // One Calendar instance is reused: first it reads the current year, then it is reset
            // to the item's time to read that year.
            val calendar = Calendar.getInstance()
            val currentTimeInMillis = System.currentTimeMillis()
            calendar.timeInMillis = currentTimeInMillis
            val currentYear = calendar.get(Calendar.YEAR)
            calendar.timeInMillis = item.dateTaken
            val targetYear = calendar.get(Calendar.YEAR)
            if (currentYear == targetYear) {
                item.sortKey += 1
                when (item) {
                    is ImageItem -> mAppMediaDao.updateImage(item)
                    is VideoItem -> mAppMediaDao.updateVideo(item)
                }
            }
        }
    }

    /**
     * Moves the items to the trash through the copy/move helper, then drops them from the caches.
     */
    override suspend fun moveMediaToTrash(
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            // Only the items the helper reports as trashed are removed from the caches.
            val trashedItems = copyMoveHelper.moveToTrash(items, progressListener)
            notifyItemsDeleted(trashedItems)
        }
    }

    /**
     * Runs without syncMutex and does not touch the caches. Progress and refresh go through
     * refreshListener.
     */
    override suspend fun updateItemInfo(
        item: MediaItem,
        targetPath: String,
        refreshListener: SyncStateListener
    ) {
        OverlayMediaSaver(
            mApplicationContext,
            mContentResolver,
            refreshListener
        ).save(item, targetPath)
    }

    /**
     * The removal runs in a launched coroutine under syncMutex. Callers such as
     * deleteMediaForever, which already hold the lock, therefore see the cache change only after
     * they release it.
     */
    override fun notifyItemsDeleted(mediaItems: List<MediaItem>) {
        if (memoryCacheFrozen) {
            // 内存缓存重建期间不做增量写入
            return
        }
        // Listeners are told even when none of the items were cached.
        scope.launch {
            syncMutex.withLock {
                removeFromMemoryCacheInternal(mediaItems)
                changeListener?.onAction()
            }
        }
    }

    /**
     * Replaces only entries that are already cached, and never adds. The replacement must sort
     * equal to the old entry, or binary search will not find it.
     */
    override fun cacheItems(mediaList: List<MediaItem>) {
        if (memoryCacheFrozen) {
            // 内存缓存重建期间不做增量写入
            return
        }
        // Runs later in its own coroutine, so the caller returns before the cache changes.
        scope.launch {
            syncMutex.withLock {
                // 用新数据替换缓存中已存在的项
                for (item in mediaList) {
                    // Overwriting in place keeps the list order, because the new item compares
                    // equal to the old one.
                    if (item is ImageItem) {
                        val index = Collections.binarySearch(imageCache, item, MediaItem.getDescendingComparator())
                        if (index >= 0) {
                            imageCache[index] = item
                        }
                    } else if (item is VideoItem) {
                        val index = Collections.binarySearch(videoCache, item, MediaItem.getDescendingComparator())
                        if (index >= 0) {
                            videoCache[index] = item
                        }
                    }
                }
                changeListener?.onAction()
            }
        }
    }

    /**
     * Reads the album's child items from a new processor over the current caches, returned as a
     * mutable copy.
     */
    override suspend fun getAlbumMedia(albumItem: AlbumItem): MutableList<MediaItem> {
        return createAlbumProcessor().getChildMediaItems(albumItem).toMutableList()
    }

    // mimeType：1 全部，2 图片，4 视频
    override suspend fun getMediaSummaries(columns: Int, mimeType: Int): List<MediaObject> {
        // 组装时间轴分组
        val list = mutableListOf<MediaItem>()
        // The mimeType codes are the same as in getMediaList. Other values give the grouper an
        // empty list.
        when (mimeType) {
            1 -> {
                list += imageCache
                list += videoCache
            }

            2 -> {
                list += imageCache
            }

            4 -> {
                list += videoCache
            }
        }
        // columns is passed straight to the timeline grouper, which builds the returned objects.
        return TimeLineGrouper(list).groupMedia(columns)
    }

    /**
     * Resolves the URI to a media item and returns its position in all cached media, sorted oldest
     * first, together with that list.
     */
    override suspend fun loadMediaByUri(
        mediaUri: Uri,
        folderLabel: String?
    ): Pair<Int, List<MediaItem>> {
        // folderLabel is passed as the mime type, so the branch in queryMediaItem is chosen by its
        // text. A null label means the lookup goes through getMediaByUri.
        val requested = queryMediaItem(mediaUri, folderLabel)
        if (requested == null && mediaUri.scheme == ContentResolver.SCHEME_FILE) {
            // A file MediaStore does not hold is shown alone, read from its path
            val file = File(mediaUri.path ?: "")
            return Pair(0, listOf(CacheImageItem(0).also {
                it.path = file.path
                it.fileName = file.name
                it.title = file.nameWithoutExtension
                it.folderName = folderLabel
                it.dateTaken = file.lastModified()
            }))
        }
        // This method sorts oldest first, while loadMediaPage sorts newest first, so the same item
        // gets different positions from the two.
        val targetList = mutableListOf<MediaItem>()
        targetList += imageCache
        targetList += videoCache
        Collections.sort(targetList, MediaItem.getAscendingComparator())
        val location = Collections.binarySearch(
            targetList,
            requested,
            MediaItem.getAscendingComparator()
        )
        // A miss falls back to position 0.
        return Pair(if (location >= 0) location else 0, targetList)
    }

    /**
     * Restores the items from the trash through the copy/move helper, then adds the restored items
     * to the caches.
     */
    override suspend fun recoverMediaFromTrash(
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ) {
        syncMutex.withLock {
            val restored = copyMoveHelper.restore(items, progressListener)
            notifyItemsChanged(restored)
        }
    }

    /**
     * Returns the helper's result unchanged, and does not update the caches.
     */
    override suspend fun moveToPrivateAlbum(
        items: List<MediaItem>,
        progressListener: SyncProgressListener?
    ): MutableList<MediaItem> {
        return syncMutex.withLock {
            privateAlbumHelper.applyMediaUpdates(items, progressListener)
        }
    }

    /**
     * Returns every cached item of the given media type, read by a new AlbumDataProcessor.
     */
    override suspend fun getMediaByCategory(mimeType: Int): List<MediaItem> {
        return createAlbumProcessor().getAllMediaItems(mimeType)
    }

    /**
     * Starts a full cache rebuild followed by a refresh, and merges calls that arrive while a
     * rebuild runs.
     */
    override fun invalidate() {
        // During a rebuild, this call only asks for one more rebuild.
        if (reloadingAll) {
            ErrorLogger.log("ProcessTimer", "Now is refreshing media store, ignore it.")
            reloadAgain = true
            return
        }

        // The flag is set before launching, so a second call that arrives before the coroutine
        // starts is merged too.
        reloadingAll = true
        scope.launch {
            preloadData()
            // The flag is cleared before reloadAgain is checked. An invalidate that arrives at
            // this point starts its own rebuild instead of being merged.
            reloadingAll = false

            // Example: three calls during one rebuild cause exactly one more rebuild. Only when a
            // rebuild ends with no request pending does refresh run.
            if (reloadAgain) {
                reloadAgain = false
                ErrorLogger.log("ProcessTimer", "Refresh media store again, because of need to reload.")
                invalidate()
            } else {
                refresh()
            }
        }
    }

    /**
     * Builds the album list for the type, the minimum item count and the optional sort manager
     * with a new processor over the current caches.
     */
    override suspend fun queryAlbums(
        type: Int,
        minCount: Int,
        sortManager: SortManager?
    ): List<AlbumItem> {
        val albumProcessor = createAlbumProcessor()
        return albumProcessor.buildAlbumsFor(type, minCount, sortManager)
    }

    /**
     * Clears the trash flag on the featured copies of the given items and writes them back to the
     * DAO.
     */
    override suspend fun saveItems(items: List<MediaItem>) {
        var videoTmpList = mutableListOf<FeaturedVideoItem>()
        var featuredImageTmpList = mutableListOf<FeaturedImageItem>()
        syncMutex.withLock {
            items.forEach {
                // Items that have no featured copy are skipped.
                val item = when (it) {
                    is ImageItem -> {
                        mAppMediaDao.findFeaturedImage(it.mediaStoreId)
                    }

                    is VideoItem -> {
                        mAppMediaDao.findFeaturedVideo(it.mediaStoreId)
                    }

                    else -> null
                }
                // Every found copy that is not a FeaturedImageItem is cast to FeaturedVideoItem.
                item?.let { originalItem ->
                    originalItem.inTrash = false
                    when (originalItem) {
                        is FeaturedImageItem -> {
                            featuredImageTmpList.add(originalItem)
                        }

                        else -> {
                            videoTmpList.add(originalItem as FeaturedVideoItem)
                        }
                    }
                }
            }
            // Each update is skipped when its list is empty, and the memory caches are not
            // changed.
            if (featuredImageTmpList.isNotEmpty()) {
                mAppMediaDao.updateImages(featuredImageTmpList)
            }
            if (videoTmpList.isNotEmpty()) {
                mAppMediaDao.updateVideos(videoTmpList)
            }
        }
    }

    /**
     * Moves the items to the trash in both tables: the regular rows are marked trashed, and the
     * featured rows get inTrash set and exists cleared.
     */
    override suspend fun removeItems(items: List<MediaItem>) {
        var videoTmpList = mutableListOf<VideoItem>()
        var imageTmpList = mutableListOf<ImageItem>()
        var featuredVideos = mutableListOf<FeaturedVideoItem>()
        var featuredImages = mutableListOf<FeaturedImageItem>()
        syncMutex.withLock {
            val allItems = mutableListOf<MediaItem>()
            items.forEach {
                // A featured item is mapped back to its regular row by mediaStoreId, and a regular
                // item is used as it is.
                val originalItem = if (it is FeaturedImageItem) {
                    mAppMediaDao.findImageById(it.mediaStoreId)
                } else if (it is FeaturedVideoItem) {
                    mAppMediaDao.findVideoById(it.mediaStoreId)
                } else {
                    it
                }
                originalItem?.let { item ->
                    when (item) {
                        is ImageItem -> {
                            imageTmpList.add(item)
                        }

                        is VideoItem -> {
                            videoTmpList.add(item)
                        }
                    }
                    allItems.add(item)
                }

                // The reverse mapping: a regular item is looked up in the featured tables, and a
                // featured item is used as it is. Either lookup can come back null.
                val item = if (it is FeaturedImageItem || it is FeaturedVideoItem) {
                    it
                } else {
                    when (it) {
                        is ImageItem -> {
                            mAppMediaDao.findFeaturedImage(it.mediaStoreId)
                        }

                        is VideoItem -> {
                            mAppMediaDao.findFeaturedVideo(it.mediaStoreId)
                        }

                        else -> null
                    }
                }
                // The featured copy is changed in memory here, then written in one batch after the
                // loop.
                item?.let { featuredItem ->
                    featuredItem.inTrash = true
                    featuredItem.exists = false

                    when (featuredItem) {
                        is FeaturedImageItem -> {
                            featuredImages.add(featuredItem)
                        }

                        is FeaturedVideoItem -> {
                            featuredVideos.add(featuredItem)
                        }
                    }
                }
            }
            // The regular rows are marked trashed before the featured rows are updated.
            if (imageTmpList.isNotEmpty()) {
                mAppMediaDao.markImagesTrashed(imageTmpList)
            }
            if (videoTmpList.isNotEmpty()) {
                mAppMediaDao.markVideosTrashed(videoTmpList)
            }
            if (featuredImages.isNotEmpty()) {
                mAppMediaDao.updateImages(featuredImages)
            }
            if (featuredVideos.isNotEmpty()) {
                mAppMediaDao.updateVideos(featuredVideos)
            }
            // Only regular rows leave the cache. They are removed in a later coroutine, after this
            // lock is released.
            notifyItemsDeleted(allItems)
        }
    }

    /**
     * Groups time and location entries from the DAO rather than from the caches.
     */
    override suspend fun getTimeLocations(): List<TimeLocationItem> {
        val timeLocationProcessor = TimeLocationGrouper(mAppMediaDao)
        return timeLocationProcessor.buildTimeLocations()
    }

    /**
     * True when no reload is pending or permission is not granted. False only when both flags are
     * set.
     */
    override fun hasPendingChanges(): Boolean {
        return (!reloadPending || !permissionGranted)
    }

    /**
     * Applies the removals and the additions in one locked step, so listeners are told once and
     * never see the list with only the removals done.
     */
    override fun replaceItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        if (memoryCacheFrozen) {
            // 内存缓存重建期间不做增量写入
            return
        }
        scope.launch {
            syncMutex.withLock {
                // Removing first matters when an old item and a new one compare equal. Otherwise
                // the add would find the old entry and skip the new one.
                removeFromMemoryCacheInternal(removeItems)
                addToMemoryCacheInternal(addItems)
                changeListener?.onAction()
            }
        }
    }

    /**
     * Type 0 is looked up in the memory caches, and every other type goes to the DAO.
     */
    override suspend fun findTimeLocation(timeLocationItem: TimeLocationItem): TimeLocationItem? {
        // 类型 0 从内存缓存中查找
        if (timeLocationItem.type == 0) {
            val locator = MemoryTimeLocator(imageCache, videoCache)
            return locator.findTimeLocation(timeLocationItem)
        }
        val locator = TimeLocationGrouper(mAppMediaDao)
        return locator.findTimeLocation(timeLocationItem)
    }

    /**
     * Resolves a MediaStore content URI to an item, preferring the app database and falling back
     * to MediaStore itself.
     */
    override suspend fun getMediaByUri(mediaUri: Uri?): MediaItem? {
        if (mediaUri == null) return null

        // The last path segment must be all digits. A URI whose path ends in images/media/42 gives
        // id 42, and one ending in a name gives null.
        val idSegment = mediaUri.lastPathSegment ?: return null
        if (!idSegment.isNumeric()) return null

        val mediaId = idSegment.toInt()
        // The match code, not the id, decides whether the image or the video tables are used. A
        // non-matching URI returns null.
        val type = uriMatcher.match(mediaUri)
        if (type == 1) {
            var firstItem = mAppMediaDao.findImageById(mediaId)
            if (firstItem == null) {
                // On a database miss the row is read from MediaStore, with trashed rows excluded
                // on Android R and later.
                val cursor = queryWithTrash(
                    mediaUri,
                    ImageItem.CREATOR.allColumns
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val foundItem = ImageItem.CREATOR.fromCursor(cursor, false)
                    foundItem?.let {
                        // A row found this way is inserted into the DAO, geocoded and added to the
                        // cache. A later lookup for the same id then hits the database.
                        mAppMediaDao.insertImage(it)
                        addressHelper.geocodeNewItems(
                            imageItems = listOf(it),
                            videoItems = emptyList()
                        )
                        // 同步内存缓存并通知页面刷新
                        notifyItemsChanged(listOf(it))
                    }
                    firstItem = foundItem
                }
                cursor?.close()
            }
            return firstItem
        } else if (type == 2) {
            var firstItem = mAppMediaDao.findVideoById(mediaId)
            if (firstItem == null) {
                val cursor = queryWithTrash(
                    mediaUri,
                    VideoItem.CREATOR.projection
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val foundItem = VideoItem.CREATOR.fromCursor(cursor, false)
                    foundItem?.let {
                        mAppMediaDao.insertVideo(it)
                        addressHelper.geocodeNewItems(
                            imageItems = emptyList(),
                            videoItems = listOf(it)
                        )
                        // 同步内存缓存并通知页面刷新
                        notifyItemsChanged(listOf(it))
                    }
                    firstItem = foundItem
                }
                cursor?.close()
            }
            return firstItem
        }
        return null
    }

    /**
     * Geocodes media in the background when addresses have not yet been decoded or the language
     * changed. A status that is not yet loaded counts as not decoded.
     */
    fun decodeAddress(languageChange: Boolean) {
        scope.launch {
            if (storageState?.isAddressDecoded != true || languageChange) {
                addressHelper.geocodeMedia(languageChange)
            }
        }
        // This runs as soon as the coroutine is launched, before geocoding starts or finishes.
        languageChanged = false
    }

    /**
     * Geocodes only the given videos. The caches are not changed and listeners are not told.
     */
    override fun notifyVideosChanged(videoList: List<VideoItem>) {
        scope.launch {
            addressHelper.geocodeNewItems(
                imageItems = emptyList(),
                videoItems = videoList
            )
        }
    }

    companion object {}

    /// 初始化各类同步助手并注册内容观察者

    init {
        // The dedicated thread's looper runs the observer callbacks, so MediaStore change notices
        // do not run on the caller's thread.
        val handlerThread = HandlerThread("data-repo").apply {
            start()
        }
        val handler = Handler(handlerThread.looper)
        val mediaStoreObserver = MediaStoreObserver(this@DataSourceSync, handler)
        // With notifyForDescendants set to true, changes to any single item URI under the image or
        // video collections also reach the observer.
        mContentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true, mediaStoreObserver
        )
        mContentResolver.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true, mediaStoreObserver
        )
        // 图片处理器对接
        albumSyncHelper.addProcessor(featureCache)
        // The three image loaders are attached to albumSyncHelper and the three video loaders to
        // memoryCacheLoader, before the first rebuild is scheduled.
        albumSyncHelper.addProcessor(cameraCache)
        albumSyncHelper.addProcessor(albumCache)
        // 视频处理器对接
        memoryCacheLoader.addProcessor(timeCache)
        memoryCacheLoader.addProcessor(locationCache)
        memoryCacheLoader.addProcessor(dateCache)

        // 启动时读取同步状态并预加载
        scope.launch {
            // The status is loaded before the first rebuild in the same coroutine, so storageState
            // is set once the rebuild starts. Code that reads it earlier sees null.
            storageState = SyncStatus.create(mApplicationContext)
            preloadData()
        }
    }
}
