/*
 * Helpers that hand gallery media to the system or to a host-supplied callback. MediaStore delete,
 * write and trash dialogs are started with startIntentSenderForResult after ads are switched off,
 * so results reach the fragment's onActivityResult under the caller's requestCode. Helpers that
 * rely on CallbackUtils.createProvider() do nothing, or return false or null, when no provider is
 * created. Most fragment helpers also skip quietly when the fragment is detached.
 */
package com.fenvaro.photos.gallery.simple.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.print.PrintHelper
import gallery.camera.CallbackUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.GalleryThemes
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.promotion.ads.helper.AdsHelper
import java.io.File
import java.lang.ref.WeakReference
import sdk.CameraSdk
import app.util.ThemeManager
import app.util.WallpaperHelper

/**
 * Sends the items' externalUri values to onMediaSelected; items without one are skipped, so three
 * items with one null give two Uris, and an all-null list still sends an empty list.
 */
fun Fragment.shareMediaItems(mediaItems: List<MediaItem>) {
    activity?.let { activity ->
        CallbackUtils.createProvider()?.let { provider ->
            val callbacks = provider.cGalleryCallback
            val uris = ArrayList<Uri>()
            for (mediaItem in mediaItems) {
                uris.add(mediaItem.externalUri ?: continue)
            }
            callbacks.onMediaSelected(activity, uris)
        }

    }
}

/**
 * One queryUri per item, in list order; an empty result makes the request helpers below skip the
 * system dialog.
 */
internal fun List<MediaItem>.toUriList(): List<Uri> {
    val uriList = arrayListOf<Uri>()
    for (mediaItem in this) {
        uriList.add(mediaItem.queryUri)
    }
    return uriList
}

/**
 * Asks the system (API 30 createDeleteRequest) to confirm permanent deletion of the items'
 * queryUris.
 */
