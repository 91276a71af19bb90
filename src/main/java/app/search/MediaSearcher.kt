/*
 * Finds media items whose folder name, display name, address text or hash contains a query, and
 * groups the matches into SearchResult entries, one entry for each distinct matched text. The
 * constructor merges the image and video lists into one path-sorted list, which the folder and
 * hash passes use. The address pass instead reads fresh lists from MediaDao on every call. search
 * joins the three passes in the order folder, address, hash; searchCombined merges all their items
 * into one deduplicated, path-ordered result; resolveResult reruns a stored query to refresh a
 * result it returned earlier.
 */
package app.search

import android.text.TextUtils
import app.gallery.dao.MediaDao
import app.search.model.SearchResult
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class MediaSearcher(mImageItems: MutableList<ImageItem>, mVideoItems: MutableList<VideoItem>, mAppMediaDao: MediaDao) {
    private val appMediaDao: MediaDao = mAppMediaDao

    /**
     * Holds the images and videos together, ordered by MediaItem.pathComparator; it is filled
     * once, so later changes to the caller's lists are not seen here.
     */
    private val mediaItems = ArrayList<MediaItem>()

    init {
        mediaItems.addAll(mImageItems)
        mediaItems.addAll(mVideoItems)
        // Sorting here makes the folder and hash passes visit items in path order, so each
        // result's items list also ends up in path order.
        Collections.sort(mediaItems, MediaItem.pathComparator)
    }

    /**
     * Matches the query case-insensitively against an address string built for each item from the
     * DAO's current images and videos, not from the constructor lists; identical address strings
     * share one type 1 result.
     */
    private fun searchAddresses(searchText: String): List<SearchResult> {
        val imageItems = appMediaDao.getAllImages()
        val videoItems = appMediaDao.getAllVideos()

        val sortedItems = ArrayList<MediaItem>()

        sortedItems.addAll(imageItems)
        sortedItems.addAll(videoItems)

        Collections.sort(sortedItems, MediaItem.pathComparator)

        val itemsMap = HashMap<String, SearchResult>()
        val resultItems = ArrayList<SearchResult>()

        var addressText: String?
        var result: SearchResult?

        for (item in sortedItems) {
            // Items without a location are skipped even if their description or album would match.
            if (item.locationText == null) {
                continue
            }

            // Fields are joined with ", " in the order source, location, description, album; e.g.
            // source "A", location "B" and album "C" give "A, B, C", and with no source the text
            // starts with ", ".
            val stringBuilder = StringBuilder()

            item.sourceText?.let {
                stringBuilder.append(it)
            }
            item.locationText?.let {
                stringBuilder.append(", ").append(it)
            }
            item.description?.let {
                stringBuilder.append(", ").append(it)
            }
            item.album?.let {
                stringBuilder.append(", ").append(it)
            }

            addressText = stringBuilder.toString()

            if (!addressText.contains(searchText, true)) {
                continue
            }

            // The map keeps one result per distinct address, while resultItems keeps those results
            // in the order of their first match.
            result = itemsMap[addressText]

            if (result == null) {
                // type 1: address match
                result = SearchResult(searchText, addressText, type = 1)
                resultItems.add(result)
                itemsMap.put(addressText, result)
            }

            result.count++
            result.items.add(item)

            if (item is ImageItem) {
                result.imageCount++
            } else if (item is VideoItem) {
                result.videoCount++
            }
        }

        return resultItems
    }

    /**
     * Uses a case-sensitive substring match on each item's hash; an item whose hash is null never
     * matches.
     */
    private fun searchNames(searchText: String): List<SearchResult> {
        val itemsMap = HashMap<String, SearchResult>()
        val resultItems = ArrayList<SearchResult>()

        var hash: String?
        var result: SearchResult?

        for (item in mediaItems) {
            hash = item.hash

            if (hash == null || !hash.contains(searchText))
                continue

            result = itemsMap[hash]
            if (result == null) {
                // type 2: name match
                result = SearchResult(searchText, hash, type = 2)
                itemsMap[hash] = result
                resultItems.add(result)
            }

            result.count++
            result.items.add(item)

            if (item is ImageItem) {
                result.imageCount++
            } else if (item is VideoItem) {
                result.videoCount++
            }
        }

        return resultItems
    }

    /**
     * Checks bucketName and then displayName of every item, case-insensitively; both fields feed
     * one map, so equal texts from either field merge into a single result built with the
     * constructor's default type.
     */
    private fun searchFolderNames(searchText: String): List<SearchResult> {
        val searchResults = ArrayList<SearchResult>()
        val map = HashMap<String, SearchResult>()

        var searchResult: SearchResult?
        var text: String?

        for (item in mediaItems) {
            text = item.bucketName

            if (text != null && text.contains(searchText, true)) {
                searchResult = map[text]

                if (searchResult == null) {
                    searchResult = SearchResult(searchText, text)
                    searchResults.add(searchResult)
                    map[text] = searchResult
                }

                searchResult.count++
                if (item is ImageItem) {
                    searchResult.imageCount++
                } else if (item is VideoItem) {
                    searchResult.videoCount++
                }
                searchResult.items.add(item)
            }


            text = item.displayName

            if (text != null && text.contains(searchText, true)) {
                searchResult = map[text]

                if (searchResult == null) {
                    searchResult = SearchResult(searchText, text)
                    searchResults.add(searchResult)
                    map[text] = searchResult
                }

                searchResult.count++
                if (item is ImageItem) {
                    searchResult.imageCount++
                } else if (item is VideoItem) {
                    searchResult.videoCount++
                }
                searchResult.items.add(item)
            }
        }

        return searchResults
    }

    /**
     * Results are joined without merging, folder matches first, then address, then hash, so one
     * item can appear in several entries.
     */
    fun search(searchText: String): List<SearchResult> {
        val result = ArrayList<SearchResult>()
        result.addAll(searchFolderNames(searchText))
        result.addAll(searchAddresses(searchText))
        result.addAll(searchNames(searchText))
        return result
    }

    /**
     * Builds one type -1 result holding the union of the items of every entry from search,
     * counting each item once.
     */
    fun searchCombined(searchText: String): SearchResult {
        val list = search(searchText)

        // type -1: combined result of all searches
        val searchResult = SearchResult(text = searchText, type = -1)

        var index: Int
        for (result in list) {
            for (item in result.items) {
                // binarySearch returns -(insertion point) - 1 when the item is absent, e.g. -3
                // means insert at index 2; inserting there keeps items ordered by pathComparator,
                // and a non-negative index means an equal item is already present, so it is
                // skipped.
                index = Collections.binarySearch(searchResult.items, item, MediaItem.pathComparator)
                if (index < 0) {
                    searchResult.items.add(Math.abs(index) - 1, item)
                    searchResult.count++
                    if (item is ImageItem) {
                        searchResult.imageCount++
                    } else if (item is VideoItem) {
                        searchResult.videoCount++
                    }
                }
            }
        }

        return searchResult
    }

    /**
     * Reruns the stored query and returns the fresh entry whose text equals the stored text; a
     * type -1 result is rebuilt through searchCombined. If several entries match, the last one
     * wins; if none matches or the text is null, the passed result is emptied in place and
     * returned.
     */
    fun resolveResult(result: SearchResult): SearchResult {
        val text = result.text
        var searchResult: SearchResult? = null

        if (text != null) {
            val list = if (result.type == -1)
                listOf(searchCombined(text))
            else
                search(text)

            if (list.isNotEmpty()) {
                for (res in list) {
                    if (TextUtils.equals(text, res.text)) {
                        searchResult = res
                    }
                }
            }
        }

        if (searchResult == null) {
            result.count = 0
            result.videoCount = 0
            result.imageCount = 0
            result.items.clear()
        }

        return searchResult ?: result
    }
}
