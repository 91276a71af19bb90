/*
 * Sets up the application process. MultiDex is installed when the base context is attached.
 * onCreate first checks for missing required bundle splits and stops all further setup if the app
 * was disabled for them. Otherwise it runs the parent's startup, starts splicing config loading,
 * gives the context to the photo editor and creates the MediaPipe cache directory. It then
 * initialises DynamicManager and, only when every media read permission is granted, restores
 * private albums and notifies the simple gallery manager. The class also supplies the app name,
 * type, config list and a default WorkManager configuration.
 */
package com.fenvaro.camera11.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.fenvaro.camera.ui.dynamic.DynamicManager;
import com.fenvaro.lib.photos.editor.PhotoEditorConfig;
import com.fenvaro.photos.gallery.CGallery;
import com.fenvaro.photos.gallery.simple.SimpleGalleryManager;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;

import config.ConfigInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import provider.ConfigProvider;

import splicing.config.SplicingConfigManager;

public class MyApp extends AbstractApplication implements Configuration.Provider {
    private final String TAG = "MyApp";
    @Override
    public String getAppName() {
        return "Camera11";
    }

    @Override
    public int getAppType() {
        return 0;
    }

    @Override
    public String getAppExtra() {
        return "";
    }

    /**
     * Installs MultiDex right after the base context is attached, before onCreate and before any
     * other startup work.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public List<ConfigInterface> getConfigInterfaces() {
        // Each call builds a new list whose single entry is the config from ConfigProvider's
        // shared instance.
        List<ConfigInterface> configInterfaceList = new ArrayList<>();
        configInterfaceList.add(ConfigProvider.getInstance().getConfig());
        return configInterfaceList;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate() {
        // When this returns true, the method returns before super.onCreate, so none of the setup
        // below runs for this process.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
            Log.e(TAG, "Camera11 aab disableAppIfMissingRequiredSplits");
            return;
        }
        super.onCreate();
        SplicingConfigManager.getInstance(this, false).startLoading();
        PhotoEditorConfig.setAppContext(this);
        ensureMediapipeCacheDir(getApplicationContext());
        DynamicManager.INSTANCE.init(this);

        // The boolean result is not used here; when a permission is missing, nothing
        // gallery-related happens during startup.
        initGalleryIfPermitted(this);

    }

    public static boolean initGalleryIfPermitted(Application application) {
        List<String> permissionsRequest = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
        } else if (Build.VERSION.SDK_INT >= 30) {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        } else {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        permissionsRequest.addAll(permissions);
        // checkSelfPermission gives 0 for granted and -1 for denied, and denials cannot cancel
        // each other out, so the sum stays 0 only when every permission is granted. For example,
        // on SDK 33 with video denied, the sum is 0 + -1 = -1, so the method returns false without
        // touching the gallery.
        int checkPermissionResult = 0;
        for (String permission : permissions) {
            checkPermissionResult += ContextCompat.checkSelfPermission(application, permission);
        }
        if (checkPermissionResult == 0) {
            CGallery.restoreAllPrivateAlbum(application);
            SimpleGalleryManager.getSharedInstance().onPermissionGrantedWithoutProvider(AbstractApplication.getApplication());
            return true;
        }
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Makes sure MediaPipe's asset cache directory exists.
     */
    private void ensureMediapipeCacheDir(Context context) {
        // The directory sits under the app cache directory. mkdirs also creates any missing
        // parents, and its result is not checked.
        File cacheDir = new File(context.getCacheDir().getPath() + File.separator + "mediapipe_asset_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
