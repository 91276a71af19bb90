/*
 * Shows the media that the shared gallery view model finds for the query kept in this fragment's
 * arguments under "key-search-text". Each search asks the view model to run it, and the answer
 * comes back through searchResultAll, which fills the grid and the count line. setSearchText swaps
 * the query, searching at once only if the view already exists.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import album.AlbumMediaAdapter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.bean.MediaObject
import listener.MediaItemListener
import res.R
import ui.adapter.MediaItemAdapter

/**
 * Results of the query typed in SearchFragment (names, folders, places and dates, through the
 * repository's MediaSearcher); a later search reuses it through setSearchText.
 */
class SearchResultFragment : Fragment() {

    companion object {
        fun newInstance(bundle: Bundle?, searchText: String): SearchResultFragment {
            val fragment = SearchResultFragment()
            // The caller's bundle is copied, not changed, and a null bundle starts an empty one.
            fragment.arguments = Bundle(bundle ?: Bundle()).apply { putString("key-search-text", searchText) }
            return fragment
        }
    }

    private val viewModel: GalleryViewModel by activityViewModels()
    private lateinit var adapter: MediaItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.search_result_list)
        list.layoutManager = GridLayoutManager(view.context, 4)
        adapter = AlbumMediaAdapter(layoutInflater, AsyncListDiffer.ListListener<MediaObject> { _, _ -> }, holderListener)
        list.adapter = adapter
        val countView = view.findViewById<TextView>(R.id.search_result_count)
        // A null result shows an empty grid and a count of 0. The count is passed twice: once to
        // pick the plural form and once as the format argument.
        viewModel.searchResultAll.observe(viewLifecycleOwner) { result ->
            adapter.submitList(result?.items ?: emptyList())
            countView.text = resources.getQuantityString(R.plurals.search_result_count, result?.count ?: 0, result?.count ?: 0)
        }
        search()
    }

    fun setSearchText(searchText: String) {
        requireArguments().putString("key-search-text", searchText)
        // Before the view is created the new text is only stored, and onViewCreated's search()
        // picks it up; arguments must exist, as newInstance sets them.
        if (view != null) search()
    }

    private fun search() {
        // A missing query is sent as an empty string.
        viewModel.getSearchResultAllItem(requireArguments().getString("key-search-text").orEmpty())
    }

    private val holderListener = object : MediaItemListener {
        // Built on first use and tied to this fragment's lifecycle through Glide.with.
        private val glideRequest: RequestBuilder<Drawable> by lazy { Glide.with(this@SearchResultFragment).asDrawable() }

        override fun getRequestBuilder(): RequestBuilder<Drawable> = glideRequest
    }
}
