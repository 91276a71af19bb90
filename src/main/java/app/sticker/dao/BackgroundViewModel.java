package app.sticker.dao;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.sticker.model.ChannelEntry;
import app.sticker.model.DeviceEntry;
import app.sticker.model.EpisodeEntry;
import app.sticker.model.GameEntry;
import app.sticker.model.LiveEntry;
import app.sticker.model.PlaylistEntry;
import app.sticker.model.ProductEntry;
import app.sticker.model.VideoEntry;

/**
 * The shop screens' view of the download database; the lists follow the tables as they change.
 */
public class BackgroundViewModel extends AndroidViewModel {

    public BackgroundViewModel(Application application) {
        super(application);
    }

    private StickerDao dao() {
        return DownloadDbManager.getInstance(getApplication()).getDao();
    }

    /** The sticker groups of the config, in shop order. */
    public LiveData<List<PlaylistEntry>> getStickerGroups() {
        return dao().getStickerGroups();
    }

    public LiveData<PlaylistEntry> getGroup(String groupName) {
        return dao().findGroup(groupName);
    }

    /** The stickers of a group, in shop order. */
    public LiveData<List<GameEntry>> getGroupStickers(String groupName) {
        return dao().findStickers(groupName);
    }

    /** The mosaic patterns of the config, downloaded or not. */
    public LiveData<List<LiveEntry>> queryMosaicDownLoadedLiveData() {
        return dao().getMosaics();
    }

    /** The free backgrounds, in shop order. */
    public LiveData<List<ChannelEntry>> getFreeItems() {
        return dao().getFreeBackgrounds();
    }

    /** A poster by its name. */
    public LiveData<EpisodeEntry> getPosterItem(String name) {
        return dao().findPoster(name);
    }

    /** The posters of a group, in shop order. */
    public LiveData<List<EpisodeEntry>> getPostersByGroup(String groupName) {
        return dao().getPostersByGroup(groupName);
    }

    /** Every poster, the hot ones first. */
    public LiveData<List<EpisodeEntry>> getFavoritePosters() {
        return dao().getFavoritePosters();
    }

    /** The collage (splicing) items of a group, in shop order. */
    public LiveData<List<DeviceEntry>> getStickersByGroup(String groupName) {
        return dao().getSplicingsByGroup(groupName);
    }

    /** A collage (splicing) item by its name. */
    public LiveData<DeviceEntry> getSplicingItem(String name) {
        return dao().findSplicing(name);
    }

    /** The cutout backgrounds of one group. */
    public LiveData<List<VideoEntry>> queryCutoutBackgroundLiveDataByGroupId(String groupName) {
        return dao().getCutoutBackgroundsByGroup(groupName);
    }

    /** The cutout stencils of one group. */
    public LiveData<List<ProductEntry>> queryCutoutStencilLiveDataByGroupId(String groupName) {
        return dao().getCutoutStencilsByGroup(groupName);
    }

    /** The stencils whose hot flag is isHot (1 for the hot ones). */
    public LiveData<List<ProductEntry>> queryCutoutStencilByHot(int isHot) {
        return dao().getHotCutoutStencils(isHot);
    }
}
