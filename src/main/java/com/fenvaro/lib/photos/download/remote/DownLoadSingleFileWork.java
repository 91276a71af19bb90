/*
 * Downloads the single asset file of one catalog entry in a WorkManager job and writes the outcome
 * to its database row. enqueue schedules the job with the entry's name, type string and two
 * candidate URLs. executeWork reads these back and picks the matching StickerDao getter and
 * updater by the type string. It downloads into the file prepareFile returns, first from the
 * "downloadPathCdn" URL and then from "key-uri", and stores a success or failure state. Seven type
 * strings are handled; any other type fails without touching the database.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.util.AppConfig;
import common.PathUtils;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;

import app.sticker.model.ArticleEntry;
import app.sticker.model.ChannelEntry;
import app.sticker.model.DeviceEntry;
import app.sticker.model.EpisodeEntry;
import app.sticker.model.Entry;
import app.sticker.model.GameEntry;
import app.sticker.model.LiveEntry;
import app.sticker.model.VideoEntry;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import workmanager.DownloadWorkManager;
import androidx.work.WorkInfo;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * 下载单文件任务类
 *
 * 使用{@link DownloadDbManager} 存储下载任务信息
 *
 * 使用{@link  DownloadWorkManager} 分发下载任务
 *
 */

public class DownLoadSingleFileWork extends BaseDownLoadWork {

