/*
 * Downloads the thumbnail, cover and background images of one "cutout_stencil" product in a
 * WorkManager job and records the results on its database row. enqueue turns an Entry into input
 * data (two full remote URLs, the entry name and its type string) and schedules the job on
 * DownloadWorkManager with a connected-network constraint. executeWork, the override of
 * BaseDownLoadWork, reads that data back and loads the product through StickerDao. It then fetches
 * each image, publishes progress and writes a success or failure state back through updateProduct.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.util.AppConfig;
import common.PathUtils;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;

import app.sticker.model.Entry;
import app.sticker.model.FileInfo;
import app.sticker.model.ProductEntry;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import workmanager.DownloadWorkManager;
import androidx.work.WorkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 下载多文件任务类
 */

public class DownLoadMultipleFileWork extends BaseDownLoadWork{

    private final String tag="DownLoadMultipleFileWork";

    public DownLoadMultipleFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the request for one entry and returns the LiveData that tracks it by request id. With
     * isChina set, "key-uri" and "downloadPathCdn" point at the same host; otherwise they use
     * different hosts. The entry name becomes both the request tag and the "downloadPath" value
     * that executeWork uses to look up the product row.
     */
    public static LiveData<WorkInfo> enqueue(@NonNull Context context, Entry entry){
        String keyUrl;
        String cdnUrl;
        if (AppConfig.isChina){
            keyUrl = PathUtils.serverUrl("https://assets-cn.storage.example/")+"photolib/"+entry.getName();
            cdnUrl = PathUtils.serverUrl("https://assets-cn.storage.example/")+"photolib/"+entry.getName();
        }else{
            keyUrl = PathUtils.serverUrl("https://assets-intl.storage.example/")+"photolib/"+entry.getName();
            cdnUrl = PathUtils.serverUrl("https://cdn.photos.example/")+"photolib/"+entry.getName();
        }
        Context appContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data inputData = new Data.Builder()
                .putString("key-uri", keyUrl)
                .putString("downloadPathCdn", cdnUrl)
                .putString("downloadPath", entry.getName())
                .putString("downloadType",entry.getKey())
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadMultipleFileWork.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag(entry.getName())
                .build();
        DownloadWorkManager workManager = DownloadWorkManager.getInstance(appContext);
        workManager.enqueue(request);
        return workManager.getWorkInfoByIdLiveData(request.getId());
    }

