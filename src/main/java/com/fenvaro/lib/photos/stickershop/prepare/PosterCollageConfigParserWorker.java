/*
 * Applies the posterGroup section of a downloaded config to the sticker database. accept matches
 * each group by id against SeriesEntry rows and each entry of its posterSticker array against
 * EpisodeEntry rows. It creates rows that are missing and refreshes stored ones whose versionCode
 * changed. Rows are buffered during the walk and written afterwards: group inserts and updates
 * plus item updates together, then new items one by one.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;
import java.util.List;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import filter.JsonFilter;
import app.sticker.model.EpisodeEntry;
import app.sticker.model.SeriesEntry;

/**
 * Acts both as the download worker and as the JsonFilter that receives the parsed poster config.
 */
public class PosterCollageConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter {
    public final String workerTag = PosterCollageConfigParserWorker.class.getSimpleName();

    public PosterCollageConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected JsonFilter getUpdateHandler() {
        // Returning itself makes accept below the JsonFilter handed to the
        // DownLoadConfigFileWorker base.
        return this;
    }


    @Override
    public boolean accept(JSONObject item, Context context) {
        // Returns false without writing when the config, context, DAO or posterGroup array is
        // missing. It also returns false when the batch write throws.
        if (item == null || context == null) {
            return false;
        }
        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null) {
            return false;
        }

        JSONArray array = item.getJSONArray("posterGroup");
        if (array == null) {
            return false;
        }
        // Group and item rows are split into insert and update lists so the database is touched
        // only after the loop.
        List<SeriesEntry> updateStickerGroupList = new ArrayList<>();
        List<SeriesEntry> insertStickerGroupList = new ArrayList<>();

        List<EpisodeEntry> updateStickerList = new ArrayList<>();
        List<EpisodeEntry> insertStickerList = new ArrayList<>();

