/*
 * Room DAO over the download database: stickers and their groups, free backgrounds, posters,
 * splicing items, cutout backgrounds and stencils, mosaics and fonts. Most tables get plain
 * single-row lookups by id or downloadPath that return the row or null, and LiveData list queries,
 * which BackgroundViewModel hands to screens and which Room re-runs whenever a queried table
 * changes. Insert, update and delete methods take whole entity objects and match rows by primary
 * key. Lists in shop order sort by the position column.
 */
package app.sticker.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import app.sticker.model.AudioEntry;
import app.sticker.model.BookEntry;
import app.sticker.model.ChannelEntry;
import app.sticker.model.DeviceEntry;
import app.sticker.model.EpisodeEntry;
import app.sticker.model.GameEntry;
import app.sticker.model.ImageEntry;
import app.sticker.model.LiveEntry;
import app.sticker.model.MovieEntry;
import app.sticker.model.PlaylistEntry;
import app.sticker.model.ProductEntry;
import app.sticker.model.SeriesEntry;
import app.sticker.model.VideoEntry;
import app.sticker.model.ArticleEntry;

/**
 * Access to the download database (tables in DownLoadDatabase_Impl). Rows are looked up by id, by
 * their remote file (the downloadPath column) or, for groups, by name (the fileName column).
 */
@Dao
public interface StickerDao {
    // Sticker / StickerGroup
    @Query("SELECT * FROM Sticker WHERE id = :id")
    GameEntry getGame(long id);

    /**
     * LIMIT 1 yields the first matching row, or null when none matches. These synchronous lookups
     * must run off the main thread unless the database allows main-thread queries.
     */
    @Query("SELECT * FROM Sticker WHERE downloadPath = :downloadPath LIMIT 1")
    GameEntry getSticker(String downloadPath);

    /**
     * This is the same query as findStickers below. This one returns a one-time snapshot, while
     * findStickers returns a LiveData that Room refreshes on every change to the Sticker table.
     */
    @Query("SELECT * FROM Sticker WHERE groupName = :groupName ORDER BY position")
    List<GameEntry> getStickersByGroup(String groupName);

    @Query("SELECT * FROM Sticker WHERE groupName = :groupName ORDER BY position")
    LiveData<List<GameEntry>> findStickers(String groupName);

    @Insert
    void insertGame(GameEntry sticker);

    @Insert
    void insertStickers(List<GameEntry> stickers);

    @Update
    void updateGames(List<GameEntry> stickers);

    @Update
    void updateStickers(List<GameEntry> stickers);

    @Update
    void updateSticker(GameEntry sticker);

    /**
     * Rows are deleted by primary key alone; the other fields of the passed objects are not
     * compared.
     */
    @Delete
    void removeGames(List<GameEntry> stickers);

    @Delete
    void deleteGame(GameEntry sticker);

    @Query("SELECT * FROM StickerGroup WHERE id = :id")
    PlaylistEntry getPlaylist(long id);

    /**
     * Groups are found by their fileName column, not by downloadPath.
     */
    @Query("SELECT * FROM StickerGroup WHERE fileName = :name LIMIT 1")
    PlaylistEntry getStickerGroup(String name);

    /**
     * This is the LiveData form of getStickerGroup; it emits null while no group has this
     * fileName.
     */
    @Query("SELECT * FROM StickerGroup WHERE fileName = :name LIMIT 1")
    LiveData<PlaylistEntry> findGroup(String name);

    /**
     * Groups sort by shopPosition, while the items inside a group sort by position.
     */
    @Query("SELECT * FROM StickerGroup ORDER BY shopPosition")
    LiveData<List<PlaylistEntry>> getStickerGroups();

    @Insert
    void insertPlaylists(List<PlaylistEntry> groups);

    @Update
    void updatePlaylists(List<PlaylistEntry> groups);

    @Update
    void updateStickerGroup(PlaylistEntry group);

