/*
 * Keeps one MediaRepository per process, built as a DataSourceSync from the context, resolver, DAO
 * and optional sync callback given to the first getOrCreate call.
 */
package com.fenvaro.photos.gallery.simple.data

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import com.fenvaro.photos.gallery.data.DataSourceSync
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.SyncActionCallback
import app.gallery.dao.MediaDao

@SuppressLint("StaticFieldLeak")
internal class GalleryRepositoryHolder private constructor(
    context: Context,
    contentResolver: ContentResolver,
    mediaDao: MediaDao,
    syncCallback: SyncActionCallback?
) {
    val repository: MediaRepository = DataSourceSync(context, contentResolver, mediaDao, syncCallback)

    companion object {
        private var instance: GalleryRepositoryHolder? = null

        // Synchronized so two threads racing on first use cannot each build a holder; arguments
        // passed after the first call are ignored and the existing holder is returned.
        @Synchronized
        fun getOrCreate(
            mApplicationContext: Context,
            mContentResolver: ContentResolver,
            mAppMediaDao: MediaDao,
            syncCallback: SyncActionCallback?
        ): GalleryRepositoryHolder {
            if (instance == null) {
                instance = GalleryRepositoryHolder(
                    mApplicationContext, mContentResolver, mAppMediaDao, syncCallback
                )
            }
            // Non-null here because the branch above assigns it under the same lock.
            return instance!!
        }
    }
}