fun Fragment.deleteMedia(mediaList: List<MediaItem>, requestCode: Int) {
    setAdsEnabled(false)
    val uriList = mediaList.toUriList()
    if (uriList.isNotEmpty()) {
        activity?.let { activity ->
            val pi = MediaStore.createDeleteRequest(activity.contentResolver, uriList)
            startIntentSenderForResult(pi.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }
}

/**
 * Videos go to onMediaEdited with their path and folder name, and images go to onCameraResult; any
 * other MediaItem subtype does nothing. Both calls receive the thumbnail Uri.
 */
fun Fragment.openMediaInEditor(mediaItem: MediaItem, requestCode: Int = -1) {
    activity?.let { activity ->
        CallbackUtils.createProvider()?.let { provider ->
            val callbacks = provider.cGalleryCallback
            val photoUri = mediaItem.getThumbnailUri(activity)
            if (mediaItem is VideoItem) {
                callbacks.onMediaEdited(
                    activity, photoUri, mediaItem.path, mediaItem.folderName, requestCode
                )
            } else if (mediaItem is ImageItem) {
                callbacks.onCameraResult(
                    activity, photoUri, mediaItem.folderName, requestCode
                )
            }
        }
    }
}

/**
 * Toggles ads on the application-wide AdsHelper; the delete, write and trash requests turn ads off
 * before their system dialog.
 */
internal fun Fragment.setAdsEnabled(enable: Boolean) {
    activity?.let {activity->
        AdsHelper.getInstance(activity.application).setAdsEnabled(enable)
    }
}

/**
 * Adds or removes only the hide-navigation, fullscreen and immersive flags and leaves every other
 * system UI bit as it was.
 */
internal fun Fragment.setFullScreen(fullScreen: Boolean) {
    activity?.window?.let { window ->
        window.decorView.apply {
            systemUiVisibility = if (fullScreen) {
                systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            } else {
                systemUiVisibility and
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                        View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                        View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
            }
        }
    }
}

/**
 * Picks the gallery dark or light theme from ThemeManager's dark-mode setting, so views inflated
 * with this context use that theme.
 */
internal fun createThemedContext(context: Context): ContextThemeWrapper {
    val currentTheme = if (ThemeManager.getInstance(context).isDarkMode()) {
        GalleryThemes.darkTheme
    } else {
        GalleryThemes.lightTheme
    }
    return ContextThemeWrapper(context, currentTheme)
}

internal fun isLandscape(context: Context): Boolean {
    return Configuration.ORIENTATION_LANDSCAPE == context.resources.configuration.orientation
}

/**
 * True only when the fragment is attached, a provider exists and its callback reports itself
 * available; the two checks below return false without a provider.
 */
fun Fragment.canHandleMedia(): Boolean {
    return context?.let {
        CallbackUtils.createProvider()?.let { provider ->
            provider.cGalleryCallback.isAvailable(it)
        }
    } ?: false
}

fun isCallbackReady(): Boolean {
    return CallbackUtils.createProvider()?.let { it.cGalleryCallback.shouldShowTab() } ?: false
}

fun isCallbackAvailable(): Boolean {
    return CallbackUtils.createProvider()?.let { it.cGalleryCallback.isCameraAllowed() } ?: false
}

/**
 * Same flow as deleteMedia, but the system dialog (createWriteRequest) grants write access to the
 * Uris instead of deleting them.
 */
fun Fragment.requestWriteAccess(mediaList: List<MediaItem>, requestCode: Int) {
    setAdsEnabled(false)
    val uriList = mediaList.toUriList()
    if (uriList.isNotEmpty()) {
        activity?.let { activity ->
            val pi = MediaStore.createWriteRequest(activity.contentResolver, uriList)
            startIntentSenderForResult(pi.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }
}

/**
 * Forwards to the callback's onHostResume, wrapping the activity in a WeakReference so this call
 * hands over no strong reference; onActivitySaved does the same with onHostCreate.
 */
fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    CallbackUtils.createProvider()
        ?.let {
            it.cGalleryCallback.onHostResume(WeakReference(activity), savedInstanceState)
        }
}

fun onActivitySaved(activity: Activity, outState: Bundle?) {
    CallbackUtils.createProvider()
        ?.let {
            it.cGalleryCallback.onHostCreate(WeakReference(activity), outState)
        }
}

internal fun Fragment.loadAds() {
    activity?.let { activity ->
        AdsHelper.getInstance(activity.application).loadAds()
    }
}


/**
 * Loads ads, builds a timestamped .jpg path and has the host callback launch the camera there.
 * Returns that path paired with the Uri from launchCamera, or null when detached or without a
 * provider.
 */
fun Fragment.createCameraOutput(): Pair<String?, Uri>? {
    return context?.let { context ->
        CallbackUtils.createProvider()?.let { provider ->
            val callbacks = provider.cGalleryCallback
            loadAds()
            // Uses DCIM/Camera, falls back to Pictures/Camera, and falls back to the external
            // storage root last.
            var cameraFolderPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)?.let {
                    "${it.path}${File.separator}Camera"
                } ?: kotlin.run {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)?.let {
                        "${it.path}${File.separator}Camera"
                    } ?: kotlin.run {
                        "${Environment.getExternalStorageDirectory().path}"
                    }
                }
            // Named by the current time in milliseconds, so two calls in the same millisecond get
            // the same name.
            var cameraFileName = "${System.currentTimeMillis()}.jpg"

            val dir = File(cameraFolderPath)
            if (!dir.exists()) {
                // mkdir creates only the last folder, not any missing parents.
                dir.mkdir()
            }
            val cameraFile = File(dir, cameraFileName)
            val outputPath = cameraFile.path
            outputPath to callbacks.launchCamera(this, context, outputPath, 22)
        }
    }
}

/**
 * Prints the image at queryUri, scaled to fit the page; the job is named after the file name or,
 * when that is null, the print string resource.
 */
fun printMedia(activity: Activity, mediaItem: MediaItem) {
    PrintHelper(activity).run {
        scaleMode = PrintHelper.SCALE_MODE_FIT
        printBitmap(
            mediaItem.run {
                mediaItem.fileName ?: activity.getString(R.string.fenvaro_print)
            }, mediaItem.queryUri
        )
    }
}

/**
 * Per MediaStore.createTrashRequest, trashed=true moves items to the trash and false, the default,
 * restores them; otherwise the flow matches deleteMedia.
 */
internal fun Fragment.trashMedia(mediaList: List<MediaItem>, requestCode: Int, trashed: Boolean = false) {
    setAdsEnabled(false)
    val uriList = mediaList.toUriList()
    if (uriList.isNotEmpty()) {
        activity?.let { activity ->
            val pi = MediaStore.createTrashRequest(activity.contentResolver, uriList, trashed)
            startIntentSenderForResult(pi.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }
}

internal fun Fragment.openMedia(mediaItem: MediaItem) {
    mediaItem.apply {
        // When Build.DISPLAY contains this marker, the item goes to WallpaperHelper by file path
        // instead: the private copy's path first, then the trash path for trashed items, else the
        // normal path.
        if (Build.DISPLAY.contains("Flyme")) {
            val path = if (hasPrivateCopy)
                privatePath
            else if (inTrash) trashPath else path
            WallpaperHelper.setWallpaper(this@openMedia, path, -1, false)
        } else {
            // Otherwise opens a chooser for ACTION_ATTACH_DATA on externalUri, with a read grant
            // so the chosen app can open the Uri.
            Intent(Intent.ACTION_ATTACH_DATA).apply {
                setDataAndType(externalUri, folderName)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }.also { intent ->
                startActivity(Intent.createChooser(intent, getString(R.string.openWith)))
            }
        }
    }
}

/**
 * Logs a share event on every call, even with an empty list, and then sends nothing for an empty
 * list. Two or more Uris use ACTION_SEND_MULTIPLE with the whole list; exactly one uses
 * ACTION_SEND with arrayList[0].
 */
internal fun Fragment.shareMultiple(arrayList: ArrayList<Uri>, type: String) {
    context?.run {
        CameraSdk.onEvent(this, "share")
        if (arrayList.isNotEmpty()) {
            Intent().apply {
                action =
                    if (arrayList.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND
                if (arrayList.size > 1) {
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
                } else {
                    putExtra(Intent.EXTRA_STREAM, arrayList[0])
                }
                this.type = type
            }.also { intent ->
                startActivity(
                    Intent.createChooser(
                        intent,
                        getString(R.string.share)
                    )
                )
            }
        }
    }
}

/**
 * Shares one Uri through a chooser; the Uri and the MIME type may both be null and go into the
 * intent as they are.
 */
internal fun Fragment.shareSingle(uri: Uri?, mimeType: String?) {
    context?.let {
        Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, uri)
            type = mimeType
        }.also { intent ->
            it.startActivity(Intent.createChooser(intent, it.getString(R.string.share)))
        }
    }
}

/**
 * Same as trashMedia with trashed=true: the system confirms moving the items to the trash.
 */
internal fun Fragment.moveMediaToTrash(mediaList: List<MediaItem>, requestCode: Int) {
    setAdsEnabled(false)
    val uriList = mediaList.toUriList()
    if (uriList.isNotEmpty()) {
        activity?.let { activity ->
            val pi = MediaStore.createTrashRequest(activity.contentResolver, uriList, true)
            startIntentSenderForResult(pi.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }
}

/**
 * Moves the media to the system trash (API 30 createTrashRequest); like deleteMedia, ads are off
 * before the system confirmation and the result comes back with requestCode.
 */
fun Fragment.requestDeleteMedia(mediaList: List<MediaItem>, requestCode: Int) =
    trashMedia(mediaList, requestCode, true)
