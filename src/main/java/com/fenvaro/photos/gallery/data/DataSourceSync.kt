package com.fenvaro.photos.gallery.data

import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import k7.ErrorLogger
import k7.MediaDurationFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 数据源同步。
 */
internal class DataSourceSync {

    suspend fun CoroutineScope.syncData() {
        getMediaDao().run {
            val imageItems = imageItems(MediaDurationFormatter.b(15))
            updateImageItems(imageItems)

            val videoItems = videoItems(MediaDurationFormatter.b(15))
            updateVideoItems(videoItems)
        }

        var insertImageItems: List<ImageItem> = ArrayList()
        var insertVideoItems: List<VideoItem> = ArrayList()
        // Image and video syncs run concurrently. Both lists are written inside the async blocks
        // and are read only after both awaits finish.
        val imageAwait = async { insertImageItems = getImageDatabaseSync().sync(getImageItems()) }
        val videoAwait = async { insertVideoItems = getVideoDatabaseSync().sync(getVideoItems()) }
        imageAwait.await()
        videoAwait.await()

        // This runs only after both database syncs have completed.
        setSyncingDatabase(getSyncFlag())
        refreshMediaExist()
        // 未解码地址时始终通知；解码时仅在有新插入的图片或视频时通知
        var needsRecoverRefresh = true
        if (isDecodingAddress()) {
            var hasInsertionJob = false
            // An empty insert list starts no address job, so its await stays null and is skipped.
            val emptyImageAwait = if (insertImageItems.isEmpty()) {
                null
            } else {
                hasInsertionJob = true
                async { getImageAddressSync().sync(insertImageItems) }
            }
            val emptyVideoAwait = if (insertVideoItems.isEmpty()) {
                // This must come after the image branch, because hasInsertionJob only records
                // whether images were inserted. With no video inserts, the listener is notified
                // only if image inserts exist.
                needsRecoverRefresh = hasInsertionJob
                null
            } else {
                async { getVideoAddressSync().sync(insertVideoItems) }
            }
            emptyImageAwait?.await()
            emptyVideoAwait?.await()
        } else {
            // The video address refresh runs on another scope and is not awaited. Only the image
            // address sync finishes before the listener is notified.
            getCoroutineScope().launch { getVideoAddressSync().refresh() }
            getImageAddressSync().sync(getImageItems())
            // Later runs take the decoding branch and sync addresses only for newly inserted
            // items.
            setNeedDecodeAddress(true)
        }
        ErrorLogger.b("ProcessTimer", "syncData ---> database sync await success")

        if (needsRecoverRefresh) {
            getChangeListener()?.a()
        }
        setLanguageChanged(false)
        getPermissionHelper().b(insertImageItems, insertVideoItems)
        ErrorLogger.b("ProcessTimer", "syncData ---> database sync end")
    }

    suspend fun CoroutineScope.loadImageAsync() {
        val cursor = MediaQueryHelper.queryImages(getContentResolver())
        // A null cursor leaves the current item list unchanged.
        if (cursor != null) {
            setImageItems(MediaQueryHelper.readImages(cursor))
            cursor.close()
        }
    }

    suspend fun CoroutineScope.loadVideoAsync() {
        val cursor = MediaQueryHelper.queryVideos(getContentResolver())
        if (cursor != null) {
            setVideoItems(MediaQueryHelper.readVideos(cursor))
            cursor.close()
        }
    }

    suspend fun CoroutineScope.loadImageDatabase(): List<ImageItem> {
        return getImagePreloadSync().sync(getImageItems())
    }

    suspend fun CoroutineScope.loadVideoDatabase(): List<VideoItem> {
        return getVideoPreloadSync().sync(getVideoItems())
    }

}
