package app.search.model

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * One search hit: the query (searchText), the text that matched (text), its kind (type: -1
 * combined, 1 address, 2 name, 0 folder) and the media under it.
 */
class SearchResult(
    var searchText: String? = null,
    var text: String? = null,
    var type: Int = 0
) {
    var count = 0
    var imageCount = 0
    var videoCount = 0
    val items: MutableList<MediaItem> = ArrayList()
}
