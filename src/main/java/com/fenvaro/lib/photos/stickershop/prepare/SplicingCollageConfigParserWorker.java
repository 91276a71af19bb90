/*
 * Applies the splicingGroup section of a downloaded config to the sticker database. accept looks
 * up each group id as a BookEntry and each entry of the group's splicingSticker array as a
 * DeviceEntry. It creates entries not yet stored and refreshes stored ones whose versionCode
 * differs from the config. All changes are gathered in lists and written once the walk ends: group
 * inserts and updates plus item updates together, then item inserts singly.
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
import app.sticker.model.BookEntry;
import app.sticker.model.DeviceEntry;

/**
 * Works both as the download worker and as the JsonFilter for the parsed splicing config.
 */
public class SplicingCollageConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter {
    public final String workerTag = SplicingCollageConfigParserWorker.class.getSimpleName();

    public SplicingCollageConfigParserWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected JsonFilter getUpdateHandler() {
        // The worker returns itself, so the JsonFilter handed to the DownLoadConfigFileWorker base
        // is this class's accept.
        return this;
    }


    @Override
    public boolean accept(JSONObject item, Context context) {
        // Any missing input stops the parse with false before any write: the config, context, DAO
        // or the splicingGroup array. A throwing batch write also returns false.
        if (item == null || context == null) {
            return false;
        }
        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null) {
            return false;
        }

        JSONArray array = item.getJSONArray("splicingGroup");
        if (array == null) {
            return false;
        }
        // These lists hold pending rows, so reading the config and writing the database stay
        // separate phases.
        List<BookEntry> updateStickerGroupList = new ArrayList<>();
        List<BookEntry> insertStickerGroupList = new ArrayList<>();

        List<DeviceEntry> updateStickerList = new ArrayList<>();
        List<DeviceEntry> insertStickerList = new ArrayList<>();

