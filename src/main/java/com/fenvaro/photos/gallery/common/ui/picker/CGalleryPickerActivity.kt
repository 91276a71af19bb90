package com.fenvaro.photos.gallery.common.ui.picker

import android.content.Intent
import android.os.Bundle

import media.gallery.core.app.common.R
import media.gallery.core.app.common.base.BaseActivity
import media.gallery.core.app.common.utils.ActivityUtils

class CGalleryPickerActivity : BaseActivity() {

    private var mediaType = 0
    private var newAlbumName: String? = null
    private lateinit var pickerFragment: PickerFragment

    /**
     * Reads the pick mode from the intent before building the fragment, which needs all three
     * values up front.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setupTheme(this, isDarkTheme())
        setContentView(R.layout.activity_picker)

        // Stays true unless an album pick explicitly passes false; missing extras also keep it
        // true.
        var supportMoviesDir = true
        intent?.let {
            mediaType = it.getIntExtra("key-media-type", 0)
            // Only a media pick carries a new album name, and only an album pick can turn off the
            // movies directory.
            if (it.action == "cgallery.intent.action.MEDIA-PICK") {
                newAlbumName = it.getStringExtra("key-new-album-name")
            } else if (it.action == "cgallery.intent.action.ALBUM-PICK") {
                supportMoviesDir = it.extras?.getBoolean("key-support-movies-dir") ?: true
            }
        }

        pickerFragment = PickerFragment.newInstance(
            mediaType, newAlbumName, supportMoviesDir
        )
        pickerFragment.let {
            ActivityUtils.addFragment(
                this, it, R.id.container, PickerFragment::class.simpleName, false
            )
        }
    }

    /**
     * Results are forwarded by hand to the fragment; this assumes onCreate already set it, or the
     * lateinit access throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pickerFragment.onActivityResult(requestCode, resultCode, data)
    }
}
