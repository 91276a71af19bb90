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

/**
 * Parses the "cutoutStencilGroup" config into group rows (ImageEntry) and stencil rows
 * (ProductEntry), tagged "cutout_stencil", using the same insert-or-update-on-version-change rule.
 */
public class CutoutStencilConfigParserWorker extends DownLoadConfigFileWorker implements JsonFilter {
    public CutoutStencilConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    private final String tag = "CutoutStencilConfigParserWorker";

    @Override
    protected JsonFilter getUpdateHandler() {
        return this;
    }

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

        List<ImageEntry> imageEntryList = new ArrayList<>();
        List<ImageEntry> imageEntryListForUpdate = new ArrayList<>();
        List<ProductEntry> productEntryList = new ArrayList<>();
        List<ProductEntry> productEntryListForUpdate = new ArrayList<>();

        int arraySize = jsonArray.size();
        for (int m = 0; m < arraySize; m++) {
            JSONObject cutoutGroupObject = jsonArray.getJSONObject(m);
            if (cutoutGroupObject == null)
                continue;
            // The id is truncated to int before widening to long; a missing "id" throws.
            long audioEntityIndex = cutoutGroupObject.getInteger("id").intValue();
            // The group name is read from the key "cutoutStencilGroup" inside each group object,
            // not from "name".
            String audioEntityName = cutoutGroupObject.getString("cutoutStencilGroup");
            String audioEntityVersionCode = cutoutGroupObject.getString("versionCode");
            // A null result means the group is new; otherwise it is rewritten only when the
            // versionCode string differs.
            ImageEntry musicFromDb = stickerDao.getImageEntry(audioEntityIndex);
            if (musicFromDb == null) {
                // Only a needPay value of 1 marks the group as paid.
                boolean audioEntityHasPay = cutoutGroupObject.getInteger("needPay").intValue() == 1;
                int audioEntityPosition = cutoutGroupObject.getInteger("position");
                String audioEntityThumbPath = cutoutGroupObject.getString("thumbPath");
                String audioEntityStoreImg = cutoutGroupObject.getString("storeImg");
                String color = cutoutGroupObject.getString("bgColor");
                String enName = cutoutGroupObject.getString("enName");
                ImageEntry audioEntry = new ImageEntry(audioEntityIndex, "cutout_stencil", audioEntityName);
                audioEntry.setCaption(enName);
                audioEntry.setSummary(audioEntityVersionCode);
                audioEntry.setHidden(audioEntityHasPay);
                audioEntry.setMimeType(color);
                audioEntry.setNote(audioEntityThumbPath);
                audioEntry.setThumbnailUrl(audioEntityStoreImg);
                audioEntry.setEnabled(false);
                audioEntry.setFileSize(1);
                audioEntry.setRotation(audioEntityPosition);
                imageEntryList.add(audioEntry);
            } else {
                // A stored null versionCode would throw at equals.
                String audioStr = musicFromDb.getSummary();
                if (!audioStr.equals(audioEntityVersionCode)) {
                    int audioEntityPosition = cutoutGroupObject.getInteger("position");
                    String audioEntityThumbPath = cutoutGroupObject.getString("thumbPath");
                    String audioEntityStoreImg = cutoutGroupObject.getString("storeImg");
                    String color = cutoutGroupObject.getString("bgColor");
                    String enName = cutoutGroupObject.getString("enName");
                    // Updating keeps the stored name, needPay and downloaded values.
                    musicFromDb.setCaption(enName);
                    musicFromDb.setSummary(audioEntityVersionCode);
                    musicFromDb.setNote(audioEntityThumbPath);
                    musicFromDb.setThumbnailUrl(audioEntityStoreImg);
                    musicFromDb.setRotation(audioEntityPosition);
                    musicFromDb.setFileSize(1);
                    musicFromDb.setMimeType(color);
                    imageEntryListForUpdate.add(musicFromDb);
                }
            }
            // Stencils are checked even when their group is unchanged, each against its own
            // versionCode.
            JSONArray cutoutBackgroundArray = cutoutGroupObject.getJSONArray("cutoutStencil");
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
                // Stencil ids are looked up in the ProductEntry table, apart from group ids.
                ProductEntry videoEntry = stickerDao.getProductEntry(videoEntityIndex);
                if (videoEntry != null) {
                    String videoStr = videoEntry.getSummary();
                    if (!videoStr.equals(videoEntityVersionCode)) {
                        // Every int here unboxes a possibly missing JSON value; any absent numeric
                        // key throws and ends the whole parse.
                        int videoEntityPosition = entityObj.getInteger("position");
                        String videoEntityThumbPath = entityObj.getString("thumbPath");
                        String videoEntityDownloadPath = entityObj.getString( "downloadPath");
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
                        // The local paths are read here, but on this update path they are not
                        // written to the row, so the stored local paths remain unchanged.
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
                        videoEntry.setSummary(videoEntityVersionCode);
                        videoEntry.setNote(videoEntityThumbPath);
                        // The download path is taken from "cutoutCoverPath", not from
                        // "downloadPath", both here and for new stencils.
                        videoEntry.setName(cutoutCoverPath);
                        videoEntry.setHeight(videoEntityPosition);
                        videoEntry.setFeatured(hasPay == 1);
                        videoEntry.setTitle(cutoutGroupName);
                        videoEntry.setThumbnail(cutoutThumbPath);
                        videoEntry.setDescription(cutoutThumbHigh);
                        videoEntry.setBarcode(cutoutCoverPath);
                        videoEntry.setImageUrl(cutoutBackgroundPath);
                        videoEntry.setWeight(cutoutX);
                        videoEntry.setWidth(cutoutY);
                        // Each is* integer becomes a boolean that is true only for the value 1.
                        videoEntry.setAvailable( isCutoutTransparent == 1);
                        videoEntry.setDiscounted(isBackgroundColor == 1);
                        videoEntry.setBrand(cutoutBackgroundColor);
                        videoEntry.setStock(cutoutWidth);
                        videoEntry.setReorderLevel(cutoutHeight);
                        videoEntry.setRating(cutoutScale);
                        videoEntry.setSize(cutoutFilterName);
                        videoEntry.setDepth(cutoutStrokePosition);
                        videoEntry.setModel(cutoutCoverName);
                        videoEntry.setManufacturer(cutoutBackgroundName);
                        videoEntry.setMaterial(cutoutThumbName);
                        videoEntry.setTaxable( isCutoutCenter == 1);
                        videoEntry.setQuantity(cutoutStrokeColorPosition);
                        videoEntry.setSku(cutoutStrokeColor);
                        videoEntry.setSortOrder(cutoutRotate);
                        videoEntry.setVisible(isCutoutShow == 1);
                        videoEntry.setOnSale(isHot==1);
                        productEntryListForUpdate.add(videoEntry);
                    }
                } else {
                    // A new stencil sets every field, including the local paths and file names,
                    // and is marked as not downloaded with status 1.
                    int videoEntityPosition = entityObj.getInteger("position");
                    String videoEntityThumbPath = entityObj.getString("thumbPath");
                    String videoEntityDownloadPath = entityObj.getString( "downloadPath");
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
                    ProductEntry videoEntry1 = new ProductEntry(videoEntityIndex, "cutout_stencil", videoEntityName);
                    videoEntry1.setSummary(videoEntityVersionCode);
                    videoEntry1.setFeatured(hasPay == 1);
                    // The group name comes from the enclosing group object.
                    videoEntry1.setPath(audioEntityName);
                    videoEntry1.setName(cutoutCoverPath);
                    videoEntry1.setNote(videoEntityThumbPath);
                    videoEntry1.setEnabled(false);
                    videoEntry1.setPriority(1);
                    videoEntry1.setTitle(cutoutGroupName);
                    videoEntry1.setHeight(videoEntityPosition);
                    videoEntry1.setThumbnail(cutoutThumbPath);
                    videoEntry1.setDescription(cutoutThumbHigh);
                    videoEntry1.setBarcode(cutoutCoverPath);
                    videoEntry1.setImageUrl(cutoutBackgroundPath);
                    videoEntry1.setWeight(cutoutX);
                    videoEntry1.setWidth(cutoutY);
                    videoEntry1.setAvailable( isCutoutTransparent == 1);
                    videoEntry1.setDiscounted(isBackgroundColor == 1);
                    videoEntry1.setBrand(cutoutBackgroundColor);
                    videoEntry1.setStock(cutoutWidth);
                    videoEntry1.setReorderLevel(cutoutHeight);
                    videoEntry1.setRating(cutoutScale);
                    videoEntry1.setSize(cutoutFilterName);
                    videoEntry1.setDepth(cutoutStrokePosition);
                    videoEntry1.setColor(cutoutCoverLocalPath);
                    videoEntry1.setOrigin(cutoutBackgroundLocalPath);
                    videoEntry1.setModel(cutoutCoverName);
                    videoEntry1.setManufacturer(cutoutBackgroundName);
                    videoEntry1.setMaterial(cutoutThumbName);
                    videoEntry1.setCategory(cutoutThumbLocalPath);
                    videoEntry1.setTaxable( isCutoutCenter == 1);
                    videoEntry1.setQuantity(cutoutStrokeColorPosition);
                    videoEntry1.setSku(cutoutStrokeColor);
                    videoEntry1.setSortOrder(cutoutRotate);
                    videoEntry1.setVisible(isCutoutShow == 1);
                    videoEntry1.setOnSale(isHot==1);
                    productEntryList.add(videoEntry1);
                }
            }
        }
        // The batch writes come before the stencil inserts; any failure here returns false, and no
        // new stencils are inserted.
        try {
            stickerDao.insertImageEntries(imageEntryList);
            stickerDao.updateImageEntries(imageEntryListForUpdate);
            stickerDao.updateProductEntries(productEntryListForUpdate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Stencils are inserted one by one so a single failure does not skip the others.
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

        return true;
    }
}
