/*
 * Reads the "cutoutBackgroundGroup" array from a downloaded config JSON and syncs it into the
 * sticker database, storing each group as an AudioEntry and each entry of its "cutoutBackground"
 * array as a VideoEntry, both tagged "cutout_background". The worker hands itself to its download
 * base class as the JSON handler, so all parsing happens in accept. Every group and item is looked
 * up by id: unknown ids become new entries, and known ids are rewritten only when the config's
 * versionCode differs from the stored summary. Changes are collected in four lists during the walk
 * and written only after it ends.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;

import filter.JsonFilter;

import java.util.ArrayList;
import java.util.List;

import app.sticker.model.AudioEntry;
import app.sticker.model.VideoEntry;

public class CutoutBackgroundConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter {
    public CutoutBackgroundConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private final String tag = "CutoutBackgroundConfigParserWorker";

    /**
     * Returns this worker itself, so the accept method below is the handler the base download
     * worker receives.
     */
    @Override
    protected JsonFilter getUpdateHandler() {
        return this;
    }

    /**
     * Returns false when either argument is null, no DAO is available, the group array is absent,
     * or the batch write throws. Otherwise it returns true, even if some single item inserts below
     * failed. The JSON walk has no try block, so an exception thrown while parsing leaves accept
     * before any database write.
     */
    @Override
    public boolean accept(JSONObject jsonObject, Context context) {
        if (jsonObject == null || context == null)
            return false;

        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null)
            return false;

        JSONArray jsonArray = jsonObject.getJSONArray("cutoutBackgroundGroup");
        if (jsonArray == null)
            return false;

        // New rows and changed existing rows are kept apart because they go to different DAO
        // calls, insert or update.
        List<AudioEntry> audioEntryList = new ArrayList<>();
        List<AudioEntry> audioEntryListForUpdate = new ArrayList<>();
        List<VideoEntry> videoEntryList = new ArrayList<>();
        List<VideoEntry> videoEntryListForUpdate = new ArrayList<>();

        int arraySize = jsonArray.size();
        for (int m = 0; m < arraySize; m++) {
            JSONObject cutoutGroupObject = jsonArray.getJSONObject(m);
            if (cutoutGroupObject == null)
                continue;
            // The id must be present, since a missing key cannot be unboxed; it is read as an int
            // and widened to long, so ids stay within the int range.
            long audioEntityIndex = cutoutGroupObject.getInteger("id").intValue();
            // The group name is read before the lookup because every new item below stores it as
            // its path, whether or not the group itself changed.
            String audioEntityName = cutoutGroupObject.getString("name");
            String audioEntityVersionCode = cutoutGroupObject.getString("versionCode");
            AudioEntry musicFromDb = stickerDao.getAudioEntry(audioEntityIndex);
            // Unknown group id: a fresh entry is built. needPay becomes the explicit flag only
            // when it equals 1, so 0 or 2 both give false; enabled starts false and duration is
            // set to 1.
            if (musicFromDb == null) {
                boolean audioEntityHasPay = cutoutGroupObject.getInteger("needPay").intValue() == 1;
                int audioEntityPosition = cutoutGroupObject.getInteger("position");
                String audioEntityThumbPath = cutoutGroupObject.getString("thumbPath");
                String audioEntityStoreImg = cutoutGroupObject.getString("storeImg");
                String color = cutoutGroupObject.getString("bgColor");
                String enName = cutoutGroupObject.getString("enName");
                AudioEntry audioEntry = new AudioEntry(audioEntityIndex, "cutout_background", audioEntityName);
                audioEntry.setArtist(enName);
                audioEntry.setSummary(audioEntityVersionCode);
                audioEntry.setExplicit(audioEntityHasPay);
                audioEntry.setAlbum(color);
                audioEntry.setNote(audioEntityThumbPath);
                audioEntry.setTitle(audioEntityStoreImg);
                audioEntry.setEnabled(false);
                audioEntry.setDuration(1);
                audioEntry.setTrackNumber(audioEntityPosition);
                audioEntryList.add(audioEntry);
            } else {
                // Known group: the stored summary holds the last seen versionCode. With stored "3"
                // and config "4" the row is refreshed and queued for update; with "4" and "4"
                // nothing is queued. The explicit and enabled flags keep their stored values.
                String audioStr = musicFromDb.getSummary();
                if (!audioStr.equals(audioEntityVersionCode)) {
                    int audioEntityPosition = cutoutGroupObject.getInteger("position");
                    String audioEntityThumbPath = cutoutGroupObject.getString("thumbPath");
                    String audioEntityStoreImg = cutoutGroupObject.getString("storeImg");
                    String color = cutoutGroupObject.getString("bgColor");
                    String enName = cutoutGroupObject.getString("enName");
                    musicFromDb.setArtist(enName);
                    musicFromDb.setSummary(audioEntityVersionCode);
                    musicFromDb.setNote(audioEntityThumbPath);
                    musicFromDb.setTitle(audioEntityStoreImg);
                    musicFromDb.setTrackNumber(audioEntityPosition);
                    musicFromDb.setDuration(1);
                    musicFromDb.setAlbum(color);
                    audioEntryListForUpdate.add(musicFromDb);
                }
            }
            // Items are still processed when their group was unchanged; a group without a
            // "cutoutBackground" array skips only its items.
            JSONArray cutoutBackgroundArray = cutoutGroupObject.getJSONArray("cutoutBackground");
            if (cutoutBackgroundArray == null)
                continue;
            int size = cutoutBackgroundArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject entityObj = cutoutBackgroundArray.getJSONObject(i);
                if (entityObj == null)
                    continue;

                long videoEntityIndex = entityObj.getInteger("id").intValue();
                String videoEntityName = entityObj.getString("name");
                String videoEntityVersionCode = entityObj.getString("versionCode");
                VideoEntry videoEntry = stickerDao.getVideoEntry(videoEntityIndex);
                // On update the name field takes the download path and the JSON width goes to
                // limit, while path and enabled keep their stored values.
                if (videoEntry != null) {
                    String videoStr = videoEntry.getSummary();
                    if (!videoStr.equals(videoEntityVersionCode)) {
                        int videoEntityPosition = entityObj.getInteger("position");
                        String videoEntityThumbPath = entityObj.getString("thumbPath");
                        String videoEntityDownloadPath = entityObj.getString("downloadPath");
                        int hasPay = entityObj.getInteger("needPay");
                        String cutoutGroupName = entityObj.getString("cutoutGroupName");
                        int isHot = entityObj.getInteger("isHot");
                        String thumbHigh = entityObj.getString("thumbHigh");
                        int width = entityObj.getInteger("width");
                        int height = entityObj.getInteger("height");
                        videoEntry.setSummary(videoEntityVersionCode);
                        videoEntry.setNote(videoEntityThumbPath);
                        videoEntry.setName(videoEntityDownloadPath);
                        videoEntry.setPriority(videoEntityPosition);
                        videoEntry.setActive(hasPay == 1);
                        videoEntry.setLabel(cutoutGroupName);
                        videoEntry.setVisible(isHot==1);
                        videoEntry.setToken(thumbHigh);
                        videoEntry.setLimit(width);
                        videoEntry.setHeight(height);
                        videoEntryListForUpdate.add(videoEntry);
                    }
                } else {
                    // On create, path ties the item to its group's name and enabled starts false.
                    // The width setter gets the constant 1, while the item's JSON width is stored
                    // in limit.
                    int videoEntityPosition = entityObj.getInteger("position");
                    String videoEntityThumbPath = entityObj.getString("thumbPath");
                    String videoEntityDownloadPath = entityObj.getString("downloadPath");
                    int hasPay = entityObj.getInteger("needPay");
                    String cutoutGroupName = entityObj.getString("cutoutGroupName");
                    int isHot = entityObj.getInteger("isHot");
                    String thumbHigh = entityObj.getString("thumbHigh");
                    int width = entityObj.getInteger("width");
                    int height = entityObj.getInteger("height");
                    VideoEntry videoEntry1 = new VideoEntry(videoEntityIndex, "cutout_background", videoEntityName);
                    videoEntry1.setSummary(videoEntityVersionCode);
                    videoEntry1.setActive(hasPay == 1);
                    videoEntry1.setPath(audioEntityName);
                    videoEntry1.setName(videoEntityDownloadPath);
                    videoEntry1.setNote(videoEntityThumbPath);
                    videoEntry1.setEnabled(false);
                    videoEntry1.setWidth(1);
                    videoEntry1.setLabel(cutoutGroupName);
                    videoEntry1.setPriority(videoEntityPosition);
                    videoEntry1.setToken(thumbHigh);
                    videoEntry1.setVisible(isHot==1);
                    videoEntry1.setLimit(width);
                    videoEntry1.setHeight(height);
                    videoEntryList.add(videoEntry1);
                }
            }
        }
        // Group inserts, group updates and item updates run before any item insert. If one of them
        // throws, the method returns false and the collected new items are not inserted at all.
        try {
            stickerDao.insertAudioEntries(audioEntryList);
            stickerDao.updateAudioEntries(audioEntryListForUpdate);
            stickerDao.updateVideoEntries(videoEntryListForUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // New items are inserted one at a time so that one failure does not stop the rest. When an
        // insert throws and a row with that id exists, the fresh entry overwrites it through an
        // update; if no row exists, the item is dropped and the loop goes on.
        for (VideoEntry videoEntry : videoEntryList) {
            try {
                stickerDao.insertVideoEntry(videoEntry);
            } catch (Exception e) {
                e.printStackTrace();
                // insert failed: update instead if the entry already exists
                VideoEntry checkVideoEntry = stickerDao.getVideoEntry(videoEntry.getId());
                if (checkVideoEntry != null) {
                    stickerDao.updateVideoEntry(videoEntry);
                }
            }
        }

        return true;
    }
}
