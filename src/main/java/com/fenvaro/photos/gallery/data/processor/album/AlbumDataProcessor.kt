/*
 * Builds the different album lists a gallery screen shows, starting from one set of image and
 * video items given at construction. On first use the items are grouped by bucketId into
 * per-bucket albums, and that grouping is cached. Each builder then mixes those albums with
 * synthetic entries made from DAO, MediaStore and storage data. Pinned albums are found by
 * matching each album's type against the DAO's album-count entries, and leftover entries are
 * passed back to the DAO. buildAlbumsFor is the public entry point that picks a builder. Several
 * builders sort the cached album list in place, so the order one call sees depends on earlier
 * calls.
 */
package com.fenvaro.photos.gallery.data.processor.album

import android.content.ContentResolver
import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import app.media.index.MediaRepository
import com.fenvaro.photos.gallery.data.MediaQueryHelper
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.OtherAlbumItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.gallery.dao.MediaDao
import entity.AlbumCountEntry
import kotlinx.coroutines.runBlocking
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap
import sort.SortManager
import app.date.util.AlbumConfig
import app.date.util.MediaDurationFormatter
import util.TextNormalizer
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * Not synchronized. The lazy album grouping and the shared albumsById map assume that only one
 * thread at a time uses an instance.
 */
class AlbumDataProcessor(
    private val context: Context,
    imageItems: List<ImageItem>,
    videoItems: List<VideoItem>,
    private val mAppMediaDao: MediaDao, private val mContentResolver: ContentResolver,
    private val mCleanProcessor: MediaRepository
) {

    /**
     * Holds every image and video in MediaItem.pathComparator order. Index 0 is used as the cover
     * of the all-items album, and the grouping pass relies on this order when it inserts children.
     */
    private val mediaItems: MutableList<MediaItem> = ArrayList()
    /**
     * Holds the images in the order the caller gave them, not sorted. That order is what sets
     * imageItems[0] as a cover.
     */
    private val imageItems: MutableList<ImageItem> = ArrayList()
    private val videoItems: MutableList<VideoItem> = ArrayList()
    /**
     * Maps ints to albums. The grouping pass keys it by bucketId, while the system-album builders
     * use album types 1 and 2 as keys, and buildAlbums clears and refills it. Its contents depend
     * on which method ran last.
     */
    private val albumsById = SparseArray<AlbumItem>()
    /**
     * For each bucketId, holds that bucket's media kept in pathComparator order.
     * getChildMediaItems reads it back.
     */
    private val albumChildrenMap = ArrayListValuedHashMap<Int, MediaItem>()
    /**
     * Backs mAlbumItems. While it is empty, the next read of mAlbumItems runs the grouping; once
     * it is filled, it is never rebuilt for this instance.
     */
    private val albumList: MutableList<AlbumItem> = ArrayList()

    /**
     * The builders work on the processor's own lists, filled here. Later changes to the caller's
     * lists are not seen.
     */
    init {
        this.imageItems.addAll(imageItems)
        this.videoItems.addAll(videoItems)
        mediaItems.addAll(imageItems)
        mediaItems.addAll(videoItems)
        // Only the merged list is sorted; imageItems and videoItems keep the caller's order.
        mediaItems.sortWith(MediaItem.pathComparator)
    }

    /**
     * Returns an empty list when there is no media. Otherwise the order is: camera album (if
     * found), type 1 all-items, type 2 videos (only when videos exist), screenshots (if found),
     * then a type 3 favorites album.
     */
    private fun buildSystemAlbums(): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        if (mediaItems.isNotEmpty()) {
            var cameraAlbum: AlbumItem? = null
            var screenshotsAlbum: AlbumItem? = null
            // Reading mAlbumItems here may run the grouping, which clears albumsById. That happens
            // before the puts below, so those entries survive.
            val count = mAlbumItems.size
            // If several albums match the camera path, the last one wins; for screenshots, the
            // first match is kept because of the null check.
            for (i in 0 until count) {
                val album = mAlbumItems[i]
                if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                    cameraAlbum = album
                } else if (album.folder != null && screenshotsAlbum == null &&
                    TextUtils.equals(album.folder, AlbumConfig.screenshotsPath)
                ) {
                    screenshotsAlbum = album
                }
            }
            cameraAlbum?.let { resultList.add(0, it) }
            // The two AtomicIntegers get the image and video totals. The cover is the first item
            // of the path-sorted merged list, which exists because mediaItems is non-empty.
            val allItemsAlbum = AlbumItem(
                1,
                "null",
                "null",
                AtomicInteger(imageItems.size),
                AtomicInteger(videoItems.size)
            ).apply {
                cover = mediaItems[0]
            }
            resultList.add(allItemsAlbum)
            albumsById.put(allItemsAlbum.type, allItemsAlbum)

            if (videoItems.size > 0) {
                val videosAlbum = AlbumItem(
                    2,
                    "null",
                    "null",
                    AtomicInteger(0),
                    AtomicInteger(videoItems.size)
                ).apply {
                    cover = videoItems[0]
                }
                resultList.add(videosAlbum)
                albumsById.put(videosAlbum.type, videosAlbum)
            }
            screenshotsAlbum?.let { resultList.add(it) }
            // Favorite images and videos come from the DAO and are merged and sorted the same way
            // as mediaItems, so the cover is the first favorite in that order. With no favorites,
            // the album is still added but without a cover.
            val favorites = ArrayList<MediaItem>()
            val favoriteImages = mAppMediaDao.getFavoritesImage()
            val favoriteVideos = mAppMediaDao.getFavoritesVideo()
            val favoritesAlbum = AlbumItem(
                3,
                "null",
                "null", AtomicInteger(favoriteImages.size), AtomicInteger(favoriteVideos.size)
            )
            favorites.addAll(favoriteImages)
            favorites.addAll(favoriteVideos)
            favorites.sortWith(MediaItem.pathComparator)
            if (favorites.isNotEmpty()) {
                favoritesAlbum.cover = favorites[0]
            }
            resultList.add(favoritesAlbum)
        }
        return resultList
    }

    /**
     * Builds the list as four fixed entries (types 18, 4, 8, 6), then pinned albums, then the
     * rest. The rest are the per-bucket albums plus a type 3 favorites album whose pin state comes
     * from findAlbumCount(3).
     */
    private fun buildMixedAlbums(sortManager: SortManager?): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        val storageItem = AlbumItem(
            18,
            "null",
            "null", AtomicInteger(0), AtomicInteger(0)
        )
        resultList.add(storageItem)
        val existingStorage = mCleanProcessor.albumType1
        // usedSize is set only when the repository reports a non-zero total; otherwise the item
        // keeps its default.
        if (existingStorage.total != 0L) {
            storageItem.usedSize = existingStorage.used + existingStorage.trash
        }
        resultList.add(AlbumItem(4, "null", "null", AtomicInteger(0), AtomicInteger(0)))
        resultList.add(AlbumItem(8, "null", "null", AtomicInteger(0), AtomicInteger(0)))
        resultList.add(AlbumItem(6, "null", "null", AtomicInteger(0), AtomicInteger(0)))
        val normalAlbums = ArrayList<AlbumItem>()
        val mediaCounts = mAppMediaDao.getAlbumCounts()
        val hiddenAlbums = ArrayList<AlbumItem>()
        // Each album is looked up in mediaCounts by binarySearch, which assumes getAlbumCounts returns
        // entries sorted by type. A found entry is removed, so the list shrinks and any later
        // duplicate type is not matched again.
        for (album in mAlbumItems) {
            // Every per-bucket album is marked checked, including the camera and screenshot
            // folders, which this builder does not exclude.
            album.checked = true
            // When mediaCounts is empty, isLocked is left as it was and the album goes to the normal
            // list.
            val locked = if (mediaCounts.isNotEmpty()) {
                val idx =
                    Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                album.locked = idx >= 0
                if (album.locked) {
                    album.lastModified = mediaCounts[idx].count
                    mediaCounts.removeAt(idx)
                }
                album.locked
            } else false
            // A matched album gets its entry's count copied into lastModified.
            // MixedPinnedComparator later sorts on that value.
            if (locked) hiddenAlbums.add(album) else normalAlbums.add(album)
        }
        // getAllMediaItems(1) returns favorite images and videos together. The favorites album is
        // only built when at least one exists.
        val recentItems = getAllMediaItems(1)
        if (recentItems.isNotEmpty()) {
            val recentAlbum = AlbumItem(
                3,
                "null",
                "null", AtomicInteger(recentItems.size), AtomicInteger(0)
            )
            // Here timestamp is the plain sum of the items' rotation values. The grouping pass, by
            // contrast, adds absolute values.
            recentItems.forEach { recentAlbum.timestamp += it.rotation }
            recentAlbum.checked = true
            // recentItems is sorted by pathComparator, so the cover and dateTaken come from the
            // first favorite in that order.
            val coverItem = recentItems[0]
            recentAlbum.cover = coverItem
            recentAlbum.dateTaken = coverItem.dateTaken
            val recentAlbumCount =
                mAppMediaDao.findAlbumCount(3)
            if (recentAlbumCount != null) {
                recentAlbum.locked = true
                recentAlbum.lastModified = recentAlbumCount.count
                hiddenAlbums.add(recentAlbum)
            } else {
                normalAlbums.add(recentAlbum)
            }
        }
        sortAlbums(normalAlbums, sortManager)
        if (hiddenAlbums.size > 1) {
            hiddenAlbums.sortWith(MixedPinnedComparator())
        }
        // Index 4 is just after the four fixed entries added above, so pinned albums come right
        // after them. For example, with 2 hidden and 3 normal albums, the result is 18, 4, 8, 6,
        // hidden1, hidden2, then the 3 normal albums.
        resultList.addAll(4, hiddenAlbums)
        resultList.addAll(normalAlbums)
        return resultList
    }

    /**
     * Puts albums on the camera path first and sorts the rest with sortAlbums. Camera albums are
     * not marked checked; all others are.
     */
    private fun buildOrderedAlbums(sortManager: SortManager?): List<AlbumItem> {
        val cameraList = ArrayList<AlbumItem>()
        val otherList = ArrayList<AlbumItem>()
        for (album in mAlbumItems) {
            if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                // Each camera match is inserted at index 0, so several camera albums end up in
                // reverse of their encounter order.
                cameraList.add(0, album)
            } else {
                album.checked = true
                otherList.add(album)
            }
        }
        sortAlbums(otherList, sortManager)
        cameraList.addAll(otherList)
        return cameraList
    }

    //================= 构造各种 AlbumItem 的辅助方法 =================
    private fun buildPinnedAlbums(): List<AlbumItem> {
        // Returns an empty list when there is no media. Otherwise the order is: all-items (type
        // 1), videos (type 2, if any), pinned albums in descending lastModified, the unpinned
        // camera album, the unpinned screenshots album, then the other unpinned albums in
        // mAlbumItems order.
        val resultList = ArrayList<AlbumItem>()
        if (mediaItems.isNotEmpty()) {
            var videoAlbum: AlbumItem? = null
            var cameraAlbum: AlbumItem? = null
            var screenshotsAlbum: AlbumItem? = null
            // Unlike the other builders, the all-items and videos entries here have null names in
            // the first case and are marked locked.
            val allItemsAlbum = AlbumItem(
                1,
                null, null, AtomicInteger(imageItems.size), AtomicInteger(videoItems.size)
            ).apply {
                cover = mediaItems[0]
                locked = true
            }
            if (videoItems.isNotEmpty()) {
                videoAlbum = AlbumItem(
                    2,
                    "null",
                    "null",
                    AtomicInteger(0),
                    AtomicInteger(videoItems.size)
                ).apply {
                    cover = videoItems[0]
                    locked = true
                }
                albumsById.put(videoAlbum.type, videoAlbum)
            }
            val mediaCounts = mAppMediaDao.getAlbumCounts()
            val pinnedList = ArrayList<AlbumItem>()
            for (album in mAlbumItems) {
                // The count lookup runs before the camera and screenshot checks, so those two
                // albums also get locked and lastModified set from the DAO entries.
                val pinned = if (mediaCounts.isNotEmpty()) {
                    val idx = Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                    album.locked = idx >= 0
                    if (album.locked) {
                        album.lastModified = mediaCounts[idx].count
                        mediaCounts.removeAt(idx)
                    }
                    album.locked
                } else false
                // Only the first camera match and the first screenshots match are pulled aside.
                // Any further matches fall through and are treated like ordinary albums.
                if (album.folder != null) {
                    if (cameraAlbum == null && TextUtils.equals(
                            album.folder,
                            AlbumConfig.cameraPath
                        )
                    ) {
                        cameraAlbum = album; continue
                    }
                    if (screenshotsAlbum == null && TextUtils.equals(
                            album.folder,
                            AlbumConfig.screenshotsPath
                        )
                    ) {
                        screenshotsAlbum = album; continue
                    }
                }
                if (pinned) pinnedList.add(album) else resultList.add(album)
            }
            // When mediaCounts was empty, locked was not reassigned above, so these two placements
            // use whatever locked value the album already had.
            screenshotsAlbum?.let {
                if (it.locked) pinnedList.add(it) else resultList.add(0, it)
            }
            // Camera is inserted at 0 after screenshots, so an unpinned camera album comes before
            // an unpinned screenshots album.
            cameraAlbum?.let {
                if (it.locked) pinnedList.add(it) else resultList.add(0, it)
            }
            // Entries still left after matching belong to no current album. They are handed to
            // removeAlbumCounts.
            if (mediaCounts.isNotEmpty()) {
                mAppMediaDao.removeAlbumCounts(mediaCounts)
            }
            if (pinnedList.isNotEmpty()) {
                if (pinnedList.size > 1) {
                    pinnedList.sortWith(PinnedAscComparator())
                }
                // PinnedAscComparator sorts ascending and the list is then reversed, giving
                // descending lastModified. For example, counts 3, 9, 5 sort to 3, 5, 9 and become
                // 9, 5, 3; ties end up in reverse of their sorted order.
                pinnedList.reverse()
                resultList.addAll(0, pinnedList)
            }
            videoAlbum?.let { resultList.add(0, it) }
            // These prepends run last, so all-items ends at index 0 and videos at index 1, ahead
            // of the pinned albums.
            resultList.add(0, allItemsAlbum)
        }
        return resultList
    }

    /**
     * Takes the first five non-camera albums in current mAlbumItems order. If any remain, it adds
     * one type 5 entry named from the first remaining album's getDisplayName2. For example, 8
     * non-camera albums give 5 albums plus that entry; exactly 5 give no entry.
     */
    private fun buildLimitedAlbums(): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        val remainingList = ArrayList<AlbumItem>()
        val count = mAlbumItems.size
        var added = 0
        for (i in 0 until count) {
            val album = mAlbumItems[i]
            if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                continue
            }
            if (added < 5) {
                added++
                resultList.add(album)
            } else {
                remainingList.add(album)
            }
        }
        if (remainingList.size > 0) {
            resultList.add(
                AlbumItem(
                    5,
                    remainingList[0].getDisplayName2(),
                    "null",
                    AtomicInteger(0),
                    AtomicInteger(0)
                )
            )
        }
        return resultList
    }

    /**
     * With noLimit=true, the base albums include the type 4 entry and the other-albums part ends
     * with a type 8 trash entry. With noLimit=false, both are left out.
     */
    private fun buildDefaultGroup(
        noLimit: Boolean = true,
        sortManager: SortManager? = null
    ): MutableList<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        resultList.addAll(buildBaseAlbums(false, noLimit))
        resultList.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        // A limit of 5 means at most five albums are shown before they fold into a "more" entry.
        resultList.addAll(buildOtherAlbums(!noLimit, sortManager, 5))
        return resultList
    }

    /**
     * The complement of buildLimitedAlbums: it skips camera albums and the first five other albums
     * and returns the rest. For example, 8 non-camera albums give the last 3.
     */
    private fun buildOverflowAlbums(): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        val count = mAlbumItems.size
        var added = 0
        for (i in 0 until count) {
            val album = mAlbumItems[i]
            if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                continue
            }
            if (added < 5) {
                added++
                continue
            }
            resultList.add(album)
        }
        return resultList
    }

    /**
     * The result is always a type 6 album; the argument only picks the counts and cover. For
     * argument 2, the video count is 0 and the cover is imageItems[0]. For argument 4, the image
     * count is 0 and the cover is videoItems[0]. For argument 1, both counts are kept and the
     * cover is mediaItems[0].
     */
    private fun createTypeAlbum(type: Int): AlbumItem {
        val imageCount = if (type == 4) AtomicInteger(0) else AtomicInteger(imageItems.size)
        val videoCount = if (type == 2) AtomicInteger(0) else AtomicInteger(videoItems.size)
        val typeAlbum = AlbumItem(
            6,
            "null",
            "null", imageCount, videoCount
        )
        if (type == 1 && mediaItems.isNotEmpty()) {
            typeAlbum.cover = mediaItems[0]
        } else if (type == 2 && imageItems.isNotEmpty()) {
            typeAlbum.cover = imageItems[0]
        } else if (type == 4 && videoItems.isNotEmpty()) {
            typeAlbum.cover = videoItems[0]
        }
        return typeAlbum
    }

    /**
     * The all-items, videos and camera entries need media. The favorites and type 4 entries are
     * added whenever excludeCamera is false, even with no media. smartFilter controls only the
     * type 4 entry.
     */
    private fun buildBaseAlbums(excludeCamera: Boolean = false, smartFilter: Boolean = true): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        if (mediaItems.isNotEmpty()) {
            val allItemsAlbum = AlbumItem(
                1,
                "null",
                "null",
                AtomicInteger(imageItems.size), AtomicInteger(videoItems.size)
            )
            allItemsAlbum.cover = mediaItems[0]
            resultList.add(0, allItemsAlbum)
            albumsById.put(allItemsAlbum.type, allItemsAlbum)
            if (videoItems.size > 0) {
                val videosAlbum = AlbumItem(
                    2,
                    "null",
                    "null", AtomicInteger(0), AtomicInteger(videoItems.size)
                )
                videosAlbum.cover = videoItems[0]
                // Index 1 puts videos right after all-items; the camera album, if any, is appended
                // after both.
                resultList.add(1, videosAlbum)
                albumsById.put(videosAlbum.type, videosAlbum)
            }
            var cameraAlbum: AlbumItem? = null
            val count = mAlbumItems.size
            // Keeps the last album on the camera path if there are several.
            for (i in 0 until count) {
                val album = mAlbumItems[i]
                if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                    cameraAlbum = album
                }
            }
            cameraAlbum?.let { resultList.add(it) }
        }
        if (!excludeCamera) {
            val favorites = ArrayList<MediaItem>()
            val favoriteImages = mAppMediaDao.getFavoritesImage()
            val favoriteVideos = mAppMediaDao.getFavoritesVideo()
            val favoritesAlbum = AlbumItem(
                3,
                "null",
                "null",
                AtomicInteger(favoriteImages.size), AtomicInteger(favoriteVideos.size)
            )
            favorites.addAll(favoriteImages)
            favorites.addAll(favoriteVideos)
            favorites.sortWith(MediaItem.pathComparator)
            if (favorites.isNotEmpty()) {
                favoritesAlbum.cover = favorites[0]
            }
            resultList.add(favoritesAlbum)
            if (smartFilter) {
                // With MediaStore enabled, the counts are list sizes from full queries through the
                // ContentResolver; otherwise the DAO counts rows using
                // MediaDurationFormatter.millisDaysAgo(15).
                val imagesCount = if (AlbumConfig.isAndroidQOrLater)
                    MediaQueryHelper.loadImages(mContentResolver).size
                else mAppMediaDao.countImages(MediaDurationFormatter.millisDaysAgo(15))
                val videosCount = if (AlbumConfig.isAndroidQOrLater)
                    MediaQueryHelper.loadVideos(mContentResolver).size
                else mAppMediaDao.countVideos(MediaDurationFormatter.millisDaysAgo(15))
                resultList.add(
                    AlbumItem(
                        4,
                        "null",
                        "null",
                        AtomicInteger(imagesCount), AtomicInteger(videosCount)
                    )
                )
            }
        }
        return resultList
    }

    /**
     * Starts from buildDefaultGroup(false), which has no type 4 entry and no trash entry. It then
     * appends 19, 8, a type 4 entry with fresh counts, and the 18 storage item, in that order.
     */
    private fun buildStorageAlbums(sortManager: SortManager?): List<AlbumItem> {
        val resultList = buildDefaultGroup(false, sortManager)
        // The counts are computed here because the group above was built with smartFilter off.
        val imagesCount = if (AlbumConfig.isAndroidQOrLater)
            MediaQueryHelper.loadImages(mContentResolver).size
        else mAppMediaDao.countImages(MediaDurationFormatter.millisDaysAgo(15))
        val videosCount = if (AlbumConfig.isAndroidQOrLater)
            MediaQueryHelper.loadVideos(mContentResolver).size
        else mAppMediaDao.countVideos(MediaDurationFormatter.millisDaysAgo(15))
        resultList.add(AlbumItem(19, null, null, AtomicInteger(0), AtomicInteger(0)))
        resultList.add(AlbumItem(8, "null", "null", AtomicInteger(0), AtomicInteger(0)))
        resultList.add(
            AlbumItem(
                4,
                "null",
                "null",
                AtomicInteger(imagesCount), AtomicInteger(videosCount)
            )
        )
        val cleanItem = AlbumItem(
            18,
            "null",
            "null", AtomicInteger(0), AtomicInteger(0)
        )
        val existingStorage = mCleanProcessor.albumType1
        if (existingStorage.total != 0L) {
            cleanItem.usedSize = existingStorage.used + existingStorage.trash
        }
        resultList.add(cleanItem)
        return resultList
    }

    /**
     * Base albums, including favorites and the type 4 entry, then the 18 storage item, a type 7
     * marker, and the other albums without the trailing type 8 trash entry.
     */
    private fun buildTrashAlbums(sortManager: SortManager?): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        resultList.addAll(buildBaseAlbums(false, true))
        val storageItem = AlbumItem(
            18,
            "null",
            "null", AtomicInteger(0), AtomicInteger(0)
        )
        val existingStorage = mCleanProcessor.albumType1
        if (existingStorage.total != 0L) {
            storageItem.usedSize = existingStorage.used + existingStorage.trash
        }
        resultList.add(storageItem)
        resultList.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        resultList.addAll(buildOtherAlbums(true, sortManager, 5))
        return resultList
    }

    /**
     * Camera, videos and favorites first, then a type 7 marker, then the pinned and normal split
     * from buildSortedAlbums, which always uses a limit of 5.
     */
    private fun buildRecentAlbums(
        noLimit: Boolean,
        sortManager: SortManager? = null,
        limit: Int = 4
    ): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        resultList.addAll(buildTopAlbums())
        resultList.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        resultList.addAll(buildSortedAlbums(sortManager))
        return resultList
    }

    private fun buildSortedAlbums(sortManager: SortManager?): List<AlbumItem> {
        val total = mAlbumItems.size
        // Sorts the shared cached list in place, so later builders that read mAlbumItems see this
        // order.
        sortAlbums(mAlbumItems, sortManager)
        val mediaCounts = mAppMediaDao.getAlbumCounts()
        val pinnedList = ArrayList<AlbumItem>()
        val normalList = ArrayList<AlbumItem>()
        val limit = 5
        // Camera albums are skipped, so they are not marked checked here and their count entries
        // stay unmatched. That can send those entries to removeAlbumCounts.
        for (i in 0 until total) {
            val album = mAlbumItems[i]
            if (album.folder != null && album.folder == AlbumConfig.cameraPath) continue
            album.checked = true
            val locked = if (mediaCounts.isNotEmpty()) {
                val idx =
                    Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                album.locked = idx >= 0
                if (album.locked) {
                    album.lastModified = mediaCounts[idx].count
                    mediaCounts.removeAt(idx)
                }
                album.locked
            } else false
            if (locked) pinnedList.add(album) else normalList.add(album)
        }
        if (mediaCounts.isNotEmpty()) {
            mAppMediaDao.removeAlbumCounts(mediaCounts)
        }
        if (pinnedList.size > 1) {
            pinnedList.sortWith(SortedPinnedComparator())
        }
        val topList = ArrayList<AlbumItem>()
        val moreList = ArrayList<AlbumItem>()
        // Pinned albums fill the top slots first, and normal ones fill what is left. For example,
        // with 2 pinned and 7 normal, top gets the 2 pinned plus 3 normal, and the other 4 normal
        // go to moreList.
        if (pinnedList.size < limit) {
            topList.addAll(pinnedList)
            val remainingNeeded = limit - pinnedList.size
            if (normalList.size > remainingNeeded) {
                topList.addAll(normalList.subList(0, remainingNeeded))
                moreList.addAll(normalList.subList(remainingNeeded, normalList.size))
            } else {
                topList.addAll(normalList)
            }
        } else {
            // With 5 or more pinned albums, top holds the first five pinned. The remaining pinned
            // albums, and then every normal album, go to moreList.
            topList.addAll(pinnedList.subList(0, 5))
            moreList.addAll(pinnedList.subList(5, pinnedList.size))
            moreList.addAll(normalList)
        }
        // A single leftover album is shown directly rather than as a one-item "more" entry. Two or
        // more are folded into a type 5 OtherAlbumItem.
        val moreCount = moreList.size
        if (moreCount == 1) {
            topList.add(moreList[0])
        } else if (moreCount > 1) {
            val moreAlbum = OtherAlbumItem(
                5,
                moreList[0].getDisplayName2(),
                "null", AtomicInteger(0), AtomicInteger(0)
            )
            topList.add(moreAlbum)
            val previewList = ArrayList<MediaItem>()
            var count = 0
            // The count++ inside the condition runs for every item, so after the k-th item count
            // equals k. Only the first four items give a preview cover, skipping albums with a
            // null cover. A comma is added after every title except the last.
            moreList.forEach { moreItem ->
                if (count++ < 4) {
                    moreItem.cover?.let { previewList.add(it) }
                }
                moreAlbum.textBuffer.append(moreItem.getDisplayTitle(context))
                if (count < moreCount) {
                    moreAlbum.textBuffer.append(",")
                }
            }
            moreAlbum.replaceItems(previewList)
            // itemCount is set only past four. For example, 6 leftover albums give 4 previews and
            // itemCount 2; with 2 to 4 it is not set here.
            if (moreCount > 4) {
                moreAlbum.itemCount = moreCount - 4
            }
        }
        return topList
    }

    /**
     * The camera album (last match) and the videos album need media. The type 3 favorites album is
     * always added, with its cover taken from the first favorite in pathComparator order.
     */
    private fun buildTopAlbums(): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        if (mediaItems.isNotEmpty()) {
            var cameraAlbum: AlbumItem? = null
            val albumCount = mAlbumItems.size
            if (videoItems.isNotEmpty()) {
                val videosAlbum = AlbumItem(
                    2,
                    "null",
                    "null", AtomicInteger(0), AtomicInteger(videoItems.size)
                )
                videosAlbum.cover = videoItems[0]
                resultList.add(0, videosAlbum)
                albumsById.put(videosAlbum.type, videosAlbum)
            }
            for (i in 0 until albumCount) {
                val album = mAlbumItems[i]
                if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                    cameraAlbum = album
                }
            }
            // The camera album is inserted at 0 after videos, so the order is camera, videos,
            // favorites.
            cameraAlbum?.let { resultList.add(0, it) }
        }
        val images = ArrayList<MediaItem>()
        val favoriteImages = mAppMediaDao.getFavoritesImage()
        val favoriteVideos = mAppMediaDao.getFavoritesVideo()
        images.addAll(favoriteImages)
        images.addAll(favoriteVideos)
        val recentAlbum = AlbumItem(
            3, "null", "null",
            AtomicInteger(favoriteImages.size), AtomicInteger(favoriteVideos.size)
        )
        images.sortWith(MediaItem.pathComparator)
        if (images.isNotEmpty()) {
            recentAlbum.cover = images[0]
        }
        resultList.add(recentAlbum)
        return resultList
    }

    /**
     * Splits non-camera albums into pinned and normal and applies the limit. Extra albums fold
     * into a "more" entry, as in buildSortedAlbums. When excludeCamera is false, a type 8 entry
     * holding the DAO's trash count and trash size is appended; the flag only controls that trash
     * entry.
     */
    private fun buildOtherAlbums(
        excludeCamera: Boolean,
        sortManager: SortManager?,
        limit: Int
    ): List<AlbumItem> {
        val total = mAlbumItems.size
        // Sorts mAlbumItems in place before reading it, so the normal albums come out in
        // sortAlbums order.
        sortAlbums(mAlbumItems, sortManager)
        val mediaCounts = mAppMediaDao.getAlbumCounts()
        val pinnedList = ArrayList<AlbumItem>()
        val normalList = ArrayList<AlbumItem>()
        for (i in 0 until total) {
            val album = mAlbumItems[i]
            if (album.folder != null && album.folder == AlbumConfig.cameraPath) continue
            album.checked = true
            val locked = if (mediaCounts.isNotEmpty()) {
                val idx =
                    Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                album.locked = idx >= 0
                if (album.locked) {
                    album.lastModified = mediaCounts[idx].count
                    mediaCounts.removeAt(idx)
                }
                album.locked
            } else false
            if (locked) pinnedList.add(album) else normalList.add(album)
        }
        if (mediaCounts.isNotEmpty()) {
            mAppMediaDao.removeAlbumCounts(mediaCounts)
        }
        if (pinnedList.size > 1) {
            pinnedList.sortWith(OtherPinnedComparator())
        }
        val topList = ArrayList<AlbumItem>()
        val moreList = ArrayList<AlbumItem>()
        if (pinnedList.size < limit) {
            topList.addAll(pinnedList)
            val remainingNeeded = limit - pinnedList.size
            if (normalList.size > remainingNeeded) {
                topList.addAll(normalList.subList(0, remainingNeeded))
                moreList.addAll(normalList.subList(remainingNeeded, normalList.size))
            } else {
                topList.addAll(normalList)
            }
        } else {
            // Unlike buildSortedAlbums, this uses the limit argument for the split instead of a
            // fixed 5.
            topList.addAll(pinnedList.subList(0, limit))
            moreList.addAll(pinnedList.subList(limit, pinnedList.size))
            moreList.addAll(normalList)
        }
        val moreCount = moreList.size
        if (moreCount == 1) {
            topList.add(moreList[0])
        } else if (moreCount > 1) {
            val moreAlbum = OtherAlbumItem(
                5,
                moreList[0].getDisplayName2(),
                "null", AtomicInteger(0), AtomicInteger(0)
            )
            topList.add(moreAlbum)
            val previewList = ArrayList<MediaItem>()
            var count = 0
            moreList.forEach { moreItem ->
                if (count++ < 4) {
                    moreItem.cover?.let { previewList.add(it) }
                }
                moreAlbum.textBuffer.append(moreItem.getDisplayTitle(context))
                if (count < moreCount) {
                    moreAlbum.textBuffer.append(",")
                }
            }
            moreAlbum.replaceItems(previewList)
            if (moreCount > 4) {
                moreAlbum.itemCount = moreCount - 4
            }
        }
        // getTrashSize is stored in the second AtomicInteger, so it must fit an Int.
        if (!excludeCamera) {
            val trashCount = mAppMediaDao.getTrashCount()
            val trashSize = mAppMediaDao.getTrashSize()
            val trashAlbum = AlbumItem(
                8,
                "null",
                "null", AtomicInteger(trashCount), AtomicInteger(trashSize)
            )
            topList.add(trashAlbum)
        }
        return topList
    }

    /**
     * Returns exactly the albums that buildOtherAlbums with the same limit would put in moreList.
     * These are normal albums past the free slots when there are fewer pinned albums than the
     * limit, or else the pinned albums past the limit followed by all normal albums. It matches
     * the same count entries and removes leftovers in the same way.
     */
    private fun buildOverflowTail(sortManager: SortManager? = null, limit: Int = 4): List<AlbumItem> {
        val total = mAlbumItems.size
        sortAlbums(mAlbumItems, sortManager)
        val mediaCounts = mAppMediaDao.getAlbumCounts()
        val pinnedList = ArrayList<AlbumItem>()
        val normalList = ArrayList<AlbumItem>()
        for (i in 0 until total) {
            val album = mAlbumItems[i]
            if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                continue
            }
            album.checked = true
            val locked = if (mediaCounts.isNotEmpty()) {
                val idx =
                    Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                album.locked = idx >= 0
                if (album.locked) {
                    album.lastModified = mediaCounts[idx].count
                    mediaCounts.removeAt(idx)
                }
                album.locked
            } else false
            if (locked) pinnedList.add(album) else normalList.add(album)
        }
        val topList = ArrayList<AlbumItem>()
        if (mediaCounts.isNotEmpty()) {
            mAppMediaDao.removeAlbumCounts(mediaCounts)
        }
        if (pinnedList.size > 1) {
            pinnedList.sortWith(OverflowPinnedComparator())
        }
        // For example, with limit 5, 2 pinned and 7 normal, the first 3 normal fill the free
        // slots, so the last 4 normal are returned. If normal albums fit within the free slots,
        // nothing is returned.
        if (pinnedList.size < limit) {
            val remainingNeeded = limit - pinnedList.size
            if (normalList.size > remainingNeeded) {
                topList.addAll(
                    normalList.subList(
                        remainingNeeded,
                        normalList.size
                    )
                )
            }
        } else {
            topList.addAll(pinnedList.subList(limit, pinnedList.size))
            topList.addAll(normalList)
        }
        return topList
    }

    /**
     * System albums come first, then a type 16 marker. mAlbumItems is sorted before the group list
     * reads it, so the unpinned albums there follow the chosen sort mode.
     */
    private fun buildAlbumsWithDefaults(sortManager: SortManager?): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        resultList.addAll(buildSystemAlbums())
        resultList.add(AlbumItem(16, null, null, AtomicInteger(0), AtomicInteger(0)))
        sortAlbums(mAlbumItems, sortManager)
        resultList.addAll(buildAlbumsGroupList())
        return resultList
    }

    /**
     * Works like buildOtherAlbums, except that both camera and screenshots folders are skipped and
     * the "more" entry's first counter holds the number of folded albums. Types 19, 4 (fresh
     * counts) and 18 (storage) are always appended at the end.
     */
    private fun buildAlbumsGroupList(): List<AlbumItem> {
        val total = mAlbumItems.size
        val mediaCounts = mAppMediaDao.getAlbumCounts()
        val pinnedList = ArrayList<AlbumItem>()
        val normalList = ArrayList<AlbumItem>()
        for (i in 0 until total) {
            // Camera and screenshots are left out here because buildSystemAlbums already places
            // them near the top.
            var isSystemFolder = false
            val album = mAlbumItems[i]
            if (album.folder != null) {
                if (TextUtils.equals(album.folder, AlbumConfig.screenshotsPath) ||
                    TextUtils.equals(album.folder, AlbumConfig.cameraPath)
                ) {
                    isSystemFolder = true
                }
            }
            if (isSystemFolder) continue
            album.checked = true
            val locked = if (mediaCounts.isNotEmpty()) {
                val idx =
                    Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                album.locked = idx >= 0
                if (album.locked) {
                    album.lastModified = mediaCounts[idx].count
                    mediaCounts.removeAt(idx)
                }
                album.locked
            } else false
            if (locked) pinnedList.add(album) else normalList.add(album)
        }
        if (mediaCounts.isNotEmpty()) {
            mAppMediaDao.removeAlbumCounts(mediaCounts)
        }
        if (pinnedList.size > 1) {
            pinnedList.sortWith(GroupPinnedComparator())
        }
        val topList = ArrayList<AlbumItem>()
        val moreList = ArrayList<AlbumItem>()
        val limit = 5
        if (pinnedList.size < limit) {
            topList.addAll(pinnedList)
            val remainingNeeded = limit - pinnedList.size
            if (normalList.size > remainingNeeded) {
                topList.addAll(normalList.subList(0, remainingNeeded))
                moreList.addAll(normalList.subList(remainingNeeded, normalList.size))
            } else {
                topList.addAll(normalList)
            }
        } else {
            topList.addAll(pinnedList.subList(0, 5))
            moreList.addAll(pinnedList.subList(5, pinnedList.size))
            moreList.addAll(normalList)
        }
        val moreCount = moreList.size
        if (moreCount == 1) {
            topList.add(moreList[0])
        } else if (moreList.size > 1) {
            val moreAlbum = OtherAlbumItem(
                5,
                moreList[0].getDisplayName2(),
                "null", AtomicInteger(moreCount), AtomicInteger(0)
            )
            topList.add(moreAlbum)
            val previewList = ArrayList<MediaItem>()
            var count = 0
            moreList.forEach { moreItem ->
                if (count++ < 4) {
                    moreItem.cover?.let { previewList.add(it) }
                }
                moreAlbum.textBuffer.append(moreItem.getDisplayTitle(context))
                if (count < moreCount) {
                    moreAlbum.textBuffer.append(",")
                }
            }
            moreAlbum.replaceItems(previewList)
            if (moreCount > 4) {
                moreAlbum.itemCount = moreCount - 4
            }
        }
        // The trailing entries are added even when the album list is empty.
        topList.add(AlbumItem(19, null, null, AtomicInteger(0), AtomicInteger(0)))
        val imagesCount = if (AlbumConfig.isAndroidQOrLater)
            MediaQueryHelper.loadImages(mContentResolver).size
        else mAppMediaDao.countImages(MediaDurationFormatter.millisDaysAgo(15))
        val videosCount = if (AlbumConfig.isAndroidQOrLater)
            MediaQueryHelper.loadVideos(mContentResolver).size
        else mAppMediaDao.countVideos(MediaDurationFormatter.millisDaysAgo(15))
        topList.add(
            AlbumItem(
                4,
                "null",
                "null", AtomicInteger(imagesCount), AtomicInteger(videosCount)
            )
        )
        val storageItem = AlbumItem(
            18,
            "null",
            "null", AtomicInteger(0), AtomicInteger(0)
        )
        val existingStorage = mCleanProcessor.albumType1
        if (existingStorage.total != 0L) {
            storageItem.usedSize = existingStorage.used + existingStorage.trash
        }
        topList.add(storageItem)
        return topList
    }

    /**
     * The tail matching buildAlbumsGroupList: it skips camera and screenshots, uses a fixed limit
     * of 5, and returns only the albums that the group list would fold into its "more" entry.
     */
    private fun buildAlbumsForSort(sortManager: SortManager?): List<AlbumItem> {
        val total = mAlbumItems.size
        sortAlbums(mAlbumItems, sortManager)
        val mediaCounts = mAppMediaDao.getAlbumCounts()
        val pinnedList = ArrayList<AlbumItem>()
        val normalList = ArrayList<AlbumItem>()
        for (i in 0 until total) {
            var isSystemFolder = false
            val album = mAlbumItems[i]
            if (album.folder != null) {
                if (TextUtils.equals(album.folder, AlbumConfig.screenshotsPath) ||
                    TextUtils.equals(album.folder, AlbumConfig.cameraPath)
                ) {
                    isSystemFolder = true
                }
            }
            if (isSystemFolder) continue
            album.checked = true
            val locked = if (mediaCounts.isNotEmpty()) {
                val idx =
                    Collections.binarySearch(
                        mediaCounts,
                        AlbumCountEntry(album.type)
                    )
                album.locked = idx >= 0
                if (album.locked) {
                    album.lastModified = mediaCounts[idx].count
                    mediaCounts.removeAt(idx)
                }
                album.locked
            } else false
            if (locked) pinnedList.add(album) else normalList.add(album)
        }
        if (mediaCounts.isNotEmpty()) {
            mAppMediaDao.removeAlbumCounts(mediaCounts)
        }
        if (pinnedList.size > 1) {
            pinnedList.sortWith(SortPinnedComparator())
        }
        // Nothing from the first five slots is returned. With 6 pinned albums, for example, the
        // result is the sixth pinned album followed by every normal album.
        val topList = ArrayList<AlbumItem>()
        val limit = 5
        if (pinnedList.size < limit) {
            val remainingNeeded = limit - pinnedList.size
            if (normalList.size > remainingNeeded) {
                topList.addAll(
                    normalList.subList(
                        remainingNeeded,
                        normalList.size
                    )
                )
            }
        } else {
            topList.addAll(pinnedList.subList(5, pinnedList.size))
            topList.addAll(normalList)
        }
        return topList
    }

    /**
     * mediaType 4 leaves out images, mediaType 2 leaves out videos, and any other value includes
     * both. On Android Q and later, the lists come from full MediaStore queries through the
     * ContentResolver; otherwise the DAO returns items from the last 15 days.
     */
    fun getMediaItemsByType(mediaType: Int): List<MediaItem> {
        val dataList = ArrayList<MediaItem>()
        // Both branches sort the merged result by pathComparator, so the caller gets the same
        // ordering whichever source is used.
        if (AlbumConfig.isAndroidQOrLater) {
            if (mediaType != 4) {
                dataList.addAll(MediaQueryHelper.loadImages(mContentResolver))
            }
            if (mediaType != 2) {
                dataList.addAll(MediaQueryHelper.loadVideos(mContentResolver))
            }
            dataList.sortWith(MediaItem.pathComparator)
        } else {
            val images = emptyList<MediaItem>()
            val videos = emptyList<MediaItem>()
            val imagesList =
                if (mediaType != 4) mAppMediaDao.getImagesSince(
                    MediaDurationFormatter.millisDaysAgo(15)
                )
                else images
            val videosList =
                if (mediaType != 2) mAppMediaDao.getVideosSince(
                    MediaDurationFormatter.millisDaysAgo(15)
                )
                else videos
            dataList.addAll(imagesList)
            dataList.addAll(videosList)
            dataList.sortWith(MediaItem.pathComparator)
        }
        return dataList
    }

    /**
     * A null album or a type 6 album returns the whole cached list for the media type (1 all, 2
     * images, 4 videos; anything else empty). Otherwise the album's type value is compared to each
     * item's bucketId, and only matching items of that media type are returned.
     */
    fun getAlbumMediaItems(albumItem: AlbumItem?, mediaType: Int): List<MediaItem> {
        val data: MutableList<MediaItem> = ArrayList()
        if (albumItem == null || albumItem.type == 6) {
            data.addAll(
                when (mediaType) {
                    1 -> mediaItems
                    2 -> imageItems
                    4 -> videoItems
                    else -> emptyList()
                }
            )
        } else {
            val bucketId = albumItem.type
            when (mediaType) {
                1 -> {
                    for (media in mediaItems) {
                        if (media.bucketId == bucketId) {
                            data.add(media)
                        }
                    }
                }

                2 -> {
                    for (media in imageItems) {
                        if (media.bucketId == bucketId) {
                            data.add(media)
                        }
                    }
                }

                4 -> {
                    for (media in videoItems) {
                        if (media.bucketId == bucketId) {
                            data.add(media)
                        }
                    }
                }
            }
        }
        return data
    }

    /**
     * Groups only the chosen media by bucketId into fresh album objects, after the type 6 summary
     * album at index 0. This does not touch mAlbumItems or albumList. For albumType 2, for
     * example, each image bucket becomes one album counting only its images.
     */
    fun buildAlbums(albumType: Int): List<AlbumItem> {
        val result = ArrayList<AlbumItem>()
        val albumItem = createTypeAlbum(albumType)
        result.add(albumItem)
        // Clearing here makes addAlbumFor build new albums instead of reusing ones from an earlier
        // grouping or builder. It also leaves albumsById holding only the albums made by this
        // call.
        albumsById.clear()
        if (albumType == 1) {
            for (media in mediaItems) {
                addAlbumFor(media, result)
            }
        } else if (albumType == 2) {
            for (media in imageItems) {
                addAlbumFor(media, result)
            }
        } else if (albumType == 4) {
            for (media in videoItems) {
                addAlbumFor(media, result)
            }
        }
        return result
    }

    /**
     * The first item seen for a bucket creates the album and fixes its dateAdded, dateTaken and
     * dateModified. Every item, including that first one, then increments the image or video count
     * once.
     */
    private fun addAlbumFor(item: MediaItem?, target: MutableList<AlbumItem>) {
        if (item == null) return
        val id = item.bucketId
        var album = albumsById.get(id)
        if (album == null) {
            album = AlbumItem(item)
            album.dateAdded = item.dateAdded
            album.dateTaken = item.dateTaken
            album.dateModified = item.dateModified
            target.add(album)
            albumsById.put(id, album)
        }
        updateAlbumCounts(album, item)
    }

    /**
     * Chooses a builder by target number; albumType is not read. An unknown target returns an
     * empty list.
     */
    fun buildAlbumsFor(
        target: Int,
        albumType: Int,
        sortManager: SortManager?
    ): List<AlbumItem> {
        val result = ArrayList<AlbumItem>()
        when (target) {
            0 -> return buildBaseAlbums()
            1 -> return buildLimitedAlbums()
            2 -> return buildOverflowAlbums()
            // Returns the cached list itself rather than a copy, after sorting it in place, so
            // changes the caller makes to it affect later builders.
            3 -> {
                sortAlbums(mAlbumItems, sortManager)
                return mAlbumItems
            }

            4 -> return buildRecentAlbums(false, sortManager, 3)
            5 -> return buildOverflowTail(sortManager, 5)
            6 -> return buildRecentAlbums(true, limit = 5)
            7 -> return buildOverflowTail(limit = 5)
            8 -> return buildDefaultGroup(sortManager = sortManager)
            9 -> return buildOverflowTail(sortManager, 5)
            10 -> return buildStorageAlbums(sortManager)
            11 -> return buildAlbumsWithDefaults(sortManager)
            12 -> return buildAlbumsForSort(sortManager)
            13 -> return buildMixedAlbums(sortManager)
            14 -> return buildOrderedAlbums(sortManager)
            15 -> return buildTrashAlbums(sortManager)
            16 -> return buildSimpleAlbums()
            17 -> return buildPinnedAlbums()
        }
        return result
    }

    /**
     * Filters by bucketId, searching all media for album types 1, 3 and 5, only images for 2, and
     * only videos for 4. Any other type returns an empty list.
     */
    fun getMediaItemsById(bucketId: Int, albumType: Int = 1): List<MediaItem> {
        val data: MutableList<MediaItem> = ArrayList()
        when (albumType) {
            1, 3, 5 -> {
                for (media in mediaItems) {
                    if (media.bucketId == bucketId) {
                        data.add(media)
                    }
                }
            }

            2 -> {
                for (media in imageItems) {
                    if (media.bucketId == bucketId) {
                        data.add(media)
                    }
                }
            }

            4 -> {
                for (media in videoItems) {
                    if (media.bucketId == bucketId) {
                        data.add(media)
                    }
                }
            }
        }
        return data
    }

    /**
     * Reads mAlbumItems first, so the grouping has run before albumChildrenMap is used. Types 1
     * and 6 return all media and type 2 returns the videos. Any other type returns the map's list
     * for a key equal to the album's type.
     */
    fun getChildMediaItems(albumItem: AlbumItem): List<MediaItem> {
        if (mAlbumItems.isEmpty()) {
            return ArrayList()
        }
        val albumType = albumItem.type
        return when (albumType) {
            1, 6 -> mediaItems
            2 -> videoItems
            else -> albumChildrenMap[albumItem.type] as MutableList<MediaItem>
        }
    }

    /**
     * Despite the name, reads only the DAO's favorite images and videos, filtered by mediaType
     * like getMediaItemsByType. The result is sorted by pathComparator.
     */
    fun getAllMediaItems(mediaType: Int): List<MediaItem> {
        val noImages = emptyList<MediaItem>()
        val noVideos = emptyList<MediaItem>()
        val dataList = ArrayList<MediaItem>()
        val imagesList = if (mediaType != 4) mAppMediaDao.getFavoritesImage() else noImages
        val videosList = if (mediaType != 2) mAppMediaDao.getFavoritesVideo() else noVideos
        dataList.addAll(imagesList)
        dataList.addAll(videosList)
        dataList.sortWith(MediaItem.pathComparator)
        return dataList
    }

    /**
     * Same as buildBaseAlbums up to the camera album, but without favorites or the type 4 entry.
     * It then adds a type 7 marker and the other albums split with a limit of 5, with no sorting
     * and no trash entry, since sortManager is null.
     */
    private fun buildSimpleAlbums(): List<AlbumItem> {
        val resultList = ArrayList<AlbumItem>()
        if (mediaItems.isNotEmpty()) {
            val allItemsAlbum = AlbumItem(
                1,
                "null",
                "null", AtomicInteger(imageItems.size), AtomicInteger(videoItems.size)
            )
            allItemsAlbum.cover = mediaItems[0]
            resultList.add(0, allItemsAlbum)
            albumsById.put(allItemsAlbum.type, allItemsAlbum)
            if (videoItems.size > 0) {
                val videosAlbum = AlbumItem(
                    2,
                    "null",
                    "null", AtomicInteger(0), AtomicInteger(videoItems.size)
                )
                videosAlbum.cover = videoItems[0]
                resultList.add(1, videosAlbum)
                albumsById.put(videosAlbum.type, videosAlbum)
            }
            var cameraAlbum: AlbumItem? = null
            val count = mAlbumItems.size
            for (i in 0 until count) {
                val album = mAlbumItems[i]
                if (album.folder != null && album.folder == AlbumConfig.cameraPath) {
                    cameraAlbum = album
                }
            }
            cameraAlbum?.let { resultList.add(it) }
        }
        resultList.add(AlbumItem(7, null, null, AtomicInteger(0), AtomicInteger(0)))
        resultList.addAll(buildOtherAlbums(true, null, 5))
        return resultList
    }

    /**
     * Sorts in place. Mode 1 sorts by normalized lowercase title, 2 by timestamp, 3 by dateTaken,
     * and 4 by title length. Any other mode, or a null manager, leaves the order unchanged.
     * compareValues puts null keys before non-null ones.
     */
    private fun sortAlbums(albumList: MutableList<AlbumItem>, sortManager: SortManager?) {
        when (sortManager?.albumSortMode) {
            1 -> {
                if (albumList.size > 1) {
                    albumList.sortWith { o1, o2 ->
                        compareValues(
                            TextNormalizer.normalize(o1.getDisplayTitle(context)?.lowercase()),
                            TextNormalizer.normalize(o2.getDisplayTitle(context)?.lowercase())
                        )
                    }
                }
            }

            2 -> {
                if (albumList.size > 1) {
                    albumList.sortWith(TimestampAscComparator())
                }
            }

            3 -> {
                if (albumList.size > 1) {
                    albumList.sortWith(DateTakenAscComparator())
                }
            }

            4 -> {
                if (albumList.size > 1) {
                    albumList.sortWith { o1, o2 ->
                        compareValues(
                            o1.getDisplayTitle(context)?.length,
                            o2.getDisplayTitle(context)?.length
                        )
                    }
                }
            }
        }
        // The reverse applies whenever the sort order is 2, even if the mode did not sort. In that
        // case the current order is simply flipped.
        if (sortManager != null && sortManager.albumSortOrder == 2) {
            albumList.reverse()
        }
    }

    /**
     * Items that are neither ImageItem nor VideoItem leave both counts unchanged.
     */
    private fun updateAlbumCounts(albumItem: AlbumItem?, mediaItem: MediaItem) {
        if (albumItem == null) return
        if (mediaItem is ImageItem) albumItem.incrementImageCount()
        else if (mediaItem is VideoItem) albumItem.incrementVideoCount()
    }

    // Groups the media items into albums by bucket on first access
    private val mAlbumItems: MutableList<AlbumItem>
        get() = runBlocking {
            if (albumList.size == 0) {
                albumsById.clear()
                val count = mediaItems.size
                for (i in 0 until count) {
                    val currentItem = mediaItems[i]
                    val bucketIdOfImage = currentItem.bucketId
                    // ArrayListValuedHashMap.get returns a live list view for the key, so adding
                    // to albumChildren stores the item in albumChildrenMap.
                    val albumChildren =
                        albumChildrenMap.get(bucketIdOfImage)
                    // albumsById is shared with the system-album builders and buildAlbums, which
                    // put entries keyed by album type (1, 2) or clear it; it is cleared before this
                    // grouping starts, so only albums created here are reused.
                    var existingAlbum = albumsById.get(bucketIdOfImage)
                    if (existingAlbum == null) {
                        existingAlbum = AlbumItem(currentItem)
                        existingAlbum.dateAdded = currentItem.dateAdded
                        existingAlbum.dateTaken = currentItem.dateTaken
                        existingAlbum.dateModified = currentItem.dateModified
                        albumList.add(existingAlbum)
                        albumsById.put(bucketIdOfImage, existingAlbum)
                    }
                    // A non-negative result means an item already in this bucket compares equal
                    // under pathComparator. Such a duplicate is not added, counted or added to the
                    // timestamp.
                    val matchIndex = findMediaIndex(albumChildren, currentItem)
                    if (matchIndex < 0) {
                        // binarySearch returns -(insertionPoint) - 1 when no match is found, so
                        // abs(matchIndex) - 1 recovers the insertion point. For an empty bucket,
                        // the result is -1, which gives index 0.
                        val newIndex = abs(matchIndex) - 1
                        albumChildren.add(newIndex, currentItem)
                        // mediaItems is already in pathComparator order, so each new item normally
                        // lands at the end. Index 0 therefore occurs only for a bucket's first
                        // item, which becomes the cover.
                        if (newIndex == 0) {
                            existingAlbum.cover = currentItem
                        }
                        updateAlbumCounts(existingAlbum, currentItem)
                        // The timestamp accumulates the absolute rotation of every counted item.
                        // Sort mode 2 orders albums by this value.
                        existingAlbum.timestamp += abs(currentItem.rotation)
                    }
                }
            }
            albumList
        }

    /**
     * The list must already be in pathComparator order for the search result to be meaningful; the
     * grouping pass keeps it that way.
     */
    private fun findMediaIndex(mediaList: List<MediaItem>, targetItem: MediaItem): Int {
        return Collections.binarySearch(
            mediaList,
            targetItem,
            MediaItem.pathComparator
        )
    }


    /**
     * Orders albums by timestamp, from smallest to largest.
     */
    class TimestampAscComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.timestamp, o2.timestamp)
        }
    }

    /**
     * Orders albums by dateTaken, from earliest to latest.
     */
    class DateTakenAscComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.dateTaken, o2.dateTaken)
        }
    }

    /**
     * The arguments are swapped, so this orders albums by descending lastModified. For pinned
     * albums, that field holds the count copied from their AlbumCountEntry.
     */
    class SortedPinnedComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * Orders by descending lastModified, the same as SortedPinnedComparator.
     */
    class OtherPinnedComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * Orders by descending lastModified.
     */
    class OverflowPinnedComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * Orders by descending lastModified.
     */
    class GroupPinnedComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * Orders by descending lastModified.
     */
    class SortPinnedComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * Orders by descending lastModified.
     */
    class MixedPinnedComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o2.lastModified, o1.lastModified)
        }
    }

    /**
     * The only ascending pinned comparator. buildPinnedAlbums reverses its result, so the final
     * order there is still descending.
     */
    class PinnedAscComparator : Comparator<AlbumItem> {
        override fun compare(o1: AlbumItem, o2: AlbumItem): Int {
            return compareValues(o1.lastModified, o2.lastModified)
        }
    }
}
