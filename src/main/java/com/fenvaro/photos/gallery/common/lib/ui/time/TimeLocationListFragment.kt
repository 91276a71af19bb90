package com.fenvaro.photos.gallery.common.lib.ui.time

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The list of times and places shown under the search bar before a search is made.
 */
class TimeLocationListFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle?, showTitle: Boolean): TimeLocationListFragment {
            val fragment = TimeLocationListFragment()
            fragment.arguments = Bundle(bundle ?: Bundle()).apply { putBoolean("key-show-title", showTitle) }
            return fragment
        }
    }
}
