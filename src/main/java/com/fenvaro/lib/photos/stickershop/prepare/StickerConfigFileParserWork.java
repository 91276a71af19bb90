/*
 * Applies the stickerGroup section of a downloaded config to the sticker database, including
 * removals. accept matches each group by id to a PlaylistEntry, which is deleted, created or
 * refreshed. It then walks the group's sticker array the same way against GameEntry rows and
 * deletes the local file of a removed, enabled sticker on the spot. The current group entry is
 * carried into the item loop, because its local and enabled flags decide how items are updated.
 * Row changes are buffered and written after the walk: group changes, then item updates and
 * removals, then item inserts one by one.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import filter.JsonFilter;
import app.sticker.model.GameEntry;
import app.sticker.model.PlaylistEntry;

/**
 * Serves as the download worker and as the JsonFilter for the parsed sticker config.
 */
public class StickerConfigFileParserWork extends DownLoadConfigFileWorker implements JsonFilter {

    public StickerConfigFileParserWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected JsonFilter getUpdateHandler() {
        // Returning itself makes this class's accept the JsonFilter the DownLoadConfigFileWorker
        // base receives.
        return this;
    }

    @Override
    public boolean accept(JSONObject item, Context context) {
        // Returns false with no database write if the config, context, DAO or stickerGroup array
        // is missing. It also returns false when a batch write throws.
        if (item == null || context == null) {
            return false;
        }
        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null) {
            return false;
        }

        JSONArray array = item.getJSONArray("stickerGroup");
        if (array == null) {
            return false;
        }

        // Each kind of row gets insert, update and delete buffers, since this config can also mark
        // groups and stickers as deleted.
        List<PlaylistEntry> updateStickerGroupList = new ArrayList<>();
        List<PlaylistEntry> insertStickerGroupList = new ArrayList<>();
        List<PlaylistEntry> deleteStickerGroupList = new ArrayList<>();

