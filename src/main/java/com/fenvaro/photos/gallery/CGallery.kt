package com.fenvaro.photos.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.fenvaro.photos.gallery.detail.LibCameraDetailActivity
import com.fenvaro.photos.gallery.home.LibCameraHomeActivity
import com.fenvaro.photos.gallery.simple.SimpleGalleryManager
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import coroutine.BackgroundCoroutineContext
import dao.IMediaDao
import kotlinx.coroutines.launch
import app.util.PermissionHelper

class CGallery : SimpleGalleryManager() {

    companion object {
        @JvmStatic
        fun startDetailActivity(context: Context, uri: Uri, albumPath: String?, isFullScreen: Boolean) {
            val i = Intent(context, LibCameraDetailActivity::class.java)
            val bundle = Bundle().apply {
                putString(
                    "key-album-path",
                    albumPath
                )
                putBoolean(
                    "key-full-screen",
                    isFullScreen,
                )
            }

            i.putExtras(bundle)
            // The media to open travels as the intent data, not as an extra.
            i.data = uri
            context.startActivity(i)
        }

        fun startHomeActivity(
            context: Context,
            isFullScreen: Boolean,
        ) {
            val i = Intent(context, LibCameraHomeActivity::class.java)
            val bundle = Bundle().apply {
                putBoolean(
                    "key-full-screen",
                    isFullScreen,
                )
            }
            i.putExtras(bundle)
            context.startActivity(i)
        }

        @JvmStatic
        fun restoreAllPrivateAlbum(context: Context) {
            // Without storage permission nothing is queried or preloaded.
            if (!PermissionHelper.instance.hasStoragePermissions(context)) {
                return
            }

            BackgroundCoroutineContext().launch launch@{
                val mediaDatabase = GalleryRepository.initialize(context.applicationContext)
                // A null DAO ends the coroutine quietly, with no preload.
                val mediaDao: IMediaDao = mediaDatabase.database.mediaDao() ?: return@launch

                val allPublicCount: Int = mediaDao.publicCount()
                val allPrivateCount: Int = mediaDao.privateCount()
                // Public and private counts are summed, so one non-empty set is enough to preload;
                // with 0 of both the preload is skipped.
                val totalCount = allPrivateCount + allPublicCount
                if (totalCount <= 0) {
                    return@launch
                }

                // initialize is called again here and its result used for the preload.
                GalleryRepository.initialize(context.applicationContext).preloadData(null)
            }
        }
    }
}
