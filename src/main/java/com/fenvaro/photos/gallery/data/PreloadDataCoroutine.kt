/*
 * Loads image and video media-store data in parallel, then image and video database data in
 * parallel, and only afterwards marks the receiving DataSourceSync with reloadPending and
 * permissionGranted.
 */
package com.fenvaro.photos.gallery.data

import app.date.util.ErrorLogger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Data preloading coroutine
 */
internal suspend fun DataSourceSync.preloadData(startTime: Long) {
    coroutineScope {
        val imageJob = async { loadImageAsync() }
        val videoJob = async { loadVideoAsync() }
        imageJob.await()
        videoJob.await()
        updateLanguageState()
        ErrorLogger.log("ProcessTimer","preloadData ---> Load media store success  ${System.currentTimeMillis() - startTime}")

        val imageDatabaseJob = async { loadImageDatabase() }
        val videoDatabaseJob = async { loadVideoDatabase() }
        // processDate runs on the scope's own coroutine while both database jobs proceed, and
        // coroutineScope waits for every child before the flags below are set.
        processDate()
        imageDatabaseJob.await()
        videoDatabaseJob.await()
    }
    reloadPending = true
    permissionGranted = true
    ErrorLogger.log("ProcessTimer","preloadData ---> memory cache await success")
}
