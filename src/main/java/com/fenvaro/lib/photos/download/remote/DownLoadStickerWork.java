/*
 * Downloads every sticker image of one sticker group, plus the group cover, in a WorkManager job
 * and records them in the database. enqueue schedules the job with only the group name.
 * executeWork loads the group and its stickers through StickerDao; when the group has no sticker
 * rows yet, it first calls fetchStickerList to fetch and insert them from a remote sticker.json.
 * downloadGroupCover then sets the cover path on the in-memory group, and the sticker loop
 * downloads each missing file while publishing progress. Only after every sticker succeeds are the
 * stickers and the group, now enabled and stamped with the current time, written back.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.PathUtils;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;

import files.FileNameUtils;
import files.FileUtils;

import app.sticker.model.GameEntry;
import app.sticker.model.PlaylistEntry;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import workmanager.DownloadWorkManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载贴图
 */

public class DownLoadStickerWork  extends BaseDownLoadWork{

    public DownLoadStickerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns nothing, unlike the entry workers; the job can still be found through its group-name
     * tag.
     */
    public static void enqueue(@NonNull  Context context, String groupName){
        Context appContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Data inputData = new Data.Builder()
                .putString("groupName", groupName)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadStickerWork.class)
                .setConstraints(constraints)
                .addTag(groupName)
                .setInputData(inputData)
                .build();
        DownloadWorkManager workManager = DownloadWorkManager.getInstance(appContext);
        workManager.enqueue(request);
    }

    /**
     * A missing group name, DAO or group row returns success rather than failure, so the job ends
     * with nothing downloaded and nothing written.
     */
    @NonNull
    @Override
    protected Result executeWork(@NonNull OkHttpClient httpClient,@NonNull Context appContext) {
        Data inputData = getInputData();
        String groupName = inputData.getString("groupName");
        StickerDao stickerDao = DownloadDbManager.getInstance(appContext).getDao();
        if (groupName==null||stickerDao==null){
            return  Result.success();
        }
        List<GameEntry> stickerList = stickerDao.getStickersByGroup(groupName);
        PlaylistEntry group = stickerDao.getStickerGroup(groupName);
        if (group==null){
            return  Result.success();
        }
        // An empty sticker list triggers one fetch. If the fetch fails, the job fails; otherwise
        // the list is reread so the newly inserted rows are downloaded.
        if (stickerList.isEmpty()){
            if (!fetchStickerList(groupName,stickerDao)){
                return  Result.failure();
            }
            stickerList = stickerDao.getStickersByGroup(groupName);
        }
        // The cover result is not checked. Its path is set on group and persisted only by
        // updateStickerGroup at the end, so any early return below leaves it unsaved.
        downloadGroupCover(httpClient,appContext,group);

        final int totalAmount = stickerList.size();
        Data.Builder builder = new Data.Builder();
        int successCount = 0;
        for (int i = 0; i < totalAmount; i++) {
            GameEntry sticker = stickerList.get(i);
            File mInputFile;
            // A sticker is downloaded when it is not enabled yet, or when it is enabled but the
            // file at its stored URL is gone; otherwise downoSuc stays true and nothing is
            // fetched. Each download uses the base URL and retries once on the fallback base URL.
            String cdnUrl = PathUtils.getBaseUrl()+sticker.getName();
            boolean downoSuc = true;
            if (!sticker.isEnabled()){
                mInputFile = prepareFile(appContext, sticker);
                if (mInputFile == null) {
                    return Result.failure();
                }
                downoSuc = downloadFile(httpClient, mInputFile, cdnUrl);
                if (!downoSuc){
                    downoSuc = downloadFile(httpClient, mInputFile, PathUtils.getFallbackBaseUrl()+sticker.getName());
                }
                if (downoSuc){
                    sticker.setEnabled(true);
                    sticker.setUrl(mInputFile.getPath());
                }
            }else {
                File tempFile = new File(sticker.getUrl());
                if (!tempFile.exists()){
                    mInputFile = prepareFile(appContext, sticker);
                    if (mInputFile == null) {
                        return Result.failure();
                    }
                    downoSuc = downloadFile(httpClient, mInputFile, cdnUrl);
                    if (!downoSuc){
                        downoSuc = downloadFile(httpClient, mInputFile, PathUtils.getFallbackBaseUrl()+sticker.getName());
                    }
                    if (downoSuc){
                        sticker.setEnabled(true);
                        sticker.setUrl(mInputFile.getPath());
                    }
                }
            }
            // The first failed sticker ends the job at once. Stickers already handled in this run
            // keep their changes only in memory, because updateStickers below is never reached.
            if (!downoSuc) {
                return Result.failure();
            }
            ++successCount;
            builder.putString("key-download-group-name", groupName);
            builder.putInt("key-download-state", 2);
            // Progress is the number finished so far over the total, as a float percentage: with 4
            // stickers it reports 25, 50, 75 and 100.
            float fraction = (float) successCount*1.0f / (float) totalAmount;
            builder.putFloat("key-download-progress", fraction*100);
            setProgressAsync(builder.build());
        }
        // All stickers are written in one call. If the list is still empty after fetching, the
        // loop is skipped and the group is marked enabled anyway.
        stickerDao.updateStickers(stickerList);
        group.setEnabled(true);
        group.setDurationMs(System.currentTimeMillis());
        stickerDao.updateStickerGroup(group);
        return Result.success();
    }

    /**
     * Fetches sticker.json for the group, first from the CDN and then from the backup host, and
     * inserts one row per entry. Returns true if any response body and its entries were parsed.
     */
    private boolean fetchStickerList(String groupName,StickerDao stickerDao){

        // Builds its own client here instead of using the one executeWork receives.
        OkHttpClient mHttpClient = new OkHttpClient.Builder()
                .build();
        String BASE_CDN_URL = PathUtils.getBaseUrl()+"STICKER/"+groupName+"/sticker.json";
        String BASE_BACKUP_URL = PathUtils.getFallbackBaseUrl()+"STICKER/"+groupName+"/sticker.json";
        boolean isSuc = false;
        // The loop has no early exit, so both addresses are requested in turn. isSuc stays true
        // once either pass parses, which means a successful first pass can be followed by a second
        // insert from the backup host.
        for (int i=0;i<=1;i++){
            Request request;
            if (i==0){
                request = new Request.Builder().url(BASE_CDN_URL).build();
            }else {
                request = new Request.Builder().url(BASE_BACKUP_URL).build();
            }
            JSONObject jsonObject;
            try {
                Response response = mHttpClient.newCall(request).execute();
                ResponseBody body = response.body();
                // A null body, a network error or unparsable JSON moves on to the next address.
                if (body==null){
                    continue;
                }
                jsonObject = JSON.parseObject(body.string());
            } catch (Exception e) {
                continue;
            }
            // 内容解析失败时换下一个地址
            try {
                String versionCode = jsonObject.getString("versionCode");
                JSONArray array = jsonObject.getJSONArray("sticker");
                // A response without a "sticker" array still sets isSuc, which leaves executeWork
                // with an empty list.
                if (array != null) {
                    int arrayLength = array.size();
                    List<GameEntry> games = new ArrayList<>();
                    for (int j = 0; j < arrayLength; j++) {
                        JSONObject object = array.getJSONObject(j);
                        long id = object.getLongValue("id");
                        String description = object.getString("name");
                        // getLongValue returns 0 for a missing "position", which is passed to
                        // setScore as it is.
                        long position = object.getLongValue("position");
                        String thumbPath = object.getString("thumbPath");
                        String downloadPath = object.getString("downloadPath");
                        // getBoolean returns a Boolean, so a missing "isSvg" unboxes null and
                        // throws. The catch below then skips the whole response, because
                        // insertStickers runs only after the loop.
                        boolean isSvg = object.getBoolean("isSvg");
                        // Each new row stores downloadPath as its name, which executeWork appends
                        // to the base URL. Rows start disabled so that the download loop fetches
                        // them.
                        GameEntry stickerEntry = new GameEntry(id, "sticker", description);
                        String name = downloadPath;
                        String note = thumbPath;
                        stickerEntry.setSummary(versionCode);
                        stickerEntry.setPath(groupName);
                        stickerEntry.setName(name);
                        stickerEntry.setNote(note);
                        stickerEntry.setEnabled(false);
                        stickerEntry.setLevel(1);
                        stickerEntry.setUnlocked(isSvg);
                        stickerEntry.setScore(position);
                        games.add(stickerEntry);
                    }
                    stickerDao.insertStickers(games);
                }
            } catch (Exception e) {
                continue;
            }
            isSuc=true;
        }
        return isSuc;
    }


    /**
     * 下载贴图组封面
     * */
    private void downloadGroupCover(@NonNull OkHttpClient httpClient, @NonNull Context appContext,PlaylistEntry playlist){
        // The cover target is <cache>/sticker/<group hash>/<display name of the cover path>, and
        // each folder is created when missing. The method returns early when the cache path or the
        // hash is null.
        File mInputFile;
        String fileRootPath = PathUtils.getCachePath(appContext);
        if (fileRootPath==null){
            return;
        }
        File fileDir = new File(fileRootPath +File.separator+"sticker");
        if (!fileDir.exists()){
            fileDir.mkdir();
        }
        String playListName = playlist.getHash();
        if (playListName==null){
            return;
        }
        File folder = new File(fileDir,File.separator+playListName);
        if (!folder.exists()){
            folder.mkdir();
        }
        String fileName = FileNameUtils.getDisplayName(playlist.getNote());
        mInputFile = new File(folder, fileName);
        try {
            // Any old cover is deleted and the file is recreated before downloading; if
            // createNewFile returns false, nothing is fetched.
            if (mInputFile.exists()){
               FileUtils.deleteFile(mInputFile);
            }
            if (mInputFile.createNewFile()){
                boolean downoSuc = downloadFile(httpClient, mInputFile, PathUtils.getBaseUrl()+playlist.getNote());
                if (!downoSuc){
                    downoSuc = downloadFile(httpClient, mInputFile, PathUtils.getFallbackBaseUrl()+playlist.getNote());
                }
                // Only the in-memory group is updated here; executeWork persists it at the end.
                if (downoSuc){
                    playlist.setUrl(mInputFile.getPath());
                }
            }
        }catch (IOException exception){
            Log.i("downLoadStickerGroup","IOException "+exception.getMessage());
        }
    }

}
