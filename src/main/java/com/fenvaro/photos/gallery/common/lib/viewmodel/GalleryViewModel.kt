/*
 * A ViewModel that turns GalleryRepository queries into LiveData state for the gallery screens and
 * passes user actions such as trash, move, rename, favorite and restore on to the repository.
 * Every method except saveState and the two fill helpers launches a coroutine in viewModelScope.
 * That scope runs on the main dispatcher, so results are assigned through value directly. Each of
 * these methods gets the repository through GalleryRepository.initialize(getApplication()), and
 * most of them return without effect while hasPendingChanges() is true. Loaded media lists are
 * copied into an ArrayList, counted by fillMediaData, optionally prefixed with a HeaderItem or
 * passed through TimeHeaderInserter, and then posted to a field here, to GalleryLiveData or to a
 * listener callback.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import album.AlbumData
import album.SortHolder
import app.prefs.AppPreferences
import app.media.data.MediaData
import app.util.TimeHeaderInserter
import com.fenvaro.photos.gallery.data.SyncProgressListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLocationItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.data.GalleryLiveData
import com.fenvaro.photos.gallery.simple.data.GalleryRepository
import com.fenvaro.photos.gallery.simple.viewmodel.BaseViewModel
import gallery.listener.MediaClickListener
import gallery.listener.MediaListListener
import kotlinx.coroutines.launch
import java.util.Collections
import sort.SortManager
import model.HeaderItem
import app.search.model.SearchResult

/**
 * Open, so subclasses inherit the LiveData outputs and the protected fillMediaData and
 * fillAlbumData helpers.
 */