    @Delete
    void removePlaylists(List<PlaylistEntry> groups);

    // FreeSticker
    @Query("SELECT * FROM FreeSticker WHERE downloadPath = :downloadPath LIMIT 1")
    ChannelEntry getFreeBackground(String downloadPath);

    @Update
    void updateFreeBackground(ChannelEntry background);

    /**
     * update is overloaded: it takes a ChannelEntry here and a DeviceEntry further down. The
     * argument's declared type picks which table is written.
     */
    @Update
    void update(ChannelEntry background);

    @Query("SELECT * FROM FreeSticker ORDER BY position")
    LiveData<List<ChannelEntry>> getFreeBackgrounds();

    // PosterSticker / PosterGroup
    @Query("SELECT * FROM PosterSticker WHERE id = :id")
    EpisodeEntry getEpisode(long id);

    @Query("SELECT * FROM PosterSticker WHERE downloadPath = :downloadPath LIMIT 1")
    EpisodeEntry getPosterCover(String downloadPath);

    /**
     * Posters are found by fileName here but by downloadPath in getPosterCover, so both columns
     * must be filled for both lookups to work.
     */
    @Query("SELECT * FROM PosterSticker WHERE fileName = :name LIMIT 1")
    LiveData<EpisodeEntry> findPoster(String name);

    @Query("SELECT * FROM PosterSticker WHERE groupName = :groupName ORDER BY position")
    LiveData<List<EpisodeEntry>> getPostersByGroup(String groupName);

    /** Every poster, the hot ones first. */
    @Query("SELECT * FROM PosterSticker ORDER BY isHot DESC, position")
    LiveData<List<EpisodeEntry>> getFavoritePosters();

    @Insert
    void insertEpisode(EpisodeEntry poster);

    @Update
    void updateEpisodes(List<EpisodeEntry> posters);

    @Update
    void updatePosterCover(EpisodeEntry poster);

    @Update
    void updateEntry(EpisodeEntry poster);

    @Delete
    void deleteEpisode(EpisodeEntry poster);

    /**
     * Poster groups are fetched only by id; no LiveData query reads PosterGroup.
     */
    @Query("SELECT * FROM PosterGroup WHERE id = :id")
    SeriesEntry getSeries(long id);

    @Insert
    void insertSeries(List<SeriesEntry> groups);

    @Update
    void updateSeries(List<SeriesEntry> groups);

    // SplicingSticker / SplicingGroup
    @Query("SELECT * FROM SplicingSticker WHERE id = :id")
    DeviceEntry getDevice(long id);

    /**
     * This is the same query as getDevice; either may be called.
     */
    @Query("SELECT * FROM SplicingSticker WHERE id = :id")
    DeviceEntry getDeviceById(long id);

    @Query("SELECT * FROM SplicingSticker WHERE downloadPath = :downloadPath LIMIT 1")
    DeviceEntry getSplicingCover(String downloadPath);

    @Query("SELECT * FROM SplicingSticker WHERE fileName = :name LIMIT 1")
    LiveData<DeviceEntry> findSplicing(String name);

    @Query("SELECT * FROM SplicingSticker WHERE groupName = :groupName ORDER BY position")
    LiveData<List<DeviceEntry>> getSplicingsByGroup(String groupName);

    @Insert
    void insertDevice(DeviceEntry item);

    @Update
    void updateDevices(List<DeviceEntry> items);

    @Update
    void updateSplicingCover(DeviceEntry item);

    @Update
    void update(DeviceEntry item);

    @Delete
    void deleteDevice(DeviceEntry item);

    @Query("SELECT * FROM SplicingGroup WHERE id = :id")
    BookEntry getBook(long id);

    /**
     * This is the same query as getBook.
     */
    @Query("SELECT * FROM SplicingGroup WHERE id = :id")
    BookEntry getBookById(long id);

    @Insert
    void insertBooks(List<BookEntry> groups);

    @Update
    void updateBooks(List<BookEntry> groups);

