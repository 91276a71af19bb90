/*
 * Static helpers that open the gallery's detail and home screens by class name, turn immersive
 * system bars on or off for an activity, and start a background preload of the media repository.
 * Each launcher builds a fresh Intent, puts its extras in a Bundle and starts the screen at once.
 * The preload runs only when storage permission is held and the DAO reports at least one public or
 * private item. CGallery extends SimpleGalleryManager but adds nothing outside its companion
 * object.
 */
package com.fenvaro.photos.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.fenvaro.photos.gallery.simple.SimpleGalleryManager
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import app.date.util.BackgroundCoroutineContext
import app.gallery.dao.MediaDao
import kotlinx.coroutines.launch
import app.util.PermissionHelper

class CGallery : SimpleGalleryManager() {

    companion object {
        /**
         * The album path may be null and is stored as given; the media uri travels as the intent
         * data, not as an extra. The extra keys must match what the detail screen reads.
         */
        @JvmStatic
        fun startDetailActivity(context: Context, uri: Uri, albumPath: String?, isFullScreen: Boolean) {
            // Named rather than referenced, so CGallery compiles apart from the gallery screens.
            val i = Intent().setClassName(context, "com.fenvaro.photos.gallery.detail.LibCameraDetailActivity")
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
            i.data = uri
            context.startActivity(i)
        }

        /**
         * Same launch pattern as the detail screen, but it carries only the full-screen flag and
         * no data uri.
         */
        fun startHomeActivity(
            context: Context,
            isFullScreen: Boolean,
        ) {
            val i = Intent().setClassName(context, "com.fenvaro.photos.gallery.home.LibCameraHomeActivity")
            val bundle = Bundle().apply {
                putBoolean(
                    "key-full-screen",
                    isFullScreen,
                )
            }
            i.putExtras(bundle)
            context.startActivity(i)
        }

        /**
         * Shows or hides the status and navigation bars over the activity.
         */
        @JvmStatic
        fun setFullScreen(activity: Activity, fullScreen: Boolean) {
            val decorView = activity.window.decorView
            // With IMMERSIVE alongside HIDE_NAVIGATION, touching the screen does not bring the
            // bars back; only an edge swipe reveals them.
            val flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            // OR-ing the flags in, or AND-ing with their inverse, changes only these three bits
            // and leaves every other visibility bit the activity has set.
            decorView.systemUiVisibility = if (fullScreen) {
                decorView.systemUiVisibility or flags
            } else {
                decorView.systemUiVisibility and flags.inv()
            }
        }

        @JvmStatic
        fun restoreAllPrivateAlbum(context: Context) {
            // Without storage permission nothing is queried or launched.
            if (!PermissionHelper.hasStoragePermissions(context)) {
                return
            }

            BackgroundCoroutineContext().launch launch@{
                val mediaDatabase = GalleryRepository.initialize(context.applicationContext)
                // A null DAO ends only this coroutine; return@launch does not leave the outer
                // function, which has already returned.
                val mediaDao: MediaDao = mediaDatabase.database.mediaDao() ?: return@launch

                val allPublicCount: Int = mediaDao.publicCount()
                val allPrivateCount: Int = mediaDao.privateCount()
                // The two counts are summed, so 0 and 0 gives 0 and skips the preload, while 0
                // private and 3 public gives 3 and preloads.
                val totalCount = allPrivateCount + allPublicCount
                if (totalCount <= 0) {
                    return@launch
                }

                GalleryRepository.initialize(context.applicationContext).preloadData(null)
            }
        }
    }
}
