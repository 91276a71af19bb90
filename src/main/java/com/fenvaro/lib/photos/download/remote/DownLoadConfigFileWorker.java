/*
 * Fetches a JSON config for one download type. When the config carries a new versionCode that the
 * local database version can accept, the worker hands it to the subclass's JsonFilter. enqueue
 * schedules the worker once per downloadPath on a connected network and passes the two URLs and
 * the type as input data for doWork. doWork tries the CDN URL first and the plain URL second,
 * stopping after the first attempt that completes without an exception. Preferences named after
 * the package hold a per-type stored versionCode and a needUpdate flag.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import app.sticker.dao.DownloadDbManager;

import filter.JsonFilter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * @Description: 配置文件
 */
public abstract class DownLoadConfigFileWorker extends Worker {
    public DownLoadConfigFileWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    protected abstract JsonFilter getUpdateHandler();


    /**
     * downloadPath doubles as the unique work name. KEEP leaves an already queued or running job
     * with that name in place, so repeated calls do not stack requests.
     */
    public static void enqueue(Context context, String downloadPath, String downloadPathCdn, String type, Class<? extends DownLoadConfigFileWorker> clz) {
        Context app = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data inputData = new Data.Builder()
                .putString("downloadPath", downloadPath)
                .putString("downloadPathCdn", downloadPathCdn)
                .putString("downloadType", type)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(clz)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build();
        WorkManager.getInstance(app).enqueueUniqueWork(downloadPath, ExistingWorkPolicy.KEEP, request);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();
        String downloadPath = inputData.getString("downloadPath");
        String downloadPathCdn = inputData.getString("downloadPathCdn");
        String downloadType = inputData.getString("downloadType");
        String url;
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request;
        // Without a type no version key can be built, so the worker ends without any request.
        if (downloadType != null) {
            // Two passes: i == 0 uses the CDN URL and i == 1 the plain one. A null URL skips its
            // pass, so with no CDN URL only the plain URL is tried.
            for (int i = 0; i <= 1; i++) {
                if (i == 0 && downloadPathCdn != null) {
                    url = downloadPathCdn;
                    request = new Request.Builder().url(url).build();
                } else if (i > 0 && downloadPath != null) {
                    url = downloadPath;
                    request = new Request.Builder().url(url).build();
                } else {
                    continue;
                }
                try {
                    ResponseBody response = client.newCall(request).execute().body();
                    if (response != null) {
                        Context context = getApplicationContext();
                        DownloadDbManager.getInstance(context);
                        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                        // The type with "versionCode" appended, e.g. "sticker" gives
                        // "stickerversionCode". A missing key reads as "0".
                        String keyVersionCode = downloadType + "versionCode";
                        String oldVersion = prefs.getString(keyVersionCode, "0");
                        // A body that is not JSON throws here, and the catch lets the loop try the
                        // next URL.
                        JSONObject body = JSON.parseObject(response.string());
                        String newVersion = body.getString("versionCode");

                        // 判断当前版本是否能更新新表情和滤镜数据
                        int newSqlLiteVersionCode = body.getIntValue("sqlLiteVersionCode");
                        boolean isUpdate = false;
                        // getIntValue reads missing fields as 0. A required schema at or below
                        // DownloadDbManager.version is always accepted. A newer one is accepted
                        // only if the local version exceeds the floor. Example: local 5, required
                        // 7 and floor 4 gives true; floor 5 gives false.
                        if (newSqlLiteVersionCode > DownloadDbManager.version) {
                            int noUpdateSqlLiteVersionCode = body.getIntValue("noUpdateSqlLiteVersionCode");
                            if (DownloadDbManager.version > noUpdateSqlLiteVersionCode) {
                                isUpdate = true;
                            }
                        } else {
                            isUpdate = true;
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        // Stored as the inverse of isUpdate, so it is true when the local schema
                        // is too old for the published data.
                        editor.putBoolean("needUpdate", !isUpdate).apply();
                        // 有最新数据且当前版本能更新数据
                        if (isUpdate && !oldVersion.equals(newVersion)) {
                            // The stored version advances only when the filter accepts the body,
                            // so a rejected update is offered again on the next run.
                            JsonFilter jsonFilter = getUpdateHandler();
                            if (jsonFilter != null && jsonFilter.accept(body, context)) {
                                editor.putString(keyVersionCode, newVersion).apply();
                            }
                        }
                    }
                    // stop after the first request that completed without an exception
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reports success whatever happened above, so WorkManager never retries a failed fetch.
        return ListenableWorker.Result.success();
    }
}
