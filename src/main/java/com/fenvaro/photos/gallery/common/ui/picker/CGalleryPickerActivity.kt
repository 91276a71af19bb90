/*
 * Opens the gallery picker as either a media chooser or an album chooser. onCreate reads the
 * launch intent, turns its values into the picker fragment's argument keys and adds that fragment
 * to the picker container. The fragment is kept in a field so activity results can be forwarded to
 * it, which relies on onCreate having run first.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util.ThemeManager
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.addFragment
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.fenvaro.photos.gallery.simple.ui.select.fragment.SelectAlbumFragment as PickerFragment
import res.ids.LayoutRes
import res.ids.ResourceIds

class CGalleryPickerActivity : BaseActivity() {

    private var mediaType = 0
    private var newAlbumName: String? = null
    private lateinit var pickerFragment: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyImmersiveWindow(ThemeManager.getInstance(this).isDarkMode())
        setContentView(LayoutRes.pickerActivity)

        // Stays true unless an album-pick intent sets the flag to false; a missing extra or a
        // missing extras bundle also gives true.
        var supportMoviesDir = true
        intent?.let {
            mediaType = it.getIntExtra("key-media-type", 0)
            // Only a media pick reads the new album name, and only an album pick reads the
            // movies-folder flag; any other action keeps both defaults.
            if (it.action == "cgallery.intent.action.MEDIA-PICK") {
                newAlbumName = it.getStringExtra("key-new-album-name")
            } else if (it.action == "cgallery.intent.action.ALBUM-PICK") {
                supportMoviesDir = it.extras?.getBoolean("key-support-movies-dir", true) ?: true
            }
        }

        // the gallery picker's keys (BaseAlbumFragment, BaseGalleryDetailFragment.pickAlbum); its media types are 1 all, 2 photos, 4 videos
        pickerFragment = PickerFragment.newInstance(bundleOf(
            "args-media-type" to when (mediaType) { 1 -> 2; 2 -> 4; else -> 1 }, "key-album-name" to newAlbumName,
            "key-select-album" to (intent?.action == "cgallery.intent.action.ALBUM-PICK"), "supportMoviesDir" to supportMoviesDir
        ))
        pickerFragment.let {
            addFragment(it, ResourceIds.picker_container, PickerFragment::class.simpleName, false)
        }
    }

    /**
     * Results reach the activity rather than the fragment, so they are passed on to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pickerFragment.onActivityResult(requestCode, resultCode, data)
    }
}
