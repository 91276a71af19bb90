/*
 * Reconciles the locally stored sticker groups with a downloaded config JSON. getUpdateHandler
 * returns this same instance as the JsonFilter, so accept receives the parsed object. accept walks
 * the "stickerGroup" array and looks each id up through the DAO. It sorts the entries into add,
 * update and delete lists in memory before writing anything. It then applies the lists as batch
 * insert, update and delete, removes the stickers of each deleted group by its hash, and returns
 * true only when the array exists and every write completes without an exception.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;
import java.util.List;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import filter.JsonFilter;
import app.sticker.model.PlaylistEntry;

public class StickerGroupConfigFileParserWork extends DownLoadConfigFileWorker implements JsonFilter {
    public StickerGroupConfigFileParserWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returning this makes accept the handler for the parsed config; no separate filter object is
     * created.
     */
    @Override
    protected JsonFilter getUpdateHandler() {
        return this;
    }

    /**
     * Returns false without touching the database when the object or context is null, when no DAO
     * is available, or when the JSON has no "stickerGroup" array; an empty array produces empty
     * batches and returns true.
     */
    @Override
    public boolean accept(JSONObject object, Context context) {
        if (object != null && context != null) {
            StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
            if (stickerDao != null) {
                JSONArray stickerGroupArray = object.getJSONArray("stickerGroup");
                if (stickerGroupArray != null) {
                    // Changes are collected first, so the database is written only after the whole
                    // array has been read; exceptions raised while reading, such as an absent
                    // numeric or boolean field unboxed into a primitive, are not caught because
                    // the try covers only the writes.
                    List<PlaylistEntry> addList = new ArrayList<>();
                    List<PlaylistEntry> updateList = new ArrayList<>();
                    List<PlaylistEntry> deleteList = new ArrayList<>();
                    int size = stickerGroupArray.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = stickerGroupArray.getJSONObject(i);
                        if (jsonObject != null) {
                            long id = jsonObject.getLong("id");
                            PlaylistEntry entry = stickerDao.getStickerGroup(id);
                            String groupName = jsonObject.getString("name");
                            String groupVer = jsonObject.getString("versionCode");
                            boolean isDeleted = jsonObject.getBoolean("isDeleted");
                            // 服务端已删除的分组,本地存在时移除
                            if (isDeleted) {
                                // A group marked deleted that was never stored locally is simply
                                // skipped.
                                if (entry != null) deleteList.add(entry);
                                continue;
                            }
                            // 本地没有的分组,新增
                            if (entry == null) {
                                // needPay arrives as an integer flag; only 1 marks the group as
                                // paid, and any other value marks it as free.
                                boolean needPay = jsonObject.getInteger("needPay") == 1 ? true : false;
                                long position = jsonObject.getLong("position");
                                String thumbPath = jsonObject.getString("thumbPath");
                                String storeImg = jsonObject.getString("storeImg");
                                String bgColor = jsonObject.getString("bgColor");
                                String enName = jsonObject.getString("enName");
                                int shopPosition = jsonObject.getInteger("shopPosition");
                                String displayImg = jsonObject.getString("displayImg");
                                String modelImg = jsonObject.getString("modelImg");
                                int stickerSize = jsonObject.getInteger("stickerSize");
                                // New groups start as not downloaded with download state 1, the
                                // same state given below to remote groups whose version changed.
                                PlaylistEntry newEntry = new PlaylistEntry(id, "sticker", groupName);
                                newEntry.setEnName(enName);
                                newEntry.setVersionCode(groupVer);
                                newEntry.setNeedPay(needPay);
                                newEntry.setBgColor(bgColor);
                                newEntry.setThumbPath(thumbPath);
                                newEntry.setStoreImg(storeImg);
                                newEntry.setDownloaded(false);
                                newEntry.setDownloadState(1);
                                newEntry.setPosition(position);
                                newEntry.setShopPosition(shopPosition);
                                newEntry.setDisplayImg(displayImg);
                                newEntry.setModelImg(modelImg);
                                newEntry.setStickerSize(stickerSize);
                                addList.add(newEntry);
                                continue;
                            }
                            // 版本号未变化,无需更新
                            if (TextUtils.equals(entry.getVersionCode(), groupVer)) {
                                continue;
                            }
                            String storeImg = jsonObject.getString("storeImg");
                            String bgColor = jsonObject.getString("bgColor");
                            String enName = jsonObject.getString("enName");
                            String displayImg = jsonObject.getString("displayImg");
                            String modelImg = jsonObject.getString("modelImg");
                            int stickerSize = jsonObject.getInteger("stickerSize");
                            int shopPosition = jsonObject.getInteger("shopPosition");
                            long position = jsonObject.getInteger("position");
                            boolean isLocal = jsonObject.getBoolean("isLocal");
                            // Only non-local groups take the server thumbnail and state 1; local
                            // groups keep their stored thumbnail and get state 0.
                            if (!isLocal) {
                                String urlThumbPath = jsonObject.getString("thumbPath");
                                String localThumbPath = entry.getThumbPath();
                                // 缩略图地址变化时需重新下载
                                if (entry.isDownloaded() == true && !localThumbPath.equals(urlThumbPath)) {
                                    entry.setDownloaded(false);
                                }
                                entry.setThumbPath(urlThumbPath);
                                entry.setDownloadState(1);
                            } else {
                                entry.setDownloadState(0);
                            }
                            entry.setName(groupName);
                            entry.setEnName(enName);
                            entry.setVersionCode(groupVer);
                            entry.setStoreImg(storeImg);
                            entry.setPosition(position);
                            entry.setShopPosition(shopPosition);
                            entry.setBgColor(bgColor);
                            entry.setLocal(isLocal);
                            entry.setDisplayImg(displayImg);
                            entry.setModelImg(modelImg);
                            entry.setStickerSize(stickerSize);
                            updateList.add(entry);
                        }
                    }
                    // Writes run in order: inserts, updates, group deletes, then per-group sticker
                    // deletes keyed by getHash; any exception stops the remaining writes and
                    // returns false, and writes that already ran are not undone here.
                    try {
                        stickerDao.insertStickerGroups(addList);
                        stickerDao.updateStickerGroups(updateList);
                        stickerDao.deleteStickerGroups(deleteList);
                        for (PlaylistEntry entry : deleteList) {
                            stickerDao.deleteStickers(entry.getHash());
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }
}
