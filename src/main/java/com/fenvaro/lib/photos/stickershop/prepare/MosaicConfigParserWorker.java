/*
 * Turns the mosaic section of a downloaded config into sticker-database rows. accept walks each
 * entry of the mosaicGroup array and looks up its id as a MovieEntry. It builds a new entry when
 * none is stored, or refreshes the stored one when its versionCode differs. The entries in each
 * group's mosaic array are handled the same way as LiveEntry rows. Changes are only collected
 * during the walk and written after it: group inserts and updates plus item updates in one step,
 * then new items one at a time.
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
import app.sticker.model.LiveEntry;
import app.sticker.model.MovieEntry;

/**
 * Serves both as the config-download worker and as the JsonFilter that handles the parsed file.
 */
public class MosaicConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter {

    private final String workerTag = MosaicConfigParserWorker.class.getSimpleName();

    public MosaicConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected JsonFilter getUpdateHandler() {
        // Hands the worker itself over as the JsonFilter, so the handler the
        // DownLoadConfigFileWorker base asks for is this class's accept.
        return this;
    }


    @Override
    public boolean accept(JSONObject item, Context context) {
        // False means nothing was written: the config, context, DAO or mosaicGroup array was
        // missing, or a batch write threw. True means the walk finished and the batch writes
        // succeeded, even if single item inserts below failed.
        if (item == null || context == null) {
            return false;
        }
        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null) {
            return false;
        }

        JSONArray array = item.getJSONArray("mosaicGroup");
        if (array == null) {
            return false;
        }
        // The four buffers split rows by kind and by new versus existing, so every database write
        // waits until the whole JSON walk is done.
        List<MovieEntry> updateStickerGroupList = new ArrayList<>();
        List<MovieEntry> insertStickerGroupList = new ArrayList<>();

        List<LiveEntry> updateStickerList = new ArrayList<>();
        List<LiveEntry> insertStickerList = new ArrayList<>();