    // CutoutBackground / CutoutBackgroundGroup
    @Query("SELECT * FROM CutoutBackground WHERE id = :id")
    VideoEntry getVideoEntry(long id);

    @Query("SELECT * FROM CutoutBackground WHERE downloadPath = :downloadPath LIMIT 1")
    VideoEntry getCutoutBackground(String downloadPath);

    @Insert
    void insertVideoEntry(VideoEntry background);

    @Update
    void updateVideoEntries(List<VideoEntry> backgrounds);

    @Update
    void updateVideoEntry(VideoEntry background);

    @Update
    void updateCutoutBackground(VideoEntry background);

    @Query("SELECT * FROM CutoutBackground WHERE groupName = :groupName ORDER BY position")
    LiveData<List<VideoEntry>> getCutoutBackgroundsByGroup(String groupName);

    @Query("SELECT * FROM CutoutBackgroundGroup WHERE id = :id")
    AudioEntry getAudioEntry(long id);

    @Insert
    void insertAudioEntries(List<AudioEntry> groups);

    @Update
    void updateAudioEntries(List<AudioEntry> groups);

    // CutoutStencil / CutoutStencilGroup
    @Query("SELECT * FROM CutoutStencil WHERE id = :id")
    ProductEntry getProductEntry(long id);

    @Query("SELECT * FROM CutoutStencil WHERE downloadPath = :downloadPath LIMIT 1")
    ProductEntry getProduct(String downloadPath);

    @Insert
    void insertProductEntry(ProductEntry stencil);

    @Update
    void updateProductEntries(List<ProductEntry> stencils);

    @Update
    void updateProductEntry(ProductEntry stencil);

    @Update
    void updateProduct(ProductEntry stencil);

    @Query("SELECT * FROM CutoutStencil WHERE groupName = :groupName ORDER BY position")
    LiveData<List<ProductEntry>> getCutoutStencilsByGroup(String groupName);

    /**
     * isHot is compared exactly: 1 gives the hot stencils and 0 the others. Any other value
     * matches only rows that store that value.
     */
    @Query("SELECT * FROM CutoutStencil WHERE isHot = :isHot ORDER BY position")
    LiveData<List<ProductEntry>> getHotCutoutStencils(int isHot);

    @Query("SELECT * FROM CutoutStencilGroup WHERE id = :id")
    ImageEntry getImageEntry(long id);

    @Insert
    void insertImageEntries(List<ImageEntry> groups);

    @Update
    void updateImageEntries(List<ImageEntry> groups);

    // Mosaic / MosaicGroup
    @Query("SELECT * FROM Mosaic WHERE id = :id")
    LiveEntry getLive(long id);

    @Query("SELECT * FROM Mosaic WHERE downloadPath = :downloadPath LIMIT 1")
    LiveEntry getMosaic(String downloadPath);

    /**
     * There is no ORDER BY, so the row order is whatever SQLite returns and is not guaranteed.
     */
    @Query("SELECT * FROM Mosaic")
    LiveData<List<LiveEntry>> getMosaics();

    @Insert
    void insertLive(LiveEntry mosaic);

    @Update
    void updateLives(List<LiveEntry> mosaics);

    @Update
    void updateMosaic(LiveEntry mosaic);

    @Delete
    void deleteLive(LiveEntry mosaic);

    @Query("SELECT * FROM MosaicGroup WHERE id = :id")
    MovieEntry getMovie(long id);

    @Insert
    void insertMovies(List<MovieEntry> groups);

    @Update
    void updateMovies(List<MovieEntry> groups);

    // Font
    @Query("SELECT * FROM Font WHERE downloadPath = :downloadPath LIMIT 1")
    ArticleEntry getFont(String downloadPath);

    /**
     * Font has no insert and no LiveData query here; rows are only looked up by downloadPath and
     * updated.
     */
    @Update
    void updateFont(ArticleEntry font);
}