open class GalleryViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Named companion with no members; it adds nothing to the instances.
     */
    companion object Holder
    /**
     * Written only by refreshTimeLine and refreshTimeLineWithNativeAd, each posting once per call.
     */
    val timeLine = MutableLiveData<MediaData<MediaObject>>()
    private val recyclerBin = MutableLiveData<MediaData<MediaObject>>()
    private val privateData = MutableLiveData<MediaData<MediaObject>>()
    /**
     * Shared output of getPrivateData, getFavoriteData, getRecyclerBinList and
     * getAlbumChildrenList, so observers see whichever of them posted last. Each of these can post
     * twice per call: first the plain list, then the list with time headers inserted.
     */
    val favorite = MutableLiveData<MediaData<MediaObject>>()
    /**
     * Set by refreshOtherAlbum with canSelectSize and moreAlbumIndex already filled in.
     */
    val album = MutableLiveData<AlbumData>()
    /**
     * Search outputs: clickSearchResult comes from getClickSearchResultItem, searchResultList from
     * search, and searchResultAll from getSearchResultAllItem.
     */
    val clickSearchResult = MutableLiveData<SearchResult?>()
    val searchResultList = MutableLiveData<List<SearchResult>?>()
    val searchResultAll = MutableLiveData<SearchResult?>()
    /**
     * Time and location outputs: timeYear is filled from loadTimeLocations, locality from
     * getTimeLocations, and timeLocationMore from either of those, chosen by
     * getTimeLocationMoreData.
     */
    val clickTimeLocation = MutableLiveData<TimeLocationItem?>()
    val timeYear = MutableLiveData<List<TimeLocationItem>?>()
    val locality = MutableLiveData<List<TimeLocationItem>?>()
    val timeLocationMore = MutableLiveData<List<TimeLocationItem>?>()

    /**
     * Counts images and videos by runtime type. Any element that is neither an ImageItem nor a
     * VideoItem is counted in neither, so inserted headers do not inflate the counts. Example:
     * [ImageItem, VideoItem, HeaderItem, ImageItem] gives imageCount 2 and videoCount 1. An empty
     * list gives 0 and 0.
     */
    protected fun fillMediaData(
        list: List<MediaObject>,
        mediaData: MediaData<*>
    ) {
        val size = list.size
        var imageSize = 0
        var videoSize = 0
        for (i in 0 until size) {
            if (list[i] is ImageItem) {
                imageSize++
            } else if (list[i] is VideoItem) {
                videoSize++
            }
        }
        // Plain assignment, so running the helper again on the same MediaData replaces the earlier
        // counts instead of adding to them.
        mediaData.imageCount = imageSize
        mediaData.videoCount = videoSize
    }

    /**
     * Walks the albums once and adds one to canSelectSize per checked album, starting from
     * whatever value albumData already holds. moreAlbumIndex ends up as the index of the last
     * album whose type is 16 or 7. Example: types [1, 16, 3, 7] give moreAlbumIndex 3. If no album
     * has either type, the field is left untouched.
     */
    protected fun fillAlbumData(
        list: List<AlbumItem>,
        albumData: AlbumData
    ) {
        val size = list.size
        var i = 0
        while (i < size) {
            val albumItem = list[i]
            if (albumItem.checked) {
                albumData.canSelectSize++
            }
            // Both values are matched as they stand; a later match overwrites an earlier one, so
            // the last one wins.
            if (albumItem.type == 16 || albumItem.type == 7) {
                albumData.moreAlbumIndex = i
            }
            i++
        }
    }

    /**
     * Posts whatever resolveTag returns for the tapped result; there is no pending-changes check,
     * so this runs even while changes are pending.
     */
    fun getClickSearchResultItem(item: SearchResult) {
        viewModelScope.launch {
            clickSearchResult.value = GalleryRepository.initialize(getApplication()).resolveTag(item)
        }
    }

    /**
     * Same pattern as getClickSearchResultItem, resolved through findTimeLocation.
     */
    fun getClickTimeLocationItem(timeLocationItem: TimeLocationItem) {
        viewModelScope.launch {
            clickTimeLocation.value = GalleryRepository.initialize(getApplication()).findTimeLocation(timeLocationItem)
        }
    }

    /**
     * Loads the media of one type with getMediaByType and publishes it to favorite, not to
     * privateData. Observers can get two emissions: first the bare copy with its counts, then,
     * when containAd is true and the list is not empty, the list from insertTimeHeaders with
     * counts taken again over it. In both emissions, result keeps the list exactly as the
     * repository returned it.
     */
    fun getPrivateData(
        mediaType: Int,
        stepLength: Int,
        spanCount: Int,
        containAd: Boolean
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            // While changes are pending nothing is posted, so favorite keeps its previous value.
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val privateListData = repository.getMediaByType(mediaType)
            // A fresh ArrayList, so insertTimeHeaders and the counting work on this copy and not
            // on the list held in result.
            val mediaList = ArrayList<MediaObject>()
            mediaList.addAll(privateListData)
            val mediaData =
                MediaData<MediaObject>(mediaList = mediaList, result = privateListData)
            fillMediaData(mediaList, mediaData)
            favorite.value = mediaData
            // An empty list skips header insertion, so only the first emission happens.
            if (containAd && mediaList.size > 0) {
                val result = TimeHeaderInserter.insertTimeHeaders(
                    mediaList,
                    stepLength,
                    spanCount
                )
                val adMediaData =
                    MediaData<MediaObject>(mediaList = result, result = privateListData)
                // Counted again over the list returned by insertTimeHeaders, because that list is
                // the one the second MediaData displays.
                fillMediaData(result, adMediaData)
                favorite.value = adMediaData
            }
        }
    }

    /**
     * Same two-step publish as getPrivateData, fed by getMediaByCategory. By default mediaType is
     * 1, stepLength 0 and containAd true; spanCount has no default and must always be given.
     */
    fun getFavoriteData(
        mediaType: Int = 1,
        stepLength: Int = 0,
        spanCount: Int,
        containAd: Boolean = true
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val favoriteList = repository.getMediaByCategory(mediaType)
            val mediaList = ArrayList<MediaObject>()
            mediaList.addAll(favoriteList)
            val mediaData =
                MediaData<MediaObject>(mediaList = mediaList, result = favoriteList)
            fillMediaData(mediaList, mediaData)
            favorite.value = mediaData
            if (containAd && mediaList.size > 0) {
                val result = TimeHeaderInserter.insertTimeHeaders(
                    mediaList,
                    stepLength,
                    spanCount
                )
                val adMediaData =
                    MediaData<MediaObject>(mediaList = result, result = favoriteList)
                fillMediaData(result, adMediaData)
                favorite.value = adMediaData
            }
        }
    }

    /**
     * Posts getTimeLocations to locality with no pending-changes check.
     */
    fun getLocalityData() {
        viewModelScope.launch {
            locality.value = GalleryRepository.initialize(getApplication()).getTimeLocations()
        }
    }


    /**
     * Same flow as getFavoriteData, fed by getMediaPage(mediaType), and it also publishes to
     * favorite.
     */
    fun getRecyclerBinList(
        mediaType: Int = 1,
        stepLength: Int = 0,
        spanCount: Int,
        containAd: Boolean = true
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val recyclerBinList = repository.getMediaPage(mediaType)
            val mediaList = ArrayList<MediaObject>()
            mediaList.addAll(recyclerBinList)
            val mediaData =
                MediaData<MediaObject>(mediaList = mediaList, result = recyclerBinList)
            fillMediaData(mediaList, mediaData)
            favorite.value = mediaData
            if (containAd && mediaList.size > 0) {
                val result = TimeHeaderInserter.insertTimeHeaders(
                    mediaList,
                    stepLength,
                    spanCount
                )
                val adMediaData =
                    MediaData<MediaObject>(mediaList = result, result = recyclerBinList)
                fillMediaData(result, adMediaData)
                favorite.value = adMediaData
            }
        }
    }

    /**
     * Posts the findTag result for the typed text; this runs without checking for pending changes.
     */
    fun getSearchResultAllItem(searchText: String) {
        viewModelScope.launch {
            searchResultAll.value =
                GalleryRepository.initialize(getApplication()).findTag(searchText)
        }
    }

    /**
     * type 0 loads through loadTimeLocations, the same source as timeYear. Any other value uses
     * getTimeLocations, the same source as locality.
     */
    fun getTimeLocationMoreData(type: Int) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (type == 0) {
                timeLocationMore.value = repository.loadTimeLocations()
            } else {
                timeLocationMore.value = repository.getTimeLocations()
            }
        }
    }

    fun getTimeYearData() {
        viewModelScope.launch {
            timeYear.value = GalleryRepository.initialize(getApplication()).loadTimeLocations()
        }
    }

    /**
     * After the pending-changes check, hands the album to repository.deleteAlbum; no LiveData here
     * is updated by this call.
     */
    fun markAlbumTop(albumItem: AlbumItem) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.deleteAlbum(albumItem)
        }
    }

    /**
     * Goes straight to removeItems, without the pending-changes check the other trash methods
     * make.
     */
    fun markMediaTrashed(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).removeItems(mediaItems)
        }
    }

    /**
     * The repository result is read at indexes 0 and 1, so moveToExistAlbum must return at least
     * two entries. Progress goes to this.listener, since there is no listener parameter here.
     */
    fun move2Album(
        target: AlbumItem,
        mediaItems: List<MediaItem>,
        itemChangeListener: MediaListListener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val result =
                repository.moveToExistAlbum(
                    target,
                    mediaItems,
                    listener
                )
            // The two entries are handed to onMediaListDiffed in the same order the repository
            // returned them.
            itemChangeListener.onMediaListDiffed(result[0], result[1])
        }
    }

    /**
     * listener defaults to this.listener, so callers only pass one to route progress elsewhere;
     * the moved items come back through onMediaListLoaded.
     */
    fun move2Private(
        mediaItems: List<MediaItem>,
        itemChangeCallback: MediaListListener,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val updatedItems =
                repository.moveToPrivateAlbum(mediaItems, listener)
            itemChangeCallback.onMediaListLoaded(updatedItems)
        }
    }

    /**
     * Hands the items and progress listener to moveMediaToTrash; nothing is posted here.
     */
    fun moveMediaToTrash(
        mUpdatedMediaItems: List<MediaItem>,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.moveMediaToTrash(
                mUpdatedMediaItems,
                listener
            )
        }
    }

    // The album sort chosen last (SortHolder) stays for the next start: the album list reads it
    // back through AppPreferences.
    fun saveState() {
        // Stores the sort only when the holder's LiveData has a value; a null value writes nothing
        // to AppPreferences.
        SortHolder.getSortLiveData().value?.let {
            AppPreferences(getApplication()).setAlbumSort(it.albumSortMode, it.albumSortOrder)
        }
    }

    /**
     * Queries the albums with the given mode, a fixed second argument of 1 and the optional
     * sortManager, then derives selection data on a fresh AlbumData.
     */
    fun refreshOtherAlbum(mode: Int, sortManager: SortManager?) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val itemList =
                repository.queryAlbums(
                    mode,
                    1,
                    sortManager
                )
            // A new AlbumData each time, so the adding in fillAlbumData starts from that object's
            // initial canSelectSize.
            val albumData = AlbumData(albumList = itemList)
            fillAlbumData(itemList, albumData)
            album.value = albumData
        }
    }

    /**
     * The counts are taken before the header is added, so HeaderItem shows media totals only.
     * Example: 3 images and 1 video give HeaderItem(3, 1, showHeaderSearch) inserted at index 0,
     * and mediaList then holds 5 entries.
     */
    fun refreshTimeLine(
        timeLineType: Int = 2,
        containHeader: Boolean = false,
        showHeaderSearch: Boolean = true
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val mediaList = ArrayList<MediaObject>()
            mediaList.addAll(repository.getMediaSummaries(timeLineType, 1))
            val mediaData = MediaData<MediaObject>(
                mediaList = mediaList
            )
            fillMediaData(mediaList, mediaData)
            if (containHeader && mediaList.isNotEmpty()) {
                val headerItem = HeaderItem(
                    mediaData.imageCount,
                    mediaData.videoCount,
                    showHeaderSearch
                )
                // The header takes the dateTaken of what was the first item before the insert.
                headerItem.dateTaken = mediaList[0].dateTaken
                mediaList.add(0, headerItem)
            }
            timeLine.value = mediaData
        }
    }

    /**
     * Builds the list the same way as refreshTimeLine, then, when containAd is true and the list
     * is not empty, replaces mediaData.mediaList with the insertTimeHeaders output. The header, if
     * any, is already in place and goes through that insertion too. The counts are not taken again
     * afterwards, and timeLine gets a single emission.
     */
    fun refreshTimeLineWithNativeAd(
        timeLineType: Int = 2,
        containHeader: Boolean = false,
        showHeaderSearch: Boolean = true,
        stepLength: Int = 0,
        spanCount: Int,
        containAd: Boolean = true
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val mediaList = ArrayList<MediaObject>()
            mediaList.addAll(repository.getMediaSummaries(timeLineType, 1))
            val mediaData = MediaData<MediaObject>(
                mediaList = mediaList
            )
            fillMediaData(mediaList, mediaData)
            if (containHeader && mediaList.isNotEmpty()) {
                val headerItem = HeaderItem(
                    mediaData.imageCount,
                    mediaData.videoCount,
                    showHeaderSearch
                )
                headerItem.dateTaken = mediaList[0].dateTaken
                mediaList.add(0, headerItem)
            }
            if (containAd && mediaList.size > 0) {
                mediaData.mediaList = TimeHeaderInserter.insertTimeHeaders(
                    mediaList,
                    stepLength,
                    spanCount
                )
            }
            timeLine.value = mediaData
        }
    }

    /**
     * Passes both lists to replaceItems in one call, without the pending-changes check.
     */
    fun removeAndAddItems(removeItems: List<MediaItem>, addItems: List<MediaItem>) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).replaceItems(removeItems, addItems)
        }
    }

    /**
     * No pending-changes check, which lets confirmMoveMediaToPrivate call it after its own check.
     */
    fun removeFromMemoryCache(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).notifyItemsDeleted(
                mediaList
            )
        }
    }

    /**
     * The rename goes through renameAlbum on the album itself, with progress sent to the given
     * listener.
     */
    fun renameAlbum(
        albumItem: AlbumItem,
        newAlbumName: String,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.renameAlbum(albumItem, newAlbumName, listener)
        }
    }

    /**
     * Renames by handing the new name and the album's media to moveToNewAlbum, instead of calling
     * renameAlbum.
     */
    fun renameAlbumAfterAndroidR(
        newAlbumName: String,
        mediaItems: List<MediaItem>,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.moveToNewAlbum(
                newAlbumName,
                mediaItems,
                listener
            )
        }
    }

    /**
     * isAddFavorite is passed through unchanged, so one method serves both adding and removing
     * favorites.
     */
    fun add2Favorite(
        mUpdatedMediaItems: List<MediaItem>,
        isAddFavorite: Boolean,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.addToFavorite(
                mUpdatedMediaItems,
                isAddFavorite,
                listener
            )
        }
    }

    /**
     * The list the repository returns after restoring is delivered through onMediaListUpdated.
     */
    fun restoreFromPrivateAlbum(
        mediaItems: List<MediaItem>,
        callback: MediaListListener,
        progressListener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val updatedMedias = repository
                .restoreFromPrivateAlbum(mediaItems, progressListener)
            callback.onMediaListUpdated(updatedMedias)
        }
    }

    /**
     * Stores the label through updateTitle without the pending-changes check.
     */
    fun addLabel(item: MediaItem, label: String) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).updateTitle(item, label)
        }
    }

    /**
     * Hands the items to recoverMediaFromTrash; nothing is posted here.
     */
    fun restoreFromRecyclerBin(
        mUpdatedMediaItems: List<MediaItem>,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.recoverMediaFromTrash(
                mUpdatedMediaItems,
                listener
            )
        }
    }

    /**
     * Calls insertItem for the tapped item and waits for no result.
     */
    fun addMediaClickTimes(mediaItem: MediaItem) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).insertItem(mediaItem)
        }
    }

    /**
     * Makes the same notifyItemsChanged call as addMediaItems.
     */
    fun addToMemory(mediaList: List<MediaItem>) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).notifyItemsChanged(mediaList)
        }
    }

    fun addMediaItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            GalleryRepository.initialize(getApplication()).notifyItemsChanged(mediaItems)
        }
    }

    /**
     * While changes are pending, searchResultList keeps its last results.
     */
    fun search(searchText: String) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            searchResultList.value =
                repository.searchTags(searchText)
        }
    }

    // The timeline's detail: the media the timeline groups (getMediaList, newest first) and the
    // tapped item's place in them.
    fun viewTimeLineDetailList(clickItem: MediaItem, type: Int) {
        viewModelScope.launch {
            val list = GalleryRepository.initialize(getApplication()).getMediaList(type)
            // indexOfFirst yields -1 when no item matches, and that -1 is posted as is. The index
            // is set before the list, so countLiveData observers run while mediaListLiveData still
            // holds the previous list.
            GalleryLiveData.countLiveData.value = list.indexOfFirst { it.isSameItem(clickItem) }
            GalleryLiveData.mediaListLiveData.value = list
        }
    }

    /**
     * binarySearch is only meaningful if getMediaByCategory returns the list sorted by
     * MediaItem.pathComparator. inSelect routes the output to positionLiveData and
     * selectedMediaLiveData when true, and to countLiveData and mediaListLiveData when false.
     */
    fun viewTimeLineDetailList(clickItem: MediaItem?, mediaType: Int = 1, inSelect: Boolean) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val list =
                repository.getMediaByCategory(mediaType)

            // A null clickItem skips the index step, so only the list is posted.
            clickItem?.let { item ->
                val searchIndex = Collections.binarySearch(
                    list,
                    item,
                    MediaItem.pathComparator
                )
                // A negative result means no match; then no index is posted and the previous index
                // stays in place.
                if (searchIndex >= 0) {
                    if (inSelect) {
                        GalleryLiveData.positionLiveData.value = searchIndex
                    } else {
                        GalleryLiveData.countLiveData.value = searchIndex
                    }
                }
            }
            if (inSelect) {
                GalleryLiveData.selectedMediaLiveData.value = list
            } else {
                GalleryLiveData.mediaListLiveData.value = list
            }
        }
    }

    /**
     * Inserts the items, then starts removeFromMemoryCache as a separate coroutine that does not
     * check for pending changes again.
     */
    fun confirmMoveMediaToPrivate(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.insertItems(mediaItems)
            removeFromMemoryCache(mediaItems)
        }
    }

    /**
     * Progress always goes to this.listener; callers cannot pass their own.
     */
    fun copy2Album(target: AlbumItem, mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.copyToExistAlbum(
                target,
                mediaItems,
                listener
            )
        }
    }

    /**
     * Hands the items to deleteMediaForever with the chosen listener; nothing is posted here.
     */
    fun dropMedia(
        mUpdatedMediaItems: List<MediaItem>,
        listener: SyncProgressListener? = this.listener
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            repository.deleteMediaForever(
                mUpdatedMediaItems,
                listener
            )
        }
    }

    /**
     * Same two-step publish to favorite as getFavoriteData, fed by getAlbumMedia for one album.
     */
    fun getAlbumChildrenList(
        albumItem: AlbumItem,
        stepLength: Int,
        spanCount: Int,
        containAd: Boolean
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val albumLists =
                repository.getAlbumMedia(albumItem)
            val mediaList = ArrayList<MediaObject>()
            mediaList.addAll(albumLists)
            val mediaData =
                MediaData<MediaObject>(mediaList = mediaList, result = albumLists)
            fillMediaData(mediaList, mediaData)
            favorite.value = mediaData
            if (containAd && mediaList.size > 0) {
                val result = TimeHeaderInserter.insertTimeHeaders(
                    mediaList,
                    stepLength,
                    spanCount
                )
                val adMediaData =
                    MediaData<MediaObject>(mediaList = result, result = albumLists)
                fillMediaData(result, adMediaData)
                favorite.value = adMediaData
            }
        }
    }

    /**
     * Joins the media of the albums in list order. If getAlbumMedia throws for any album, the
     * exception is logged, the loop stops, and the callback still gets the items gathered so far.
     * An empty albums list gives an empty list, still delivered with mode.
     */
    fun getAlbumDetail(
        albums: List<AlbumItem>,
        albumDetailCallback: MediaClickListener,
        mode: Int
    ) {
        viewModelScope.launch {
            val repository = GalleryRepository.initialize(getApplication())
            if (repository.hasPendingChanges()) {
                return@launch
            }
            val items = ArrayList<MediaItem>()
            try {
                for (item in albums) {
                    items.addAll(repository.getAlbumMedia(item))
                }
            } catch (e: Exception) {
                Log.e("GalleryViewModel", "getAlbumDetail: $e")
            }
            albumDetailCallback.onMediaClick(items, mode)
        }
    }

    //从最近删除中恢复图片
    fun restoreTrashedFeatureItems(mediaItems: List<MediaItem>) {
        viewModelScope.launch {
            for (media in mediaItems) {
                // The flag is cleared on the caller's own objects before saveItems runs, so they
                // read as restored even while the save is still in progress. There is no
                // pending-changes check here.
                media.inTrash = false
            }
            GalleryRepository.initialize(getApplication()).saveItems(mediaItems)
        }
    }
}
