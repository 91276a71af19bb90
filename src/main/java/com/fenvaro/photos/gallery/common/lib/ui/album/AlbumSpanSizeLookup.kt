package com.fenvaro.photos.gallery.common.lib.ui.album

import adapter.AlbumGridAdapter as AlbumAdapter
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Span sizes assume a grid of 12 spans, so 12 fills a row, 4 gives three columns and 2 gives six
 * columns.
 */
class AlbumSpanSizeLookup(private val adapter: AlbumAdapter, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // View type 1 takes 12 spans; every other item takes 2 when spanCount is 2, else 4
        return if (adapter.getItemViewType(position) == 1) {
            12
        } else if (spanCount != 2) {
            4
        } else {
            2
        }
    }
}
