/*
 * Hosts the cutout detail fragment, with a cutout theme chosen by night mode. The fragment is
 * shown only on a fresh start. The fragment receives the saved state bundle, and activity results
 * are forwarded to it through mDetailFragment.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.cutout

import android.content.Intent
import android.os.Bundle
import com.fenvaro.photos.gallery.simple.R
import app.gallery.detail.BaseDetailActivity
import app.gallery.detail.BaseDetailFragment

class CutoutDetailActivity : BaseDetailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showDetailFragment()
        }
    }

    override fun configureTransition(isNight: Boolean) {
        setTheme(if(isNight) R.style.GalleryTheme_Cutout_Dark else R.style.GalleryTheme_Cutout)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mDetailFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun createDetailFragment(savedInstanceState: Bundle?): BaseDetailFragment {
        // On a fresh start this bundle is null.
        return CutoutDetailFragment.newInstance(savedInstanceState)
    }

}