        for (int i = 0, size = array.size(); i < size; i++) {
            JSONObject sticker_group = array.getJSONObject(i);
            if (sticker_group != null) {
                // The integer id is widened to long for the SeriesEntry lookup. An id with no
                // stored row marks the group as new.
                long id = sticker_group.getInteger("id");
                String name = sticker_group.getString("name");
                String versionCode = sticker_group.getString("versionCode");
                SeriesEntry stickerPack = stickerDao.getSeries(id);
                // new poster list
                if (stickerPack == null) {
                    // Only a needPay value of 1 counts as true.
                    boolean needPay = sticker_group.getInteger("needPay") == 1;
                    int position = sticker_group.getInteger("position");
                    String thumbPath = sticker_group.getString("thumbPath");
                    String storeImg = sticker_group.getString("storeImg");
                    String bgColor = sticker_group.getString("bgColor");
                    String enName = sticker_group.getString("enName");

                    // The summary field holds versionCode, which is the value compared on later
                    // runs; the other JSON fields go into SeriesEntry setters under unrelated
                    // names.
                    SeriesEntry seriesEntry = new SeriesEntry(id, "poster_cover", name);
                    seriesEntry.setNetwork(enName);
                    seriesEntry.setSummary(versionCode);
                    seriesEntry.setOngoing(needPay);
                    seriesEntry.setCreator(bgColor);
                    seriesEntry.setNote(thumbPath);
                    seriesEntry.setGenre(storeImg);
                    // New groups start disabled with start year 1. The ongoing flag taken from
                    // needPay is set only on insert, so an update keeps the stored value.
                    seriesEntry.setEnabled(false);
                    seriesEntry.setStartYear(1);
                    seriesEntry.setSeasonCount(position);
                    insertStickerGroupList.add(seriesEntry);
                } else {
                    String oldVersion = stickerPack.getSummary();
                    // For example, stored "5" and config "5" leaves the row untouched, while "5"
                    // against "6" rewrites it. The enabled flag is kept either way.
                    if (!oldVersion.equals(versionCode)) {
                        int position = sticker_group.getInteger("position");
                        String thumbPath = sticker_group.getString("thumbPath");
                        String storeImg = sticker_group.getString("storeImg");
                        String bgColor = sticker_group.getString("bgColor");
                        String enName = sticker_group.getString("enName");

                        stickerPack.setNetwork(enName);
                        stickerPack.setSummary(versionCode);
                        stickerPack.setNote(thumbPath);
                        stickerPack.setGenre(storeImg);
                        stickerPack.setSeasonCount(position);
                        stickerPack.setStartYear(1);
                        stickerPack.setCreator(bgColor);

                        updateStickerGroupList.add(stickerPack);
                    }
                }
                // Items are processed whether or not their group changed, so items added to an
                // existing group are still found. A group with no posterSticker array is simply
                // skipped here.
                JSONArray sticker_array = sticker_group.getJSONArray("posterSticker");
                if(sticker_array==null){
                    continue;
                }
                for (int j = 0, jSize = sticker_array.size(); j < jSize; j++) {
                    JSONObject sItem = sticker_array.getJSONObject(j);
                    if (sItem == null) {
                        continue;
                    }
                    // Item ids are looked up among EpisodeEntry rows, separately from the group
                    // ids.
                    long sId = sItem.getInteger("id");
                    String sName = sItem.getString("name");
                    String sVersionCode = sItem.getString("versionCode");
                    EpisodeEntry episodeEntry = stickerDao.getEpisode(sId);
                    //new
                    if (episodeEntry == null) {
                        int position = sItem.getInteger("position");
                        String thumbPath = sItem.getString("thumbPath");
                        String downloadPath = sItem.getString("downloadPath");
                        boolean needPay = sItem.getInteger("needPay") == 1;
                        int isHot = sItem.getInteger("isHot");

                        EpisodeEntry sticker = new EpisodeEntry(sId, "poster_cover", sName);
                        sticker.setSummary(sVersionCode);
                        sticker.setDownloaded(needPay);
                        // The path field stores the parent group's name, so each item is tied to
                        // its group by name.
                        sticker.setPath(name);
                        sticker.setName(downloadPath);
                        sticker.setNote(thumbPath);
                        sticker.setEnabled(false);
                        sticker.setEpisodeNumber(1);
                        sticker.setSeasonNumber(position);
                        // isHot counts as true for any non-zero value; for example, 2 gives true.
                        sticker.setWatched(isHot != 0);
                        insertStickerList.add(sticker);
                    } else {
                        String oldVersion = episodeEntry.getSummary();
                        // An item update rewrites the needPay flag and resets the episode number
                        // to 1, but keeps the stored path and enabled flag.
                        if (!oldVersion.equals(sVersionCode)) {
                            int position = sItem.getInteger("position");
                            int isHot = sItem.getInteger("isHot");
                            String thumbPath = sItem.getString("thumbPath");
                            String downloadPath = sItem.getString("downloadPath");
                            boolean needPay = sItem.getInteger("needPay") == 1;

                            episodeEntry.setSummary(sVersionCode);
                            episodeEntry.setNote(thumbPath);
                            episodeEntry.setEpisodeNumber(1);
                            episodeEntry.setName(downloadPath);
                            episodeEntry.setSeasonNumber(position);
                            episodeEntry.setDownloaded(needPay);
                            episodeEntry.setWatched(isHot != 0);
                            updateStickerList.add(episodeEntry);
                        }
                    }
                }
            }
        }

        // Groups are inserted before any item. If one of these three calls throws, accept returns
        // false and no new item is inserted, while calls already finished are not rolled back
        // here.
        try {
            stickerDao.insertSeries(insertStickerGroupList);
            stickerDao.updateSeries(updateStickerGroupList);
            stickerDao.updateEpisodes(updateStickerList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Each new item is inserted on its own, so a failure skips only that row. If a row with
        // its id is found after the failure, it is deleted again.
        for (EpisodeEntry sticker : insertStickerList) {
            try {
                stickerDao.insertEpisode(sticker);
            } catch (Exception exception) {
                exception.printStackTrace();
                EpisodeEntry inserted = stickerDao.getEpisode(sticker.getId());
                if (inserted != null) {
                    stickerDao.deleteEpisode(sticker);
                }
            }
        }
        return true;
    }
}
