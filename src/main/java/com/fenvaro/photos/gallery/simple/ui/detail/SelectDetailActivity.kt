/*
 * Shows the selection detail screen with a fade theme chosen by night mode and an immersive
 * window. The detail fragment is shown only on a fresh start, and its maximum selection count is
 * taken from the restored state bundle. After that, the screen orientation is set from a count
 * read from GalleryPrefs.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import android.os.Bundle
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import app.gallery.detail.BaseDetailActivity
import app.gallery.detail.BaseDetailFragment
import app.gallery.detail.SelectDetailFragment
import prefs.GalleryPrefs

class SelectDetailActivity : BaseDetailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation this call is skipped, so the fragment is shown only once.
        if (savedInstanceState == null) {
            showDetailFragment()
        }
        applyImmersiveWindow(isTransitionEnabled())

        var selectCount = 0
        // A fresh start uses selectCount, while a recreated activity uses maxSelectCount.
        if (savedInstanceState == null) {
            selectCount = GalleryPrefs.getInstance(this).selectCount
            GalleryPrefs.getInstance(this).selectCount = selectCount
        } else {
            selectCount = GalleryPrefs.getInstance(this).maxSelectCount
        }
        applyScreenOrientation(selectCount)
    }

    override fun createDetailFragment(savedInstanceState: Bundle?): BaseDetailFragment {
        var maxCount = 9
        // The count falls back to 9 both when there is no bundle and when the key is missing.
        if (savedInstanceState != null) {
            maxCount = savedInstanceState.getInt("args-max-select-count", 9)
        }
        return SelectDetailFragment.newInstance(maxCount)
    }

    override fun configureTransition(isNight: Boolean) {
        setTheme(if(isNight) R.style.GalleryTheme_Fade_Dark else R.style.GalleryTheme_Fade)
    }

    /**
     * Because this always returns true, applyImmersiveWindow in onCreate always receives true.
     */
    override fun isTransitionEnabled(): Boolean {
        return true
    }

}