    /**
     * Fails when "key-uri", "downloadPath" or "downloadType" is missing or the DAO is null.
     * "downloadPathCdn" is not part of that check. The per-image URLs are rebuilt from each
     * image's own path rather than taken from the input URLs.
     */
    @NonNull
    @Override
    protected Result executeWork(@NonNull OkHttpClient httpClient, Context appContext) {
        Data inputData = getInputData();
        String keyPath = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String keyPathCdn = inputData.getString("downloadPathCdn");
        if (keyPath ==null||downloadPath==null||downloadType==null){
            return Result.failure();
        }
        StickerDao stickerDao = DownloadDbManager.getInstance(appContext).getDao();
        if (stickerDao==null){
            return Result.failure();
        }
        if (downloadType.equals("cutout_stencil")){
            ProductEntry entry = stickerDao.getProduct(downloadPath);
            // Each FileInfo pairs a target file with a remote path and a slot number 0, 1 or 2.
            // The slot comes back through getSize and decides which entry field stores the saved
            // path.
            List<FileInfo> downLoadList = new ArrayList<>();
            if (entry!=null){
                // Thumbnail slot: getThumbnail is the remote path, getMaterial names the target
                // file, and getCategory holds the path saved by an earlier successful run. That
                // earlier file is deleted before the item is queued, and with no thumbnail path
                // the slot is not queued at all.
                File thumbFile = prepareNamedFile(appContext,entry,entry.getMaterial());
                FileInfo thumbInfo = new FileInfo(thumbFile, entry.getThumbnail(),0);
                if (!TextUtils.isEmpty(entry.getThumbnail())){
                    if (TextUtils.isEmpty(entry.getCategory())){
                        downLoadList.add(thumbInfo);
                    }else {
                        File tempFile = new File(entry.getCategory());
                        if (tempFile.exists()){
                            tempFile.delete();
                        }
                        downLoadList.add(thumbInfo);
                    }
                }


                // Cover slot follows the same pattern, with getBarcode as the remote path,
                // getModel as the file name and getColor as the earlier saved path.
                File coverFile = prepareNamedFile(appContext,entry,entry.getModel());
                FileInfo coverInfo = new FileInfo(coverFile, entry.getBarcode(),1);
                if (!TextUtils.isEmpty(entry.getBarcode())){
                    if (TextUtils.isEmpty(entry.getColor())){
                        downLoadList.add(coverInfo);
                    }else {
                        File tempFile = new File(entry.getColor());
                        if (tempFile.exists()){
                            tempFile.delete();
                        }
                        downLoadList.add(coverInfo);
                    }
                }


                // Unlike the other two slots, the background is queued whatever getImageUrl holds.
                // An empty path is skipped by the loop below and counts as not downloaded.
                File backgroundFile = prepareNamedFile(appContext,entry,entry.getManufacturer());
                FileInfo backgroundInfo = new FileInfo(backgroundFile, entry.getImageUrl(),2);
                if (TextUtils.isEmpty(entry.getOrigin())){
                    downLoadList.add(backgroundInfo);
                }else {
                    File tempFile = new File(entry.getOrigin());
                    if (tempFile.exists()){
                        tempFile.delete();
                    }
                    downLoadList.add(backgroundInfo);
                }

                // One builder is reused for every progress update, so each put overwrites the
                // previous value under the same key.
                Data.Builder builder = new Data.Builder();
                int sucCount=0;
                for (int i=0;i<downLoadList.size();i++){
                    FileInfo fileInfo = downLoadList.get(i);
                    File mInputFile = fileInfo.getFile();
                    String path = fileInfo.getName();
                    // Items with no file or an empty path are not downloaded and add nothing to
                    // sucCount. Each download tries the first host and retries once on a second
                    // host chosen by isChina.
                    if (mInputFile!=null&&!TextUtils.isEmpty(path)){
                        boolean downoSuc = downloadFileWithoutProgress(httpClient,mInputFile, PathUtils.serverUrl(AppConfig.isChina ? "https://assets-cn.storage.example/" : "https://cdn.photos.example/")+"photolib/"+path);
                        if (!downoSuc){
                            downoSuc = downloadFileWithoutProgress(httpClient, mInputFile, PathUtils.serverUrl(AppConfig.isChina ? "https://assets-cn.storage.example/" : "https://assets-intl.storage.example/")+"photolib/"+path);
                        }
                        // The saved path goes into the field matching the slot, which is where a
                        // later run looks for the old file to delete.
                        if (downoSuc){
                            if (fileInfo.getSize()==0){
                                entry.setCategory(mInputFile.getPath());
                            }else if (fileInfo.getSize()==1){
                                entry.setColor(mInputFile.getPath());
                            }else if (fileInfo.getSize()==2){
                                entry.setOrigin(mInputFile.getPath());
                            }
                            sucCount=sucCount+1;
                        }
                    }
                    // Progress uses the index before this item is counted, so three items report
                    // 0, 33 and 66; this loop never publishes 100.
                    float fraction=(float) i*1.0f / (float) downLoadList.size();
                    int progress = (int) (fraction*100);
                    builder.putString("key-download-multiple-name",entry.getTitle());
                    builder.putInt("key-download-state",2);
                    builder.putInt("key-download-multiple-progress",progress);
                    setProgressAsync(builder.build());
                }
                // Only a complete set counts as success and stores priority 2, position 100 and
                // version 2. Any shortfall stores 1, 0 and 0, publishes state 3 and fails. In both
                // branches the paths saved for items that did download are written too.
                if (sucCount==downLoadList.size()){
                    entry.setPriority(2);
                    entry.setPosition(100);
                    entry.setVersion(2);
                    stickerDao.updateProduct(entry);
                    return  Result.success();
                }else {
                    entry.setPriority(1);
                    entry.setPosition(0);
                    entry.setVersion(0);
                    stickerDao.updateProduct(entry);
                    builder.putInt("key-download-state",3);
                    setProgressAsync(builder.build());
                    return  Result.failure();
                }

            }
        }
        // Reached when the type is not "cutout_stencil" or no product row matches downloadPath.
        return Result.failure();
    }
}
