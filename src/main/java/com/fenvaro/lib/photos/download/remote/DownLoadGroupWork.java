/*
 * Downloads every file of one sticker group named in the input data, then marks the entries and
 * the group enabled in the DAO. An entry is fetched if it is not yet enabled, or if it is enabled
 * but its stored file is gone. The fetch goes into a prepared cache file from the base URL, then
 * from the fallback URL if that fails. Progress is published after each entry. The first entry
 * that cannot be placed or downloaded ends the work with failure before anything is written to the
 * DAO.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.Entry;
import app.sticker.model.GameEntry;
import app.sticker.model.PlaylistEntry;

import okhttp3.OkHttpClient;

import common.PathUtils;

public class DownLoadGroupWork extends BaseDownLoadWork {
    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected ListenableWorker.Result executeWork(OkHttpClient client, Context context) {
        Data data = getInputData();
        String downloadGroupName = data.getString("groupName");
        String downloadType = data.getString("downloadType");
        StickerDao dao = DownloadDbManager.getInstance(context).getDao();
        // Missing input or DAO ends the work as success, so WorkManager does not retry it.
        if (downloadType == null || downloadGroupName == null || dao == null) return ListenableWorker.Result.success();
        List<Entry> entries = new ArrayList<>();
        PlaylistEntry playlist = null;
        // Only "sticker" loads entries. Any other type leaves the list empty, skips the loop and
        // still succeeds.
        switch (downloadType) {
            case "sticker":
                entries.addAll(dao.getStickersByGroup(downloadGroupName));
                playlist = dao.getStickerGroup(downloadGroupName);
                break;
        }


        int total = entries.size();
        int finished = 0;
        Data.Builder dataBuilder = new Data.Builder();

        for (int i = 0; i < total; i++) {
            Entry entry = entries.get(i);
            boolean success;
            // Base URL plus entry name; the fallback below uses the same name on the fallback base
            // URL.
            String url = PathUtils.getBaseUrl() + entry.getName();
            File saveFile;
            if (!entries.get(i).isEnabled()) {
                saveFile = prepareFile(context, entry);
                if (saveFile == null) return ListenableWorker.Result.failure();
                success = downloadFile(client, saveFile, url);
                if (!success) {
                    success = downloadFile(client, saveFile, PathUtils.getFallbackBaseUrl() + entry.getName());
                }
                if (success) {
                    entries.get(i).setEnabled(true);
                    entries.get(i).setUrl(saveFile.getPath());
                }
            } else {
                // For an enabled entry, getUrl is read as the local file path, the value stored by
                // setUrl after a successful download.
                File oldFile = new File(entries.get(i).getUrl());
                if (!oldFile.exists()) {
                    saveFile = prepareFile(context, entry);
                    if (saveFile == null) return ListenableWorker.Result.failure();
                    success = downloadFile(client, saveFile, url);
                    if (!success) {
                        success = downloadFile(client, saveFile, PathUtils.getFallbackBaseUrl() + entry.getName());
                    }
                    if (success) {
                        entries.get(i).setEnabled(true);
                        entries.get(i).setUrl(saveFile.getPath());
                    }
                } else {
                    // A file already on disk counts as finished without a request.
                    success = true;
                }
            }
            if (!success) {
                return ListenableWorker.Result.failure();
            }
            finished++;
            dataBuilder.putString("key-download-group-name", downloadGroupName);
            dataBuilder.putInt("key-download-state", 2);
            // total is at least 1 inside the loop. Example: 3 entries, second done, gives 2/3*100
            // ≈ 66.67.
            dataBuilder.putFloat("key-download-progress", finished * 1.0f / total * 100.f);
            setProgressAsync(dataBuilder.build());
        }
        switch (downloadType) {
            case "sticker":
                // Only GameEntry instances are written back through updateGames.
                List<GameEntry> entriesGame = new ArrayList<>();
                for (Entry entry : entries) {
                    if (entry instanceof GameEntry) {
                        entriesGame.add((GameEntry) entry);
                    }
                }
                dao.updateGames(entriesGame);
                if (playlist != null) {
                    playlist.setEnabled(true);
                    // setDurationMs receives the current wall-clock time in milliseconds.
                    playlist.setDurationMs(System.currentTimeMillis());
                    dao.updateStickerGroup(playlist);
                }
                break;
        }

        return ListenableWorker.Result.success();
    }


}
