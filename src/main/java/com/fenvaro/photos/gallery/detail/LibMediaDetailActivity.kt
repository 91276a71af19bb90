/*
 * Minimal host that builds MediaDetailFragment from the args supplied by the base activity and
 * picks a themed style for transitions.
 */
package com.fenvaro.photos.gallery.detail

import android.os.Bundle
import app.gallery.detail.BaseDetailActivity
import resources.StyleRes

class LibMediaDetailActivity : BaseDetailActivity() {

    override fun createDetailFragment(args: Bundle?): MediaDetailFragment =
        MediaDetailFragment.newInstance(args)

    override fun configureTransition(shouldEnable: Boolean) {
        setTheme(if (shouldEnable) StyleRes.mediaTransition else StyleRes.mediaNoTransition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the existing fragment, so it is shown
        // only on first creation.
        if (savedInstanceState == null) {
            showDetailFragment()
        }
    }
}
