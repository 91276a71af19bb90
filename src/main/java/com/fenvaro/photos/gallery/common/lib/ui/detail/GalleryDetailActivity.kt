/*
 * Hosts the private detail screen on top of BaseDetailActivity and supplies its panel and
 * transition hooks. A fresh launch sets the orientation and shows the detail fragment. The panel
 * title is stored through ViewModeStateMachine. An OK result that carries a uri makes
 * detailViewModel load that item.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import app.gallery.detail.BaseDetailActivity
import app.gallery.detail.BaseDetailFragment
import com.fenvaro.photos.gallery.common.lib.viewmodel.DetailViewModel
import com.fenvaro.photos.gallery.data.GalleryMode
import gallery.ui.PanelCallbacks
import prefs.GalleryPrefs as ViewModeStateMachine
import resources.StyleRes
import settings.OrientationManager

class GalleryDetailActivity : BaseDetailActivity(), PanelCallbacks {

    private val detailViewModel: DetailViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val uri = data?.data ?: return
            detailViewModel.getMediaItemByUri(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, where the restored fragment is already present, so a second one
        // is not added.
        if (savedInstanceState == null) {
            applyScreenOrientation(OrientationManager.getInstance(this).orientation)
            showDetailFragment()
        }
    }

    override fun isTransitionEnabled(): Boolean {
        return when (GalleryMode.mode) {
            // Only these GalleryMode.mode values force transitions on; all other values defer to
            // the base class.
            2, 4, 5 -> true
            else -> super.isTransitionEnabled()
        }
    }

    override fun configureTransition(enabled: Boolean) {
        setTheme(if (enabled) StyleRes.mediaTransition else StyleRes.mediaNoTransition)
    }

    override fun getPanelTitle(): String? = ViewModeStateMachine.getInstance(this).getTitle()

    override fun setPanelTitle(value: String?) {
        // A null title is ignored, so the stored title stays as it was.
        value?.let { ViewModeStateMachine.getInstance(this).setTitle(it) }
    }

    /**
     * The collapsed state simply mirrors isTransitionEnabled.
     */
    override fun isCollapsed(): Boolean = isTransitionEnabled()

    override fun createDetailFragment(args: Bundle?): BaseDetailFragment {
        return PrivateDetailFragment.newInstance(args)
    }
}