        for (int i = 0, size = array.size(); i < size; i++) {
            JSONObject sticker_group = array.getJSONObject(i);
            if (sticker_group != null) {
                // The id alone decides insert or update: when no MovieEntry has this id, the group
                // is treated as new.
                int id = sticker_group.getInteger("id");
                String name = sticker_group.getString("name");
                String versionCode = sticker_group.getString("versionCode");
                MovieEntry stickerPack = stickerDao.getMovie(id);
                // new mosaic group
                if (stickerPack == null) {
                    // needPay is true only for exactly 1; for example, 0 or 2 both give false.
                    boolean needPay = sticker_group.getInteger("needPay") == 1;
                    int position = sticker_group.getInteger("position");
                    String thumbPath = sticker_group.getString("thumbPath");
                    String storeImg = sticker_group.getString("storeImg");
                    String bgColor = sticker_group.getString("bgColor");
                    String enName = sticker_group.getString("enName");

                    // The JSON fields land in MovieEntry setters named for other data. The summary
                    // holds versionCode, and that is the value later runs compare against.
                    MovieEntry movieEntry = new MovieEntry(id, "mosaic", name);
                    movieEntry.setStudio(enName);
                    movieEntry.setSummary(versionCode);
                    movieEntry.setSubtitled(needPay);
                    movieEntry.setDirector(bgColor);
                    movieEntry.setNote(thumbPath);
                    movieEntry.setLanguage(storeImg);
                    // New groups start disabled with release year 1. The needPay flag is written
                    // only here, so a later version bump never changes it.
                    movieEntry.setEnabled(false);
                    movieEntry.setReleaseYear(1);
                    movieEntry.setRuntime(position);
                    insertStickerGroupList.add(movieEntry);
                } else {
                    String oldVersion = stickerPack.getSummary();
                    // A known group whose versionCode is unchanged gets no write. For example,
                    // stored "3" against config "3" is skipped, while "3" against "4" is
                    // refreshed. The enabled flag is never touched on update.
                    if (!oldVersion.equals(versionCode)) {
                        int position = sticker_group.getInteger("position");
                        String thumbPath = sticker_group.getString("thumbPath");
                        String storeImg = sticker_group.getString("storeImg");
                        String bgColor = sticker_group.getString("bgColor");
                        String enName = sticker_group.getString("enName");

                        stickerPack.setStudio(enName);
                        stickerPack.setSummary(versionCode);
                        stickerPack.setNote(thumbPath);
                        stickerPack.setLanguage(storeImg);
                        stickerPack.setRuntime(position);
                        stickerPack.setReleaseYear(1);
                        stickerPack.setDirector(bgColor);

                        updateStickerGroupList.add(stickerPack);
                    }
                }
                // Items are walked even when their group was unchanged, so a new item inside an
                // old group is still picked up. A group without a mosaic array just contributes no
                // items.
                JSONArray sticker_array = sticker_group.getJSONArray("mosaic");
                if(sticker_array==null){
                    continue;
                }
                for (int j = 0, jSize = sticker_array.size(); j < jSize; j++) {
                    JSONObject sItem = sticker_array.getJSONObject(j);
                    if (sItem == null) {
                        continue;
                    }
                    // Item ids are matched against LiveEntry rows, independent of the group table.
                    int sId = sItem.getInteger("id");
                    String sName = sItem.getString("name");
                    String sVersionCode = sItem.getString("versionCode");
                    LiveEntry liveEntry = stickerDao.getLive(sId);
                    //new
                    if (liveEntry == null) {
                        int position = sItem.getInteger("position");
                        String thumbPath = sItem.getString("thumbPath");
                        String downloadPath = sItem.getString("downloadPath");
                        boolean needPay = sItem.getInteger("needPay") == 1;
                        int isHot = sItem.getInteger("isHot");
                        String mosaicHeightThumb = sItem.getString("mosaicHeightThumb");

                        LiveEntry sticker = new LiveEntry(sId, "mosaic", sName);
                        sticker.setSummary(sVersionCode);
                        sticker.setLive(needPay);
                        // The path field receives the parent group's name, so each item is tied to
                        // its group by name rather than by id.
                        sticker.setPath(name);
                        sticker.setName(downloadPath);
                        sticker.setNote(thumbPath);
                        sticker.setEnabled(false);
                        // Like groups, new items start disabled, here with channel fixed at 1. An
                        // item counts as hot only when isHot is exactly 1, so 2 gives false.
                        sticker.setChannel(1);
                        sticker.setQuality(position);
                        sticker.setStreamUrl(mosaicHeightThumb);
                        sticker.setRecording(isHot == 1);
                        insertStickerList.add(sticker);
                    } else {
                        String oldVersion = liveEntry.getSummary();
                        // Unlike a group update, an item update also rewrites the needPay flag.
                        // The stored path and enabled flag keep their values.
                        if (!oldVersion.equals(sVersionCode)) {
                            int position = sItem.getInteger("position");
                            String thumbPath = sItem.getString("thumbPath");
                            String downloadPath = sItem.getString("downloadPath");
                            boolean needPay = sItem.getInteger("needPay") == 1;
                            int isHot = sItem.getInteger("isHot");
                            String mosaicHeightThumb = sItem.getString("mosaicHeightThumb");

                            liveEntry.setSummary(sVersionCode);
                            liveEntry.setNote(thumbPath);
                            liveEntry.setName(downloadPath);
                            liveEntry.setQuality(position);
                            liveEntry.setLive(needPay);
                            liveEntry.setRecording(isHot == 1);
                            liveEntry.setStreamUrl(mosaicHeightThumb);
                            updateStickerList.add(liveEntry);
                        }
                    }
                }
            }
        }

        // All group inserts run before any item insert. If any of these three calls throws, accept
        // returns false and no new item is inserted, while calls that already completed are not
        // undone here.
        try {
            stickerDao.insertMovies(insertStickerGroupList);
            stickerDao.updateMovies(updateStickerGroupList);
            stickerDao.updateLives(updateStickerList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // New items are inserted one at a time so that one failing row does not stop the rest. If
        // a row with that id still exists after a failure, it is deleted again, leaving the item
        // for a later run to see as new.
        for (LiveEntry sticker : insertStickerList) {
            try {
                stickerDao.insertLive(sticker);
            } catch (Exception exception) {
                exception.printStackTrace();
                LiveEntry inserted = stickerDao.getLive(sticker.getId());
                if (inserted != null) {
                    stickerDao.deleteLive(sticker);
                }
            }
        }
        return true;
    }
}
