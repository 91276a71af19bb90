package com.fenvaro.photos.gallery.common.lib.ui.search

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Results of the query typed in SearchFragment; a later search reuses it through setSearchText.
 */
class SearchResultFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle?, searchText: String): SearchResultFragment {
            val fragment = SearchResultFragment()
            fragment.arguments = Bundle(bundle ?: Bundle()).apply { putString("key-search-text", searchText) }
            return fragment
        }
    }

    fun setSearchText(searchText: String) {
        requireArguments().putString("key-search-text", searchText)
    }
}