        for (int i = 0, size = array.size(); i < size; i++) {
            JSONObject sticker_group = array.getJSONObject(i);
            if (sticker_group != null) {
                // The integer id is widened to long for the BookEntry lookup. A missing row makes
                // the group new.
                long id = sticker_group.getInteger("id");
                String name = sticker_group.getString("name");
                String versionCode = sticker_group.getString("versionCode");
                BookEntry stickerPack = stickerDao.getBook(id);
                // new splicing group
                if (stickerPack == null) {
                    // needPay is true only for 1; 0 or any other value gives false.
                    boolean needPay = sticker_group.getInteger("needPay") == 1;
                    int position = sticker_group.getInteger("position");
                    String thumbPath = sticker_group.getString("thumbPath");
                    String storeImg = sticker_group.getString("storeImg");
                    String bgColor = sticker_group.getString("bgColor");
                    String enName = sticker_group.getString("enName");

                    // The summary field holds versionCode, which is the value the update branch
                    // compares on later runs; the rest of the JSON fields go into BookEntry
                    // setters named for other data.
                    BookEntry bookEntry = new BookEntry(id, "splicing_cover", name);
                    bookEntry.setPublisher(enName);
                    bookEntry.setSummary(versionCode);
                    bookEntry.setPaperback(needPay);
                    bookEntry.setAuthor(bgColor);
                    bookEntry.setNote(thumbPath);
                    bookEntry.setIsbn(storeImg);
                    // New groups start disabled with edition 1. The paperback flag from needPay is
                    // written only here, so later version bumps leave it as stored.
                    bookEntry.setEnabled(false);
                    bookEntry.setEdition(1);
                    bookEntry.setPageCount(position);
                    insertStickerGroupList.add(bookEntry);
                } else {
                    String oldVersion = stickerPack.getSummary();
                    // A group is rewritten only on a version mismatch. For example, stored "2"
                    // against config "2" is skipped, while "2" against "3" updates display fields
                    // and keeps the enabled flag.
                    if (!oldVersion.equals(versionCode)) {
                        int position = sticker_group.getInteger("position");
                        String thumbPath = sticker_group.getString("thumbPath");
                        String storeImg = sticker_group.getString("storeImg");
                        String bgColor = sticker_group.getString("bgColor");
                        String enName = sticker_group.getString("enName");

                        stickerPack.setPublisher(enName);
                        stickerPack.setSummary(versionCode);
                        stickerPack.setNote(thumbPath);
                        stickerPack.setIsbn(storeImg);
                        stickerPack.setPageCount(position);
                        stickerPack.setEdition(1);
                        stickerPack.setAuthor(bgColor);

                        updateStickerGroupList.add(stickerPack);
                    }
                }
                // Items are walked for every group, changed or not, so items newly added to an old
                // group are still inserted. A group without a splicingSticker array contributes
                // none.
                JSONArray sticker_array = sticker_group.getJSONArray("splicingSticker");
                if(sticker_array==null){
                    continue;
                }
                for (int j = 0, jSize = sticker_array.size(); j < jSize; j++) {
                    JSONObject sItem = sticker_array.getJSONObject(j);
                    if (sItem == null) {
                        continue;
                    }
                    // Item ids are matched against DeviceEntry rows, independent of the group
                    // table.
                    long sId = sItem.getInteger("id");
                    String sName = sItem.getString("name");
                    String sVersionCode = sItem.getString("versionCode");
                    DeviceEntry deviceEntry = stickerDao.getDevice(sId);
                    //new
                    if (deviceEntry == null) {
                        int position = sItem.getInteger("position");
                        String thumbPath = sItem.getString("thumbPath");
                        String downloadPath = sItem.getString("downloadPath");
                        boolean needPay = sItem.getInteger("needPay") == 1;
                        int isHot = sItem.getInteger("isHot");
                        int isSvg = sItem.getInteger("isSvg");

                        DeviceEntry sticker = new DeviceEntry(sId, "splicing_cover", sName);
                        sticker.setSummary(sVersionCode);
                        sticker.setConnected(needPay);
                        // The path field holds the parent group's name, linking the item to its
                        // group by name.
                        sticker.setPath(name);
                        sticker.setName(downloadPath);
                        sticker.setNote(thumbPath);
                        sticker.setEnabled(false);
                        sticker.setStorage(1);
                        sticker.setSignalStrength(position);
                        // isHot is true for any non-zero value. Sleeping is the inverse of isSvg:
                        // isSvg 0 gives true, while 1 or any other value gives false.
                        sticker.setCharging(isHot != 0);
                        sticker.setSleeping(isSvg == 0);
                        insertStickerList.add(sticker);
                    } else {
                        String oldVersion = deviceEntry.getSummary();
                        // An item update rewrites needPay and the two flags and resets storage to
                        // 1, but leaves the path and enabled flag as stored.
                        if (!oldVersion.equals(sVersionCode)) {
                            int position = sItem.getInteger("position");
                            int isHot = sItem.getInteger("isHot");
                            int isSvg = sItem.getInteger("isSvg");
                            String thumbPath = sItem.getString("thumbPath");
                            String downloadPath = sItem.getString("downloadPath");
                            boolean needPay = sItem.getInteger("needPay") == 1;

                            deviceEntry.setSummary(sVersionCode);
                            deviceEntry.setNote(thumbPath);
                            deviceEntry.setStorage(1);
                            deviceEntry.setName(downloadPath);
                            deviceEntry.setSignalStrength(position);
                            deviceEntry.setConnected(needPay);
                            deviceEntry.setCharging(isHot != 0);
                            deviceEntry.setSleeping(isSvg == 0);
                            updateStickerList.add(deviceEntry);
                        }
                    }
                }
            }
        }

        // Group inserts precede all item inserts. A throw in any of these three calls returns
        // false before new items are inserted, and calls already done are not undone here.
        try {
            stickerDao.insertBooks(insertStickerGroupList);
            stickerDao.updateBooks(updateStickerGroupList);
            stickerDao.updateDevices(updateStickerList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // New items are inserted singly, so one failure does not block the rest. If a row with
        // that id exists after the failure, it is removed again.
        for (DeviceEntry sticker : insertStickerList) {
            try {
                stickerDao.insertDevice(sticker);
            } catch (Exception exception) {
                exception.printStackTrace();
                DeviceEntry inserted = stickerDao.getDevice(sticker.getId());
                if (inserted != null) {
                    stickerDao.deleteDevice(sticker);
                }
            }
        }
        return true;
    }
}
