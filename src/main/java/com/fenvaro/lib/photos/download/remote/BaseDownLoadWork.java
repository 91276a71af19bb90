/*
 * Base for WorkManager download jobs. doWork builds an OkHttp client and hands it, with the
 * application context, to the subclass's executeWork. Subclasses call prepareFile or
 * prepareNamedFile to get a target in the cache directory, laid out as key folder, optional path
 * folder, then the entry hash or a given name. Both reject paths that resolve outside the cache
 * root or the key folder. downloadFile streams a URL into that file and publishes percent progress
 * through setProgressAsync, while downloadFileWithoutProgress does the same silently. Both return
 * false on an HTTP error status, a missing body or an I/O failure.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.sticker.model.Entry;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import common.PathUtils;

public abstract class BaseDownLoadWork extends Worker {
    private final String TAG = "BaseDownLoadWork";

    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    protected abstract ListenableWorker.Result executeWork(OkHttpClient client, Context context);


    @Override
    public ListenableWorker.Result doWork() {
        // A new client for each run of the work.
        OkHttpClient client = new OkHttpClient.Builder().build();
        return executeWork(client, getApplicationContext());
    }

    protected File prepareFile(Context context, Entry entry){
        String cachePath = PathUtils.getCachePath(context);
        // Without a cache path there is nowhere to write, and callers treat null as failure.
        if (cachePath==null)return null;

        File root = new File(cachePath);
        File parent = new File(cachePath + File.separator + entry.getKey());
        // Canonical-path checks reject a key or path such as "../x" that would climb out of the
        // cache root.
        if (!isInsideDir(root, parent)) return null;
        if (!parent.exists()){
            parent.mkdir();
        }
        File saveFile;
        if (entry.getPath() != null) {
            // A leading separator in the child string does not make it absolute: new File(parent,
            // "/x") still resolves under parent.
            File dir = new File(parent, File.separator + entry.getPath());
            if (!isInsideDir(root, dir)) return null;
            if (!dir.exists()){
                dir.mkdir();
            }
            saveFile = new File(dir, File.separator + entry.getHash());
        }else {
            saveFile = new File(parent, File.separator + entry.getHash());
        }
        // The final file must lie inside the key folder, not merely inside the cache root.
        if (!isInsideDir(parent, saveFile)) return null;
        try {
            // An existing file at the target is deleted first, so the download starts from an
            // empty file.
            if (saveFile.exists()){
                files.FileUtils.deleteFile(saveFile);
            }
            parent.createNewFile();
            return saveFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Same layout and checks as prepareFile, but the last path part is the caller's fileName
     * instead of the entry hash. Returns null on any failed check or I/O error.
     */
    protected File prepareNamedFile(Context context, Entry entry, String fileName) {
        String cachePath = PathUtils.getCachePath(context);
        File file;
        if (cachePath == null) return null;
        File root = new File(cachePath);
        String parentFolder = cachePath + File.separator + entry.getKey();
        File parent = new File(parentFolder);
        if (!isInsideDir(root, parent)) return null;
        if (!parent.exists()) parent.mkdir();
        if (entry.getPath() != null) {
            File dir = new File(parent, File.separator + entry.getPath());
            if (!isInsideDir(root, dir)) return null;
            if (!dir.exists()) dir.mkdir();
            file = new File(dir, File.separator + fileName);
        } else {
            file = new File(parent, File.separator + fileName);
        }
        if (!isInsideDir(parent, file)) return null;
        try {
            if (file.exists()) files.FileUtils.deleteFile(file);
            parent.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as /cache/abc from matching the base
            // /cache/ab by prefix alone. It also rejects a path equal to the base itself.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return filePath.startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected boolean downloadFile(OkHttpClient client, File file, String url) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Data.Builder dataBuilder = new Data.Builder();
        try {
            Request request = new Request.Builder().url(url).build();
            Response httpResponse = client.newCall(request).execute();
            if (!httpResponse.isSuccessful()) {
                httpResponse.close();
                return false;
            }
            ResponseBody response = httpResponse.body();
            if (response == null) return false;
            long total = response.contentLength();
            long current = 0;
            inputStream = response.byteStream();
            outputStream = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int len;
            while ((len=inputStream.read(data))!=-1){
                outputStream.write(data,0,len);
                current+=len;
                // Multiplication happens in long before the int cast. Example: total 2048 with
                // 1024 bytes read gives 1024*100/2048 = 50.
                int percent = (int)(current*100/total);
                // Uses the same progress keys as DownLoadGroupWork, with the file name in place of
                // a group name and the percent as an int.
                dataBuilder.putString("key-download-group-name", file.getName());
                dataBuilder.putInt("key-download-state", 2);
                dataBuilder.putInt("key-download-progress", percent);
                setProgressAsync(dataBuilder.build());
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "downloadFile e="+e.getMessage());
            // The partly written file is deleted, so a later check does not find a truncated copy.
            file.delete();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same request, error handling and cleanup as downloadFile, but no progress is published.
     */
    protected boolean downloadFileWithoutProgress(OkHttpClient client, File file, String url) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            Request request = new Request.Builder().url(url).build();
            Response httpResponse = client.newCall(request).execute();
            if (!httpResponse.isSuccessful()) {
                httpResponse.close();
                return false;
            }
            ResponseBody response = httpResponse.body();
            if (response == null) return false;
            inputStream = response.byteStream();
            outputStream = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int len;
            while ((len=inputStream.read(data))!=-1){
                outputStream.write(data,0,len);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "downloadFile e="+e.getMessage());
            file.delete();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
