/*
 * Declares Room queries and writes over the gallery's media tables. Room generates the body of
 * every abstract method from its annotation, and the concrete methods change objects in memory and
 * then pass them to those generated writes. Reads return lists, which are empty when no row
 * matches, or a single nullable row for a lookup by id. No method is suspend or returns an
 * observable type, so every call runs on, and blocks, the calling thread.
 */
package app.gallery.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenvaro.photos.gallery.data.bean.CacheImageItem
import com.fenvaro.photos.gallery.data.bean.CacheVideoItem
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import entity.AlbumCountEntry

/**
 * The media cache of AppMediaDatabase: MediaStore rows (image_items, video_items), their favourite
 * copies (featured_*), the files of the app's own cache folders (cache_*) and the pinned albums.
 */
@Dao
abstract class MediaDao {

    /**
     * Both full-table reads return MutableList, so callers can sort or remove from the result
     * without copying. With no inTrash condition, trashed rows are included.
     */
    @Query("SELECT * FROM image_items")
    abstract fun getAllImages(): MutableList<ImageItem>

    @Query("SELECT * FROM video_items")
    abstract fun getAllVideos(): MutableList<VideoItem>

    /**
     * The bound is inclusive: with since = 1000, a row whose dateTaken is exactly 1000 is
     * returned. countImages uses the same condition, so for the same since it equals the size of
     * this list.
     */
    @Query("SELECT * FROM image_items WHERE dateTaken >= :since")
    abstract fun getImagesSince(since: Long): List<ImageItem>

    @Query("SELECT * FROM video_items WHERE dateTaken >= :since")
    abstract fun getVideosSince(since: Long): List<VideoItem>

    /**
     * Returns null when no row has that mediaStoreId.
     */
    @Query("SELECT * FROM image_items WHERE mediaStoreId = :id")
    abstract fun findImageById(id: Int): ImageItem?

    @Query("SELECT * FROM video_items WHERE mediaStoreId = :id")
    abstract fun findVideoById(id: Int): VideoItem?

    // Rows with no coordinates yet: their EXIF location is still to be read
    @Query("SELECT * FROM image_items WHERE latitude = 0 AND longitude = 0")
    abstract fun getImagesWithoutLocation(): List<ImageItem>

    // Rows with coordinates whose address is not decoded yet
    @Query("SELECT * FROM image_items WHERE locationText IS NULL AND (latitude != 0 OR longitude != 0)")
    abstract fun getUnlocatedImages(): List<ImageItem>

    /**
     * Works like getUnlocatedImages for videos. A row counts as having coordinates unless both are
     * exactly 0. So latitude 0 with longitude 12.5 is picked here when locationText is null, while
     * getImagesWithoutLocation needs both to be 0. A point genuinely at 0,0 is treated as having
     * no location.
     */
    @Query("SELECT * FROM video_items WHERE locationText IS NULL AND (latitude != 0 OR longitude != 0)")
    abstract fun getUnlocatedVideos(): List<VideoItem>

    @Query("SELECT COUNT(*) FROM image_items WHERE dateTaken >= :since")
    abstract fun countImages(since: Long): Int

    @Query("SELECT COUNT(*) FROM video_items WHERE dateTaken >= :since")
    abstract fun countVideos(since: Long): Int

    @Query("SELECT COUNT(*) FROM image_items WHERE inTrash = 1")
    abstract fun getTrashCount(): Int

    /**
     * Like getTrashCount for images, this returns a number of rows, here the trashed videos;
     * adding the two gives the total of trashed items.
     */
    @Query("SELECT COUNT(*) FROM video_items WHERE inTrash = 1")
    abstract fun getTrashSize(): Int

    /**
     * Adds two scalar subqueries. COUNT never yields NULL, so with no matching rows the sum is 0,
     * and with 3 public images and 2 public videos it is 5. These count the base tables, while
     * privateCount reads the featured tables.
     */
    @Query("SELECT (SELECT COUNT(*) FROM image_items WHERE hasPrivateCopy = 0) + (SELECT COUNT(*) FROM video_items WHERE hasPrivateCopy = 0)")
    abstract fun publicCount(): Int

    @Query("SELECT (SELECT COUNT(*) FROM featured_images WHERE hasPrivateCopy = 1) + (SELECT COUNT(*) FROM featured_videos WHERE hasPrivateCopy = 1)")
    abstract fun privateCount(): Int

    /**
     * With REPLACE, a row whose primary key already exists is deleted and the new one inserted.
     * Every column, including inTrash, is overwritten with what the passed object holds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertImage(item: ImageItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertImages(items: List<ImageItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertVideo(item: VideoItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertVideos(items: List<VideoItem>)

    @Update
    abstract fun updateImage(item: ImageItem)

    @Update
    abstract fun updateImages(items: List<ImageItem>)

    @Update
    abstract fun updateVideo(item: VideoItem)

    @Update
    abstract fun updateVideos(items: List<VideoItem>)

    @Delete
    abstract fun deleteImage(item: ImageItem)

    @Delete
    abstract fun deleteImages(items: List<ImageItem>)

    @Delete
    abstract fun deleteVideo(item: VideoItem)

    @Delete
    abstract fun deleteVideos(items: List<VideoItem>)

    /**
     * Sets inTrash on the caller's own objects before writing, so those objects show as trashed
     * even if some had no stored row and nothing was updated for them. An empty list changes
     * nothing.
     */
    fun markImagesTrashed(items: List<ImageItem>) {
        items.forEach { it.inTrash = true }
        updateImages(items)
    }

