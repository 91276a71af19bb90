package album

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import sort.SortManager

/**
 * One load of the album list: the albums, how many of them can be selected, where the "more"
 * entry is (-1 none), and the request it answers.
 */
class AlbumData(
    var albumList: List<AlbumItem> = ArrayList(),
    var albumMode: Int = 0,
    var mediaType: Int = 1,
    var supportMovies: Boolean = true,
    var sortManager: SortManager? = null
) {
    var canSelectSize = 0
    var moreAlbumIndex = -1

    constructor(albumMode: Int, mediaType: Int, supportMovies: Boolean, sortManager: SortManager?) :
        this(ArrayList(), albumMode, mediaType, supportMovies, sortManager)

    // The same request with a new list
    constructor(albumList: List<AlbumItem>, albumData: AlbumData) :
        this(albumList, albumData.albumMode, albumData.mediaType, albumData.supportMovies, albumData.sortManager)

    val albums: List<AlbumItem>
        get() = albumList

    val count: Int
        get() = albumList.size
}
