package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.date.util.ErrorLogger
import app.date.util.MediaDurationFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * 数据源同步：the database sync step of DataSourceSync.refresh().
 */
internal class SyncDataCoroutine(private val ds: DataSourceSync) {

    suspend fun run() = coroutineScope { syncData() }

    suspend fun CoroutineScope.syncData() {
        ds.mAppMediaDao.run {
            val imageItems = getImagesSince(MediaDurationFormatter.millisDaysAgo(15))
            updateImages(imageItems)

            val videoItems = getVideosSince(MediaDurationFormatter.millisDaysAgo(15))
            updateVideos(videoItems)
        }

        var insertImageItems: List<ImageItem> = ArrayList()
        var insertVideoItems: List<VideoItem> = ArrayList()
        // Image and video syncs run concurrently. Both lists are written inside the async blocks
        // and are read only after both awaits finish.
        val imageAwait = async { insertImageItems = ds.mediaItemHelper.sort(ds.imageCache) }
        val videoAwait = async { insertVideoItems = ds.favoriteHelper.sort(ds.videoCache) }
        imageAwait.await()
        videoAwait.await()

        // This runs only after both database syncs have completed.
        ds.syncingDatabase = false
        ds.processMediaExist()
        // 未解码地址时始终通知；解码时仅在有新插入的图片或视频时通知
        var needsRecoverRefresh = true
        if (ds.decodingAddress) {
            var hasInsertionJob = false
            // An empty insert list starts no address job, so its await stays null and is skipped.
            val emptyImageAwait = if (insertImageItems.isEmpty()) {
                null
            } else {
                hasInsertionJob = true
                async { ds.ioHelper.sort(insertImageItems.toMutableList()) }
            }
            val emptyVideoAwait = if (insertVideoItems.isEmpty()) {
                // This must come after the image branch, because hasInsertionJob only records
                // whether images were inserted. With no video inserts, the listener is notified
                // only if image inserts exist.
                needsRecoverRefresh = hasInsertionJob
                null
            } else {
                async { ds.labelHelper.sort(insertVideoItems.toMutableList()) }
            }
            emptyImageAwait?.await()
            emptyVideoAwait?.await()
        } else {
            // The video address refresh runs on another scope and is not awaited. Only the image
            // address sync finishes before the listener is notified.
            ds.scope.launch { ds.labelHelper.refreshMetadata() }
            ds.ioHelper.sort(ds.imageCache)
            // Later runs take the decoding branch and sync addresses only for newly inserted
            // items.
            ds.decodingAddress = true
        }
        ErrorLogger.log("ProcessTimer", "syncData ---> database sync await success")

        if (needsRecoverRefresh) {
            ds.changeListener?.onAction()
        }
        ds.languageChanged = false
        ds.addressHelper.geocodeNewItems(insertImageItems, insertVideoItems)
        ErrorLogger.log("ProcessTimer", "syncData ---> database sync end")
    }

}

internal fun DataSourceSync.loadImageAsync() {
        val cursor = MediaQueryHelper.queryImages(mContentResolver)
        // A null cursor leaves the current item list unchanged.
        if (cursor != null) {
            imageCache = MediaQueryHelper.readImages(cursor)
            cursor.close()
        }
    }

internal fun DataSourceSync.loadVideoAsync() {
        val cursor = MediaQueryHelper.queryVideos(mContentResolver)
        if (cursor != null) {
            videoCache = MediaQueryHelper.readVideos(cursor)
            cursor.close()
        }
    }

internal fun DataSourceSync.loadImageDatabase(): List<ImageItem> {
        return albumSyncHelper.sort(imageCache)
    }

internal fun DataSourceSync.loadVideoDatabase(): List<VideoItem> {
        return memoryCacheLoader.sort(videoCache)
    }

