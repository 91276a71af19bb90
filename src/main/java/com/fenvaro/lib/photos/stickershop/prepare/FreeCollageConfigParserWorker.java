/*
 * Reads the "freeGroup" array from a downloaded config JSON and syncs it into the sticker
 * database, storing groups as MusicEntry rows and their "freeSticker" entries as ChannelEntry
 * rows, both tagged "free_background". The worker gives itself to its download base class as the
 * JSON handler. Each group and sticker is looked up by id; new ids are created, and existing ones
 * are refreshed only when the stored versionCode differs. Writes happen after the walk: batch
 * calls first, then new stickers one at a time with an update fallback.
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

import app.sticker.model.ChannelEntry;
import app.sticker.model.MusicEntry;

public class FreeCollageConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter  {

    public FreeCollageConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns this worker itself, so the accept method below is the handler the base download
     * worker receives.
     */
    @Override
    protected JsonFilter getUpdateHandler() {
        return this;
    }

    /**
     * Returns false on null input, a missing DAO, a missing "freeGroup" array or a failing batch
     * write, and true otherwise. A missing required key throws out of the walk before any write.
     */
    @Override
    public boolean accept(JSONObject jsonObject, Context context) {
        if (jsonObject == null || context == null)
            return false;

        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null)
            return false;

        JSONArray jsonArray = jsonObject.getJSONArray("freeGroup");
        if (jsonArray == null)
            return false;

        List<MusicEntry> musicEntryList = new ArrayList<>();
        List<MusicEntry> musicEntryListForUpdate = new ArrayList<>();
        List<ChannelEntry> channelEntryList = new ArrayList<>();
        List<ChannelEntry> channelEntryListForUpdate = new ArrayList<>();

        int arraySize = jsonArray.size();
        for (int m = 0; m < arraySize; m++) {
            JSONObject freeGroupObject = jsonArray.getJSONObject(m);
            if (freeGroupObject == null)
                continue;
            // The id is read as an int and widened to long; a missing id cannot be unboxed and
            // aborts the whole call.
            long musicEntityIndex = freeGroupObject.getInteger("id").intValue();
            // Read before the lookup because each new sticker below stores it as its group name.
            String audioEntityName = freeGroupObject.getString("name");
            String audioEntityVersionCode = freeGroupObject.getString("versionCode");
            MusicEntry musicFromDb = stickerDao.getMusicEntry(musicEntityIndex);
            // New group: needPay is true only for the value 1, downloaded starts false and status
            // is set to 1.
            if (musicFromDb == null) {
                boolean audioEntityHasPay = freeGroupObject.getInteger("needPay").intValue() == 1;
                int audioEntityPosition = freeGroupObject.getInteger("position");
                String audioEntityThumbPath = freeGroupObject.getString("thumbPath");
                String audioEntityStoreImg = freeGroupObject.getString("storeImg");
                String color = freeGroupObject.getString("bgColor");
                String enName = freeGroupObject.getString("enName");
                MusicEntry audioEntry = new MusicEntry(musicEntityIndex, "free_background", audioEntityName);
                audioEntry.setEnName(enName);
                audioEntry.setVersionCode(audioEntityVersionCode);
                audioEntry.setNeedPay(audioEntityHasPay);
                audioEntry.setBgColor(color);
                audioEntry.setThumbPath(audioEntityThumbPath);
                audioEntry.setStoreImg(audioEntityStoreImg);
                audioEntry.setDownloaded(false);
                audioEntry.setStatus(1);
                audioEntry.setPosition(audioEntityPosition);
                musicEntryList.add(audioEntry);
            } else {
                // Existing group: with stored versionCode "5" and config "6" the row is refreshed
                // and queued; equal strings queue nothing. needPay and downloaded keep their
                // stored values, while status is set to 1 again.
                String musicStr = musicFromDb.getVersionCode();
                if (!musicStr.equals(audioEntityVersionCode)) {
                    int audioEntityPosition = freeGroupObject.getInteger("position");
                    String audioEntityThumbPath = freeGroupObject.getString("thumbPath");
                    String audioEntityStoreImg = freeGroupObject.getString("storeImg");
                    String color = freeGroupObject.getString("bgColor");
                    String enName = freeGroupObject.getString("enName");
                    musicFromDb.setEnName(enName);
                    musicFromDb.setVersionCode(audioEntityVersionCode);
                    musicFromDb.setThumbPath(audioEntityThumbPath);
                    musicFromDb.setStoreImg(audioEntityStoreImg);
                    musicFromDb.setPosition(audioEntityPosition);
                    musicFromDb.setStatus(1);
                    musicFromDb.setBgColor(color);
                    musicEntryListForUpdate.add(musicFromDb);
                }
            }
            // Stickers are still processed when their group was unchanged; a missing "freeSticker"
            // array skips only that group's stickers.
            JSONArray freeStickerArray = freeGroupObject.getJSONArray("freeSticker");
            if (freeStickerArray == null)
                continue;
            int size = freeStickerArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject entityObj = freeStickerArray.getJSONObject(i);
                if (entityObj == null)
                    continue;

                long channelEntityIndex = entityObj.getInteger("id").intValue();
                String channelEntityName = entityObj.getString("name");
                String channelEntityVersionCode = entityObj.getString("versionCode");
                ChannelEntry channelEntry = stickerDao.getChannelEntry(channelEntityIndex);
                if (channelEntry != null) {
                    String musicStr = channelEntry.getVersionCode();
                    // Changed sticker: unlike the group update, needPay is refreshed here as well,
                    // and status is set to 1.
                    if (!musicStr.equals(channelEntityVersionCode)) {
                        int channelEntityPosition = entityObj.getInteger( "position");
                        String channelEntityThumbPath = entityObj.getString("thumbPath");
                        String channelEntityDownloadPath = entityObj.getString("downloadPath");
                        int hasPay = entityObj.getInteger("needPay");
                        channelEntry.setVersionCode(channelEntityVersionCode);
                        channelEntry.setThumbPath(channelEntityThumbPath);
                        channelEntry.setStatus(1);
                        channelEntry.setDownloadPath(channelEntityDownloadPath);
                        channelEntry.setPosition(channelEntityPosition);
                        channelEntry.setNeedPay(hasPay == 1);
                        channelEntryListForUpdate.add(channelEntry);
                    }
                } else {
                    int channelEntityPosition = entityObj.getInteger( "position");
                    String channelEntityThumbPath = entityObj.getString("thumbPath");
                    String channelEntityDownloadPath = entityObj.getString("downloadPath");
                    int hasPay = entityObj.getInteger("needPay");
                    // A new sticker stores its group's name, starts with downloaded false and
                    // status 1.
                    ChannelEntry channel = new ChannelEntry(channelEntityIndex, "free_background", channelEntityName);
                    channel.setVersionCode(channelEntityVersionCode);
                    channel.setNeedPay(hasPay == 1);
                    channel.setGroupName(audioEntityName);
                    channel.setDownloadPath(channelEntityDownloadPath);
                    channel.setThumbPath(channelEntityThumbPath);
                    channel.setDownloaded(false);
                    channel.setStatus(1);
                    channel.setPosition(channelEntityPosition);
                    channelEntryList.add(channel);
                }
            }
        }
        // If any batch call throws, the method returns false and the new stickers are never
        // inserted.
        try {
            stickerDao.insertMusicEntries(musicEntryList);
            stickerDao.updateMusicEntries(musicEntryListForUpdate);
            stickerDao.updateChannelEntries(channelEntryListForUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Each insert is tried on its own; after a failure, an existing row with that id is
        // overwritten by update, otherwise the sticker is skipped and true is still returned.
        for (ChannelEntry musicEntry : channelEntryList) {
            try {
                stickerDao.insertChannelEntry(musicEntry);
            } catch (Exception e) {
                e.printStackTrace();
                // insert failed: update instead if the entry already exists
                ChannelEntry checkMusicEntry = stickerDao.getChannelEntry(musicEntry.getId());
                if (checkMusicEntry != null) {
                    stickerDao.updateChannelEntry(musicEntry);
                }
            }
        }

        return true;
    }

}
