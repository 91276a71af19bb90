/*
 * Opens the gallery selector for select, URI-pick and standard pick intents. onCreate first sets
 * the mode, single pick and media type from the action and MIME type. The extras then override the
 * count limits and the media type, and the single-pick and default-mode overrides are applied
 * last. Finally the container is replaced with the select fragment. When an activity returns
 * through a shared-element re-entry, the media item it sends back is posted on the default
 * EventBus as a result event.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.util.ThemeManager

import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectAlbumFragment as SelectFragment
import event.MediaResultEvent
import res.ids.LayoutRes
import res.ids.ResourceIds

import org.greenrobot.eventbus.EventBus

class CGallerySelectActivity : BaseActivity() {

    private var activityBundle: Bundle? = null
    private var backgroundColorType = 0
    private var maxPicked = 9
    private var minPicked = 1
    private var mediaFilter = 2
    private var mediaType = 0
    private var defaultMode = true
    private var singlePick = false
    private var videoContain4k = true
    private var finishOnSelect = true

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The class loader must be set before reading the extra so the MediaItem parcelable
            // can be unmarshalled; a missing item posts nothing.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem?>("key-result-shared")
            if (mediaItem != null) {
                EventBus.getDefault().post(MediaResultEvent(mediaItem, null))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.pickerActivity)
        applyImmersiveWindow(ThemeManager.getInstance(this).isDarkMode())
        val intent = intent
        val action = intent.action
        // A null or unmatched action leaves defaultMode true, which later forces photos only.
        if (action != null) {
            when {
                // startsWith also matches action strings that carry a suffix, and the SELECT
                // prefix is tested before URI-PICK.
                action.startsWith("cgallery.intent.action.SELECT") -> {
                    defaultMode = false
                }
                action.startsWith("cgallery.intent.action.URI-PICK") -> {
                    singlePick = true
                    defaultMode = false
                }
                action == Intent.ACTION_PICK -> {
                    singlePick = true
                    defaultMode = false
                    // Map the requested MIME type to a media type: 1 images, 2 videos, 0 all
                    intent.type?.let {
                        mediaType = when (it) {
                            "image/*" -> 1
                            "video/*" -> 2
                            else -> 0
                        }
                    }
                }
            }

        }
        // Extras override the action-derived values: a present media type replaces the one mapped
        // from the MIME type, which is kept if absent.
        intent.extras?.let {
            if (it.containsKey("key-background-color-type")) {
                backgroundColorType = it.getInt("key-background-color-type", 0)
            }
            maxPicked = it.getInt("key-max-picked", 9)
            minPicked = it.getInt("key-min-picked")
            mediaType = it.getInt("key-media-type", mediaType)
            if (mediaType != 0) {
                mediaFilter = mediaType
            }
            videoContain4k = it.getBoolean("key-video-contain-4k")
            finishOnSelect = it.getBoolean("key-select-activity-finish")
            activityBundle = it.getBundle("key-select-activity-bundle")
        }

        // This runs after the extras are read, so single pick always limits the count to one,
        // whatever key-max-picked holds.
        if (singlePick) {
            maxPicked = 1
        }
        if (defaultMode) {
            mediaType = 1
            mediaFilter = 1
        }
        // the gallery picker takes the count limits, the media type (1 all, 2 photos, 4 videos) and the 4K flag; it has no
        // background colour, single-pick or finish options
        supportFragmentManager.beginTransaction().replace(
            ResourceIds.picker_container, SelectFragment.newInstance(bundleOf(
                "key-max-select-count" to maxPicked,
                "key-min-select-count" to minPicked,
                "args-media-type" to when (mediaType) { 1 -> 2; 2 -> 4; else -> 1 },
                "args-contain-video-4K" to videoContain4k
            ))
        ).commit()
    }
}