    /**
     * Follows the same order for videos: flag each object in memory, then send one batch through
     * updateVideos.
     */
    fun markVideosTrashed(items: List<VideoItem>) {
        items.forEach { it.inTrash = true }
        updateVideos(items)
    }

    /**
     * exists is back-quoted because EXISTS is an SQL keyword. Used alone in WHERE, the column
     * passes only when it is non-zero, so rows holding 0 or NULL are left out.
     */
    @Query("SELECT * FROM featured_images WHERE hasPrivateCopy = 0 AND `exists`")
    abstract fun getFavoritesImage(): List<FeaturedImageItem>

    @Query("SELECT * FROM featured_videos WHERE hasPrivateCopy = 0 AND `exists`")
    abstract fun getFavoritesVideo(): List<FeaturedVideoItem>

    // the items moved to the private album (privateCount counts them)
    @Query("SELECT * FROM featured_images WHERE hasPrivateCopy = 1")
    abstract fun getPrivateImages(): MutableList<FeaturedImageItem>

    @Query("SELECT * FROM featured_videos WHERE hasPrivateCopy = 1")
    abstract fun getPrivateVideos(): MutableList<FeaturedVideoItem>

    /**
     * Searches only featured_images, so it returns null for an id that exists in image_items but
     * has no featured copy.
     */
    @Query("SELECT * FROM featured_images WHERE mediaStoreId = :id")
    abstract fun findFeaturedImage(id: Int): FeaturedImageItem?

    @Query("SELECT * FROM featured_videos WHERE mediaStoreId = :id")
    abstract fun findFeaturedVideo(id: Int): FeaturedVideoItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFeaturedImage(item: FeaturedImageItem)

    /**
     * As with the base tables, REPLACE overwrites an existing featured row with the same primary
     * key in full.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFeaturedImages(items: List<FeaturedImageItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFeaturedVideo(item: FeaturedVideoItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFeaturedVideos(items: List<FeaturedVideoItem>)

    @Update
    abstract fun updateFeaturedImage(item: FeaturedImageItem)

    @Update
    abstract fun updateFeaturedImages(items: List<FeaturedImageItem>)

    @Update
    abstract fun updateFeaturedVideo(item: FeaturedVideoItem)

    @Update
    abstract fun updateFeaturedVideos(items: List<FeaturedVideoItem>)

    @Delete
    abstract fun deleteFeaturedImage(item: FeaturedImageItem)

    @Delete
    abstract fun deleteFeaturedVideo(item: FeaturedVideoItem)

    @Delete
    abstract fun deleteFeaturedImages(items: List<FeaturedImageItem>)

    @Delete
    abstract fun deleteFeaturedVideos(items: List<FeaturedVideoItem>)

    // Writes back favourite copies of either kind
    fun updateMediaItems(items: List<MediaItem>) {
        // filterIsInstance keeps only FeaturedImageItem objects, so any MediaItem that is neither
        // featured class is not written at all.
        updateFeaturedImages(items.filterIsInstance<FeaturedImageItem>())
        // Videos go out in a second, separate update call, after the images.
        updateFeaturedVideos(items.filterIsInstance<FeaturedVideoItem>())
    }

    /**
     * bucketId selects one cache folder's rows; an unknown id gives an empty list, which
     * deleteImageCaches then treats as a no-op.
     */
    @Query("SELECT * FROM cache_images WHERE bucketId = :bucketId")
    abstract fun findImageCaches(bucketId: Int): List<CacheImageItem>

    @Query("SELECT * FROM cache_videos WHERE bucketId = :bucketId")
    abstract fun findVideoCaches(bucketId: Int): List<CacheVideoItem>

    @Delete
    abstract fun deleteImageCaches(items: List<CacheImageItem>)

    @Delete
    abstract fun deleteVideoCaches(items: List<CacheVideoItem>)

    /**
     * Pinned-album entries come back unfiltered as a MutableList.
     */
    @Query("SELECT * FROM album_counts")
    abstract fun getAlbumCounts(): MutableList<AlbumCountEntry>

    /**
     * Returns null for an id with no entry.
     */
    @Query("SELECT * FROM album_counts WHERE id = :id")
    abstract fun findAlbumCount(id: Int): AlbumCountEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAlbumCount(entry: AlbumCountEntry)

    /**
     * deleteAlbumCount and removeAlbumCounts both delete by primary key, one for a single entry
     * and one for a batch.
     */
    @Delete
    abstract fun deleteAlbumCount(entry: AlbumCountEntry)

    @Delete
    abstract fun removeAlbumCounts(entries: List<AlbumCountEntry>)
}