        List<GameEntry> updateStickerList = new ArrayList<>();
        List<GameEntry> insertStickerList = new ArrayList<>();
        List<GameEntry> deleteStickerList = new ArrayList<>();
        for (int i = 0, size = array.size(); i < size; i++) {
            JSONObject sticker_group = array.getJSONObject(i);
            if (sticker_group != null) {
                // The row is fetched before the isDeleted check so that an existing group can be
                // queued for removal.
                long id = sticker_group.getLong("id");
                PlaylistEntry stickerPack = stickerDao.getPlaylist(id);
                String name = sticker_group.getString("name");
                String versionCode = sticker_group.getString("versionCode");
                boolean isDeleted = sticker_group.getBoolean("isDeleted");
                // Here we need to judge whether the sticker_group needs to be removed
                if (isDeleted) {
                    // A deleted group with no stored row needs no action. Its items are still
                    // walked below with stickerPack null, which is why the item code checks for
                    // null.
                    if (stickerPack != null) {
                        deleteStickerGroupList.add(stickerPack);
                    }
                } else if (stickerPack == null) {
                    // new sticker list
                    boolean needPay = sticker_group.getInteger("needPay") == 1;
                    // Rating 1 here matches the remote case of the update branch, which sets 1
                    // when the group is not local and 0 when it is.
                    long position = sticker_group.getLong("position");
                    String thumbPath = sticker_group.getString("thumbPath");
                    String storeImg = sticker_group.getString("storeImg");
                    String bgColor = sticker_group.getString("bgColor");
                    String enName = sticker_group.getString("enName");
                    int shopPosition = sticker_group.getInteger("shopPosition");
                    int stickerSize = sticker_group.getInteger("stickerSize");

                    PlaylistEntry playlistEntry = new PlaylistEntry(id, "sticker", name);
                    playlistEntry.setCreator(enName);
                    playlistEntry.setSummary(versionCode);
                    playlistEntry.setListed(needPay);
                    playlistEntry.setTitle(bgColor);
                    playlistEntry.setNote(thumbPath);
                    playlistEntry.setGenre(storeImg);
                    playlistEntry.setEnabled(false);
                    playlistEntry.setRating(1);
                    playlistEntry.setCreatedAt(position);
                    playlistEntry.setTrackCount(shopPosition);
                    playlistEntry.setPosition(stickerSize);
                    insertStickerGroupList.add(playlistEntry);
                    // the stickers below belong to the newly created group
                    stickerPack = playlistEntry;
                } else {
                    String oldVersion = stickerPack.getSummary();
                    // TextUtils.equals also accepts null. For example, stored null against config
                    // "2" counts as changed, while two nulls count as equal.
                    if (!TextUtils.equals(oldVersion, versionCode)) {
                        String storeImg = sticker_group.getString("storeImg");
                        String bgColor = sticker_group.getString("bgColor");
                        String enName = sticker_group.getString("enName");
                        int shopPosition = sticker_group.getInteger("shopPosition");
                        long position = sticker_group.getInteger("position");
                        int stickerSize = sticker_group.getInteger("stickerSize");
                        // isLocal decides whether the config owns the thumbnail. A remote group
                        // takes thumbPath and gets rating 1; a local group keeps its stored note
                        // and gets rating 0.
                        boolean isLocal = sticker_group.getBoolean("isLocal");
                        if (!isLocal) {
                            String thumbPath = sticker_group.getString("thumbPath");
                            // An enabled group whose thumbnail path changed is disabled again. A
                            // group with an unchanged path, or one already disabled, keeps its
                            // flag.
                            if (stickerPack.isEnabled()) {
                                if (!stickerPack.getNote().equals(thumbPath)) {
                                    stickerPack.setEnabled(false);
                                }
                            }
                            stickerPack.setNote(thumbPath);
                            stickerPack.setRating(1);
                        } else {
                            stickerPack.setRating(0);
                        }
                        // The group name is kept in the hash field and isLocal in shuffled; the
                        // item loop reads the latter through isShuffled.
                        stickerPack.setHash(name);
                        stickerPack.setCreator(enName);
                        stickerPack.setSummary(versionCode);
                        stickerPack.setGenre(storeImg);
                        stickerPack.setCreatedAt(position);
                        stickerPack.setTrackCount(shopPosition);
                        stickerPack.setPosition(stickerSize);
                        stickerPack.setTitle(bgColor);
                        stickerPack.setShuffled(isLocal);
                        updateStickerGroupList.add(stickerPack);
                    }
                }
                // stickerPack is now the stored, newly built or updated group, or null for a
                // deleted group that was never stored.
                JSONArray sticker_array = sticker_group.getJSONArray("sticker");
                if(sticker_array==null){
                    continue;
                }
                for (int j = 0, jSize = sticker_array.size(); j < jSize; j++) {
                    JSONObject sItem = sticker_array.getJSONObject(j);
                    if (sItem == null) {
                        continue;
                    }
                    // getLongValue gives 0 for a missing id rather than null, so such an item is
                    // looked up under id 0.
                    long sId = sItem.getLongValue("id");
                    String sName = sItem.getString("name");
                    String sVersionCode = sItem.getString("versionCode");
                    //过每个sticker版本
                    GameEntry stickerEntry = stickerDao.getGame(sId);

                    boolean isDel = sItem.getBoolean("isDeleted");
                    // Here we need to judge whether the sticker needs to be removed
                    if (isDel) {
                        // Deleting an item that was never stored does nothing. A stored item is
                        // queued for removal, and if it is enabled, its file at getUrl is deleted
                        // at once, before any row is written.
                        if (stickerEntry == null) {
                            continue;
                        }
                        deleteStickerList.add(stickerEntry);
                        if (stickerEntry.isEnabled()) {
                            String url = stickerEntry.getUrl();
                            if (url != null) {
                                File file = new File(url);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                        continue;
                    }
                    //new
                    if (stickerEntry == null) {
                        long position = sItem.getLong("position");
                        String thumbPath = sItem.getString("thumbPath");
                        String downloadPath = sItem.getString("downloadPath");
                        // isSvg is written to unlocked and position to score. The parent group's
                        // name goes into path, tying the item to its group.
                        boolean isSvg = sItem.getBoolean("isSvg");

                        GameEntry sticker = new GameEntry(sId, "sticker", sName);
                        sticker.setSummary(sVersionCode);
                        sticker.setPath(name);
                        sticker.setName(downloadPath);
                        sticker.setNote(thumbPath);
                        sticker.setEnabled(false);
                        sticker.setLevel(1);
                        sticker.setUnlocked(isSvg);
                        sticker.setScore(position);
                        insertStickerList.add(sticker);
                    } else {
                        String oldVersion = stickerEntry.getSummary();
                        // Existing items are refreshed only when the version changed, as groups
                        // are; an unchanged version leaves the item row untouched.
                        if (!TextUtils.equals(oldVersion, sVersionCode)) {
                            long position = sItem.getLong("position");
                            boolean isSvg = sItem.getBoolean("isSvg");
                            // Only a non-local group lets the config overwrite the item's
                            // thumbnail and download paths; items of a local group keep their
                            // stored paths.
                            if (stickerPack != null && !stickerPack.isShuffled()) {
                                String thumbPath = sItem.getString("thumbPath");
                                String downloadPath = sItem.getString("downloadPath");
                                stickerEntry.setNote(thumbPath);
                                stickerEntry.setName(downloadPath);
                            }
                            // A disabled parent group forces the updated item to be disabled too,
                            // while an enabled parent leaves the item's flag as stored.
                            if (stickerPack != null && !stickerPack.isEnabled()) {
                                stickerEntry.setEnabled(false);
                            }
                            stickerEntry.setUnlocked(isSvg);
                            stickerEntry.setPath(name);
                            stickerEntry.setSummary(sVersionCode);
                            stickerEntry.setScore(position);
                            updateStickerList.add(stickerEntry);
                        }
                    }
                }
            }
        }

        // Group inserts, updates and removals run before item updates and removals. A throw in any
        // of them returns false before any new item is inserted, and calls already made are not
        // undone here.
        try {
            stickerDao.insertPlaylists(insertStickerGroupList);
            stickerDao.updatePlaylists(updateStickerGroupList);
            stickerDao.removePlaylists(deleteStickerGroupList);

            stickerDao.updateGames(updateStickerList);
            stickerDao.removeGames(deleteStickerList);
        } catch (Exception e) {
            return false;
        }
        // Each new sticker gets its own try, so a failure skips only that one. If a row with its
        // id remains after the failure, it is deleted again so the next run treats it as new.
        for (GameEntry sticker : insertStickerList) {
            try {
                stickerDao.insertGame(sticker);
            } catch (Exception exception) {
                exception.printStackTrace();
                GameEntry inserted = stickerDao.getGame(sticker.getId());
                if (inserted != null) {
                    stickerDao.deleteGame(sticker);
                }
            }
        }
        return true;
    }
}
