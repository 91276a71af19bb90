package com.fenvaro.photos.gallery.simple

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.app.Activity
import androidx.fragment.app.Fragment
import app.date.util.AlbumConfig
import app.date.util.BackgroundCoroutineContext
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import kotlinx.coroutines.launch

/**
 * The gallery's entry for the host app: starts the gallery data once storage access is held and
 * opens the media picker, whose result comes back to the caller's onActivityResult.
 */
open class SimpleGalleryManager {

    /**
     * Does once storage access is held what a startup provider would do at process start: makes
     * the private and recycle folders, opens the gallery database and syncs it with MediaStore, in
     * the background.
     */
    fun onPermissionGrantedWithoutProvider(application: Application) {
        AlbumConfig.initDirectories(application, null)
        BackgroundCoroutineContext().launch {
            GalleryRepository.initialize(application).refresh()
        }
    }

    companion object {
        private val instance by lazy { SimpleGalleryManager() }

        @JvmStatic
        fun getSharedInstance(): SimpleGalleryManager = instance

        @JvmStatic
        fun startSelect(
            activity: Activity, requestCode: Int, mediaType: Int, minCount: Int, maxCount: Int,
            containVideo4K: Boolean, containCameraButton: Boolean, extras: Bundle?, fullScreen: Boolean
        ) {
            activity.startActivityForResult(
                selectIntent(activity, mediaType, minCount, maxCount, containVideo4K, containCameraButton, extras, fullScreen),
                requestCode
            )
        }

        @JvmStatic
        fun selectFromFragmentWithBundle(
            fragment: Fragment, requestCode: Int, mediaType: Int, minCount: Int, maxCount: Int,
            containVideo4K: Boolean, containCameraButton: Boolean, extras: Bundle?, fullScreen: Boolean
        ) {
            fragment.startActivityForResult(
                selectIntent(fragment.requireContext(), mediaType, minCount, maxCount, containVideo4K, containCameraButton, extras, fullScreen),
                requestCode
            )
        }

        @JvmStatic
        fun selectFromFragment(
            fragment: Fragment, requestCode: Int, mediaType: Int, minCount: Int, maxCount: Int,
            containVideo4K: Boolean, containCameraButton: Boolean
        ) {
            selectFromFragmentWithBundle(
                fragment, requestCode, mediaType, minCount, maxCount, containVideo4K, containCameraButton, null, false
            )
        }

        /**
         * The caller's extras go in first, so the picker's own keys win over them.
         */
        private fun selectIntent(
            context: Context, mediaType: Int, minCount: Int, maxCount: Int,
            containVideo4K: Boolean, containCameraButton: Boolean, extras: Bundle?, fullScreen: Boolean
        ): Intent {
            val args = Bundle()
            extras?.let { args.putAll(it) }
            args.putInt("args-media-type", mediaType)
            args.putInt("key-min-select-count", minCount)
            args.putInt("key-max-select-count", maxCount)
            args.putBoolean("args-contain-video-4K", containVideo4K)
            args.putBoolean("args-contain-camera-btn", containCameraButton)
            args.putBoolean("key-full-screen", fullScreen)
            // Named rather than referenced, so the manager compiles apart from the picker screen.
            return Intent().setClassName(context, "com.fenvaro.photos.gallery.common.lib.ui.picker.GalleryPickerActivity")
                .putExtras(args)
        }
    }
}