    public DownLoadSingleFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Uses the same input layout as the multi-file worker. With isChina set, both URLs share one
     * host; otherwise the CDN URL and the key URL come from different hosts. The request is tagged
     * with the entry name, and the returned LiveData is looked up by request id.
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
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadSingleFileWork.class)
                .setConstraints(constraints)
                .setInputData(inputData)
                .addTag(entry.getName())
                .build();
        DownloadWorkManager workManager = DownloadWorkManager.getInstance(appContext);
        workManager.enqueue(request);
        return workManager.getWorkInfoByIdLiveData(request.getId());
    }

    /**
     * Fails when "key-uri", "downloadPath" or "downloadType" is missing or the DAO is null;
     * "downloadPathCdn" is not part of that check.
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
        Entry entry = null;
        File file;

        // downloadPath holds the entry name given at enqueue and serves as the lookup key. Each
        // type string has its own getter, and an unknown type leaves entry null, which fails
        // below.
        if (downloadType.equals("sticker")) {
            entry = stickerDao.getSticker(downloadPath);
        }else if (downloadType.equals("free_background")) {
            entry = stickerDao.getFreeBackground(downloadPath);
        }else if (downloadType.equals("poster_cover")) {
            entry = stickerDao.getPosterCover(downloadPath);
        }else if (downloadType.equals("splicing_cover")) {
            entry = stickerDao.getSplicingCover(downloadPath);
        }else if (downloadType.equals("cutout_background")) {
            entry = stickerDao.getCutoutBackground(downloadPath);
        }else if (downloadType.equals("mosaic")) {
            entry = stickerDao.getMosaic(downloadPath);
        }else if (downloadType.equals("font")) {
            entry = stickerDao.getFont(downloadPath);
        }

        if (entry==null){
            return Result.failure();
        }
        // A null target file fails the work before any network call.
        file = prepareFile(appContext,entry);
        if (file==null){
            return Result.failure();
        }
        // The CDN URL is tried first, and the key URL only when that download fails; both write
        // into the same file.
        boolean downloadSuc =  downloadFile(httpClient, file, keyPathCdn);
        if (!downloadSuc){
            downloadSuc = downloadFile(httpClient, file, keyPath);
        }
        // Success marks the entry enabled and stores the local path as its URL. The casts below
        // require each DAO getter to return the matching subclass, for example ChannelEntry for
        // "free_background"; any other class throws ClassCastException. Every type except
        // "sticker" also gets the values 2, 100 and 2 before its update call.
        if (downloadSuc){
            entry.setEnabled(true);
            entry.setUrl(file.getPath());
            if (downloadType.equals("sticker")) {
                stickerDao.updateSticker((GameEntry) entry);
            }else if (downloadType.equals("free_background")) {
                ChannelEntry channelEntry = (ChannelEntry)entry;
                channelEntry.setOrder(2);
                channelEntry.setViews(100);
                channelEntry.setSubscribers(2);
                stickerDao.updateFreeBackground(channelEntry);
            }else if (downloadType.equals("poster_cover")) {
                EpisodeEntry episodeEntry = (EpisodeEntry)entry;
                episodeEntry.setEpisodeNumber(2);
                episodeEntry.setDurationSec(100);
                episodeEntry.setWatchCount(2);
                stickerDao.updatePosterCover(episodeEntry);
            }else if (downloadType.equals("splicing_cover")) {
                DeviceEntry deviceEntry = (DeviceEntry)entry;
                deviceEntry.setStorage(2);
                deviceEntry.setUptime(100);
                deviceEntry.setBatteryLevel(2);
                stickerDao.updateSplicingCover(deviceEntry);
            }else if (downloadType.equals("cutout_background")) {
                VideoEntry videoEntry = (VideoEntry)entry;
                videoEntry.setWidth(2);
                videoEntry.setOffset(100);
                videoEntry.setRetries(2);
                stickerDao.updateCutoutBackground(videoEntry);
            }else if (downloadType.equals("mosaic")) {
                LiveEntry liveEntry = (LiveEntry)entry;
                liveEntry.setChannel(2);
                liveEntry.setDelay(100);
                liveEntry.setViewerCount(2);
                stickerDao.updateMosaic(liveEntry);
            }else if (downloadType.equals("font")) {
                ArticleEntry articleEntry = (ArticleEntry)entry;
                articleEntry.setShares(2);
                articleEntry.setComments(100);
                articleEntry.setWordCount(2);
                stickerDao.updateFont(articleEntry);
            }
            return  Result.success();
        }else {
            // On failure, the "sticker" type writes nothing back. Each other type stores 1, 0 and
            // 0 through its own update call, in the same three fields the success branch sets to
            // 2, 100 and 2.
            if (downloadType.equals("sticker")) {
            }else if (downloadType.equals("free_background")) {
                ChannelEntry channelEntry = (ChannelEntry)entry;
                channelEntry.setOrder(1);
                channelEntry.setViews(0);
                channelEntry.setSubscribers(0);
                stickerDao.updateFreeBackground(channelEntry);
            }else if (downloadType.equals("poster_cover")) {
                EpisodeEntry episodeEntry = (EpisodeEntry)entry;
                episodeEntry.setEpisodeNumber(1);
                episodeEntry.setDurationSec(0);
                episodeEntry.setWatchCount(0);
                stickerDao.updatePosterCover(episodeEntry);
            }else if (downloadType.equals("splicing_cover")) {
                DeviceEntry deviceEntry = (DeviceEntry)entry;
                deviceEntry.setStorage(1);
                deviceEntry.setUptime(0);
                deviceEntry.setBatteryLevel(0);
                stickerDao.updateSplicingCover(deviceEntry);
            }else if (downloadType.equals("cutout_background")) {
                VideoEntry videoEntry = (VideoEntry)entry;
                videoEntry.setWidth(1);
                videoEntry.setOffset(0);
                videoEntry.setRetries(0);
                stickerDao.updateCutoutBackground(videoEntry);
            }else if (downloadType.equals("mosaic")) {
                LiveEntry liveEntry = (LiveEntry)entry;
                liveEntry.setChannel(1);
                liveEntry.setDelay(0);
                liveEntry.setViewerCount(0);
                stickerDao.updateMosaic(liveEntry);
            }else if (downloadType.equals("font")) {
                ArticleEntry articleEntry = (ArticleEntry)entry;
                articleEntry.setShares(1);
                articleEntry.setComments(0);
                articleEntry.setWordCount(0);
                stickerDao.updateFont(articleEntry);
            }
        }
        // Reached only after a failed download. State 3 is published as progress before the
        // failure result, so observers of the LiveData returned by enqueue can see it.
        Data.Builder builder = new Data.Builder();
        builder.putInt("key-download-state",3);
        setProgressAsync(builder.build());
        return Result.failure();

    }

}
