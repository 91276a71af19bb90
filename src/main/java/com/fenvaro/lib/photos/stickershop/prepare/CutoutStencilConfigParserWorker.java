/*
 * Reads the "cutoutStencilGroup" array from a downloaded config JSON and syncs it into the sticker
 * database, storing each group as an ImageEntry and each entry of its "cutoutStencil" array as a
 * ProductEntry, both tagged "cutout_stencil". The worker returns itself as its base download
 * worker's JSON handler, and accept does all the work. Each group and stencil is looked up by id:
 * absent ids become new entries, while existing ones are rewritten only when versionCode differs
 * from the stored summary. Results gather in four lists and are written after the walk: batch
 * calls first, then new stencils one by one with an update fallback.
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

import app.sticker.model.ImageEntry;
import app.sticker.model.ProductEntry;

public class CutoutStencilConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter {
    public CutoutStencilConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private final String tag = "CutoutStencilConfigParserWorker";

    /**
     * Returns this worker itself, so the accept method below is the handler the base download
     * worker receives.
     */
    @Override
    protected JsonFilter getUpdateHandler() {
        return this;
    }

    /**
     * Returns false when either argument is null, no DAO is available, the group array is missing,
     * or the batch write throws; otherwise it returns true, even if single stencil inserts failed.
     * The walk itself has no try block, so a missing required key throws out of accept before
     * anything is written.
     */
    @Override
    public boolean accept(JSONObject jsonObject, Context context) {
        if (jsonObject == null || context == null)
            return false;

        StickerDao stickerDao = DownloadDbManager.getInstance(context).getDao();
        if (stickerDao == null)
            return false;

        JSONArray jsonArray = jsonObject.getJSONArray("cutoutStencilGroup");
        if (jsonArray == null)
            return false;

        // Inserts and updates are collected separately because they go to different DAO calls
        // after the walk.
        List<ImageEntry> imageEntryList = new ArrayList<>();
        List<ImageEntry> imageEntryListForUpdate = new ArrayList<>();
        List<ProductEntry> productEntryList = new ArrayList<>();
        List<ProductEntry> productEntryListForUpdate = new ArrayList<>();

        int arraySize = jsonArray.size();
        for (int m = 0; m < arraySize; m++) {
            JSONObject cutoutGroupObject = jsonArray.getJSONObject(m);
            if (cutoutGroupObject == null)
                continue;
            // The id must be present for the unboxing to succeed; it is read as an int and widened
            // to long, so ids are limited to the int range.
            long groupId = cutoutGroupObject.getInteger("id").intValue();
            // The group's name comes from the key "cutoutStencilGroup" inside each group object,
            // not from "name". Every new stencil below stores this value as its path, whether or
            // not the group changed.
            String groupName = cutoutGroupObject.getString("cutoutStencilGroup");
            String groupVersionCode = cutoutGroupObject.getString("versionCode");
            ImageEntry groupFromDb = stickerDao.getImageEntry(groupId);
            // Unknown group id: a new entry is built. needPay equal to 1 sets the hidden flag, and
            // any other value clears it. bgColor goes to mimeType, enName to caption, thumbPath to
            // note, storeImg to thumbnailUrl and position to rotation. enabled starts false and
            // fileSize is set to 1.
            if (groupFromDb == null) {
                boolean groupNeedsPay = cutoutGroupObject.getInteger("needPay").intValue() == 1;
                int groupPosition = cutoutGroupObject.getInteger("position");
                String groupThumbPath = cutoutGroupObject.getString("thumbPath");
                String groupStoreImg = cutoutGroupObject.getString("storeImg");
                String color = cutoutGroupObject.getString("bgColor");
                String enName = cutoutGroupObject.getString("enName");
                ImageEntry groupEntry = new ImageEntry(groupId, "cutout_stencil", groupName);
                groupEntry.setCaption(enName);
                groupEntry.setSummary(groupVersionCode);
                groupEntry.setHidden(groupNeedsPay);
                groupEntry.setMimeType(color);
                groupEntry.setNote(groupThumbPath);
                groupEntry.setThumbnailUrl(groupStoreImg);
                groupEntry.setEnabled(false);
                groupEntry.setFileSize(1);
                groupEntry.setRotation(groupPosition);
                imageEntryList.add(groupEntry);
            } else {
                // Known group: the stored summary is the last versionCode seen. With stored "2"
                // and config "3" the row is refreshed and queued for update; with equal strings
                // nothing happens. The hidden and enabled flags keep their stored values.
                String storedGroupVersion = groupFromDb.getSummary();
                if (!storedGroupVersion.equals(groupVersionCode)) {
                    int groupPosition = cutoutGroupObject.getInteger("position");
                    String groupThumbPath = cutoutGroupObject.getString("thumbPath");
                    String groupStoreImg = cutoutGroupObject.getString("storeImg");
                    String color = cutoutGroupObject.getString("bgColor");
                    String enName = cutoutGroupObject.getString("enName");
                    groupFromDb.setCaption(enName);
                    groupFromDb.setSummary(groupVersionCode);
                    groupFromDb.setNote(groupThumbPath);
                    groupFromDb.setThumbnailUrl(groupStoreImg);
                    groupFromDb.setRotation(groupPosition);
                    groupFromDb.setFileSize(1);
                    groupFromDb.setMimeType(color);
                    imageEntryListForUpdate.add(groupFromDb);
                }
            }
            // Stencils are processed even for unchanged groups; a group without a "cutoutStencil"
            // array skips only its stencils.
            JSONArray stencilArray = cutoutGroupObject.getJSONArray("cutoutStencil");
            if (stencilArray == null)
                continue;
            int size = stencilArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject entityObj = stencilArray.getJSONObject(i);
                if (entityObj == null)
                    continue;

                long stencilId = entityObj.getInteger("id").intValue();
                String stencilName = entityObj.getString("name");
                String stencilVersionCode = entityObj.getString("versionCode");
                // Stencils follow the same rule as groups: look up by id, refresh on a versionCode
                // change, create when absent.
                ProductEntry stencilFromDb = stickerDao.getProductEntry(stencilId);
                if (stencilFromDb != null) {
                    String storedStencilVersion = stencilFromDb.getSummary();
                    // Every int field read in this branch must be present, because each getInteger
                    // result is unboxed into an int; one missing key throws out of accept and
                    // nothing is written.
                    if (!storedStencilVersion.equals(stencilVersionCode)) {
                        int stencilPosition = entityObj.getInteger("position");
                        String stencilThumbPath = entityObj.getString("thumbPath");
                        String stencilDownloadPath = entityObj.getString( "downloadPath");
                        int hasPay = entityObj.getInteger("needPay");
                        String cutoutGroupName = entityObj.getString("cutoutGroupName");
                        String cutoutThumbPath = entityObj.getString("cutoutThumbPath");
                        String cutoutThumbHigh = entityObj.getString("cutoutThumbHigh");
                        String cutoutCoverPath = entityObj.getString("cutoutCoverPath");
                        String cutoutBackgroundPath = entityObj.getString( "cutoutBackgroundPath");
                        int cutoutX = entityObj.getInteger("cutoutX");
                        int cutoutY = entityObj.getInteger("cutoutY");
                        int isCutoutTransparent = entityObj.getInteger( "isCutoutTransparent");
                        int isBackgroundColor = entityObj.getInteger("isBackgroundColor");
                        String cutoutBackgroundColor = entityObj.getString("cutoutBackgroundColor");
                        int cutoutWidth = entityObj.getInteger("cutoutWidth");
                        int cutoutHeight = entityObj.getInteger("cutoutHeight");
                        int cutoutScale = entityObj.getInteger("cutoutScale");
                        String cutoutFilterName = entityObj.getString("cutoutFilterName");
                        int cutoutStrokePosition = entityObj.getInteger("cutoutStrokePosition");
                        String cutoutCoverLocalPath = entityObj.getString("cutoutCoverLocalPath");
                        String cutoutBackgroundLocalPath = entityObj.getString( "cutoutBackgroundLocalPath");
                        String cutoutCoverName = entityObj.getString("cutoutCoverName");
                        String cutoutBackgroundName = entityObj.getString("cutoutBackgroundName");
                        String cutoutThumbName = entityObj.getString("cutoutThumbName");
                        String cutoutThumbLocalPath = entityObj.getString("cutoutThumbLocalPath");
                        int isCutoutCenter = entityObj.getInteger("isCutoutCenter");
                        int cutoutStrokeColorPosition = entityObj.getInteger("cutoutStrokeColorPosition");
                        String cutoutStrokeColor = entityObj.getString("cutoutStrokeColor");
                        int cutoutRotate = entityObj.getInteger("cutoutRotate");
                        int isCutoutShow = entityObj.getInteger("isCutoutShow");
                        int isHot = entityObj.getInteger("isHot");
                        // The JSON fields map onto differently named columns. cutoutCoverPath is
                        // stored in both name and barcode; cutoutX goes to weight, cutoutY to
                        // width, position to height, cutoutWidth to stock and cutoutHeight to
                        // reorderLevel. For example, cutoutX 40 with cutoutY 60 stores weight 40
                        // and width 60.
                        stencilFromDb.setSummary(stencilVersionCode);
                        stencilFromDb.setNote(stencilThumbPath);
                        stencilFromDb.setName(cutoutCoverPath);
                        stencilFromDb.setHeight(stencilPosition);
                        // Each boolean column is true only when its JSON value is exactly 1:
                        // needPay sets featured, isCutoutTransparent sets available,
                        // isBackgroundColor sets discounted, isCutoutCenter sets taxable,
                        // isCutoutShow sets visible and isHot sets onSale.
                        stencilFromDb.setFeatured(hasPay == 1);
                        stencilFromDb.setTitle(cutoutGroupName);
                        stencilFromDb.setThumbnail(cutoutThumbPath);
                        stencilFromDb.setDescription(cutoutThumbHigh);
                        stencilFromDb.setBarcode(cutoutCoverPath);
                        stencilFromDb.setImageUrl(cutoutBackgroundPath);
                        stencilFromDb.setWeight(cutoutX);
                        stencilFromDb.setWidth(cutoutY);
                        stencilFromDb.setAvailable( isCutoutTransparent == 1);
                        stencilFromDb.setDiscounted(isBackgroundColor == 1);
                        stencilFromDb.setBrand(cutoutBackgroundColor);
                        stencilFromDb.setStock(cutoutWidth);
                        stencilFromDb.setReorderLevel(cutoutHeight);
                        stencilFromDb.setRating(cutoutScale);
                        stencilFromDb.setSize(cutoutFilterName);
                        stencilFromDb.setDepth(cutoutStrokePosition);
                        stencilFromDb.setModel(cutoutCoverName);
                        stencilFromDb.setManufacturer(cutoutBackgroundName);
                        stencilFromDb.setMaterial(cutoutThumbName);
                        stencilFromDb.setTaxable( isCutoutCenter == 1);
                        stencilFromDb.setQuantity(cutoutStrokeColorPosition);
                        stencilFromDb.setSku(cutoutStrokeColor);
                        stencilFromDb.setSortOrder(cutoutRotate);
                        stencilFromDb.setVisible(isCutoutShow == 1);
                        stencilFromDb.setOnSale(isHot==1);
                        // Enabled, priority, path and the local path columns (color, origin,
                        // category) are not touched on update and keep their stored values.
                        productEntryListForUpdate.add(stencilFromDb);
                    }
                } else {
                    int stencilPosition = entityObj.getInteger("position");
                    String stencilThumbPath = entityObj.getString("thumbPath");
                    String stencilDownloadPath = entityObj.getString( "downloadPath");
                    int hasPay = entityObj.getInteger("needPay");
                    String cutoutGroupName = entityObj.getString("cutoutGroupName");
                    String cutoutThumbPath = entityObj.getString("cutoutThumbPath");
                    String cutoutThumbHigh = entityObj.getString("cutoutThumbHigh");
                    String cutoutCoverPath = entityObj.getString("cutoutCoverPath");
                    String cutoutBackgroundPath = entityObj.getString( "cutoutBackgroundPath");
                    int cutoutX = entityObj.getInteger("cutoutX");
                    int cutoutY = entityObj.getInteger("cutoutY");
                    int isCutoutTransparent = entityObj.getInteger( "isCutoutTransparent");
                    int isBackgroundColor = entityObj.getInteger("isBackgroundColor");
                    String cutoutBackgroundColor = entityObj.getString("cutoutBackgroundColor");
                    int cutoutWidth = entityObj.getInteger("cutoutWidth");
                    int cutoutHeight = entityObj.getInteger("cutoutHeight");
                    int cutoutScale = entityObj.getInteger("cutoutScale");
                    String cutoutFilterName = entityObj.getString("cutoutFilterName");
                    int cutoutStrokePosition = entityObj.getInteger("cutoutStrokePosition");
                    String cutoutCoverLocalPath = entityObj.getString("cutoutCoverLocalPath");
                    String cutoutBackgroundLocalPath = entityObj.getString( "cutoutBackgroundLocalPath");
                    String cutoutCoverName = entityObj.getString("cutoutCoverName");
                    String cutoutBackgroundName = entityObj.getString("cutoutBackgroundName");
                    String cutoutThumbName = entityObj.getString("cutoutThumbName");
                    String cutoutThumbLocalPath = entityObj.getString("cutoutThumbLocalPath");
                    int isCutoutCenter = entityObj.getInteger("isCutoutCenter");
                    int cutoutStrokeColorPosition = entityObj.getInteger("cutoutStrokeColorPosition");
                    String cutoutStrokeColor = entityObj.getString("cutoutStrokeColor");
                    int cutoutRotate = entityObj.getInteger("cutoutRotate");
                    int isCutoutShow = entityObj.getInteger("isCutoutShow");
                    int isHot = entityObj.getInteger("isHot");
                    // A new stencil gets the group name as its path, enabled false and priority 1.
                    // Beyond what the update branch sets, it also fills the local path columns:
                    // color from cutoutCoverLocalPath, origin from cutoutBackgroundLocalPath and
                    // category from cutoutThumbLocalPath.
                    ProductEntry stencilEntry = new ProductEntry(stencilId, "cutout_stencil", stencilName);
                    stencilEntry.setSummary(stencilVersionCode);
                    stencilEntry.setFeatured(hasPay == 1);
                    stencilEntry.setPath(groupName);
                    stencilEntry.setName(cutoutCoverPath);
                    stencilEntry.setNote(stencilThumbPath);
                    stencilEntry.setEnabled(false);
                    stencilEntry.setPriority(1);
                    stencilEntry.setTitle(cutoutGroupName);
                    stencilEntry.setHeight(stencilPosition);
                    stencilEntry.setThumbnail(cutoutThumbPath);
                    stencilEntry.setDescription(cutoutThumbHigh);
                    stencilEntry.setBarcode(cutoutCoverPath);
                    stencilEntry.setImageUrl(cutoutBackgroundPath);
                    stencilEntry.setWeight(cutoutX);
                    stencilEntry.setWidth(cutoutY);
                    stencilEntry.setAvailable( isCutoutTransparent == 1);
                    stencilEntry.setDiscounted(isBackgroundColor == 1);
                    stencilEntry.setBrand(cutoutBackgroundColor);
                    stencilEntry.setStock(cutoutWidth);
                    stencilEntry.setReorderLevel(cutoutHeight);
                    stencilEntry.setRating(cutoutScale);
                    stencilEntry.setSize(cutoutFilterName);
                    stencilEntry.setDepth(cutoutStrokePosition);
                    stencilEntry.setColor(cutoutCoverLocalPath);
                    stencilEntry.setOrigin(cutoutBackgroundLocalPath);
                    stencilEntry.setModel(cutoutCoverName);
                    stencilEntry.setManufacturer(cutoutBackgroundName);
                    stencilEntry.setMaterial(cutoutThumbName);
                    stencilEntry.setCategory(cutoutThumbLocalPath);
                    stencilEntry.setTaxable( isCutoutCenter == 1);
                    stencilEntry.setQuantity(cutoutStrokeColorPosition);
                    stencilEntry.setSku(cutoutStrokeColor);
                    stencilEntry.setSortOrder(cutoutRotate);
                    stencilEntry.setVisible(isCutoutShow == 1);
                    stencilEntry.setOnSale(isHot==1);
                    productEntryList.add(stencilEntry);
                }
            }
        }
        // Group inserts, group updates and stencil updates run first as one step. If any of them
        // throws, the method returns false and none of the collected new stencils are inserted.
        try {
            stickerDao.insertImageEntries(imageEntryList);
            stickerDao.updateImageEntries(imageEntryListForUpdate);
            stickerDao.updateProductEntries(productEntryListForUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // New stencils are inserted singly so that one failing insert does not block the others.
        // After a failure the row is looked up again: if one with the same id exists, the fresh
        // entry replaces it by update; otherwise the stencil is skipped without changing the
        // result.
        for (ProductEntry productEntry : productEntryList) {
            try {
                stickerDao.insertProductEntry(productEntry);
            } catch (Exception e) {
                e.printStackTrace();
                // insert failed: update instead if the entry already exists
                ProductEntry checkProductEntry = stickerDao.getProductEntry( productEntry.getId());
                if (checkProductEntry != null) {
                    stickerDao.updateProductEntry(productEntry);
                }
            }
        }

        // true reports only that the batch step succeeded; stencils skipped in the loop above do
        // not change it.
        return true;
    }
}
