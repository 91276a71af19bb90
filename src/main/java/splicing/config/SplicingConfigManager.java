/*
 * Holds process-wide state in static fields, namely the application context and a string key/value
 * map, and starts the chain of config loads. startLoading runs the asset import task with this
 * object as its callback, and only when that task finishes does onSplicingReady queue the download
 * of the remote splicing config. The cutout, mosaic and poster downloads and the string resource
 * download start at once, without waiting. Each download is queued with a main URL, an alternate
 * URL, a category tag and the worker class that parses the result. getInstance should get a
 * non-null context before startLoading, because the task and the download workers read appContext.
 */
package splicing.config;

import android.content.Context;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.CutoutBackgroundConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.CutoutStencilConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.MosaicConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.SplicingCollageConfigParserWorker;

import java.util.HashMap;
import java.util.Locale;

import app.util.AppConfig;
import common.PathUtils;
import language.StringResourceDownloader;

public class SplicingConfigManager implements SplicingParseCallback {
    public static SplicingConfigManager instance;
    public static Context appContext;
    public static HashMap<String, String> configValues;

    public SplicingConfigManager(Context context) {
        if (context != null) {
            // Keeps only the application context, so the static field does not hold an Activity
            // alive.
            appContext = context.getApplicationContext();
        }
        configValues = new HashMap<>();
    }

    /**
     * The context is used only when the instance is first created, but the overseas flag is
     * overwritten on every call.
     */
    public static SplicingConfigManager getInstance(Context context, Boolean overseasServer) {
        if (instance == null) {
            instance = new SplicingConfigManager(context);
        }
        AppConfig.overseas = overseasServer;
        return instance;
    }

    public void putValue(String key, String value) {
        // A null value is ignored, so any existing value for the key is kept.
        if (value == null) return;
        if (configValues.get(key) != null) {
            configValues.remove(key);
        }
        configValues.put(key, value);
    }

    public String getValue(String key) {
        String value = null;
        // A null key returns null without touching the map.
        if (key != null) {
            value = configValues.get(key);
        }
        return value;
    }

    @Override
    public void onSplicingReady() {
        final String fileName = "splicing.json";
        String mainUrl;
        String altUrl;
        // The overseas branch uses the same host for both main and alternate URLs, while the other
        // branch uses two different hosts.
        if (AppConfig.overseas) {
            mainUrl = PathUtils.serverUrl("https://bucket-east.example/") + "photolib/splicing_collage/" + fileName;
            altUrl = PathUtils.serverUrl("https://bucket-east.example/") + "photolib/splicing_collage/" + fileName;
        } else {
            mainUrl = PathUtils.serverUrl("https://bucket-south.example/") + "photolib/splicing_collage/" + fileName;
            altUrl = PathUtils.serverUrl("https://mirror.example/") + "photolib/splicing_collage/" + fileName;
        }
        // The "splicing_cover" tag is the same type string the asset import gives its entries, so
        // downloaded entries fall into the same category.
        DownLoadConfigFileWorker.enqueue(appContext, mainUrl, altUrl, "splicing_cover", SplicingCollageConfigParserWorker.class);
    }

    private void downloadCutoutConfigs() {

        final String cutoutFileName = "cutout_background_1.json";
        String cutoutBgMainUrl = PathUtils.serverUrl("https://bucket-south.example/") + "photolib/background_cutout/" + cutoutFileName;
        String cutoutBgAltUrl = PathUtils.serverUrl("https://mirror.example/") + "photolib/background_cutout/" + cutoutFileName;
        DownLoadConfigFileWorker.enqueue(appContext, cutoutBgMainUrl, cutoutBgAltUrl,
                "cutout_background", CutoutBackgroundConfigParserWorker.class);

        final String slotFileName = "cutout_stencil_1.json";
        String cutoutStencilMainUrl = PathUtils.serverUrl("https://bucket-south.example/") + "photolib/cutout_stencil/" + slotFileName;
        String cutoutStencilAltUrl = PathUtils.serverUrl("https://mirror.example/") + "photolib/cutout_stencil/" + slotFileName;
        DownLoadConfigFileWorker.enqueue(appContext, cutoutStencilMainUrl, cutoutStencilAltUrl,
                "cutout_stencil", CutoutStencilConfigParserWorker.class);
    }

    private void downloadMosaicConfig() {
        final String mosaicFileName = "mosaic.json";
        String mosaicMainUrl = PathUtils.serverUrl("https://bucket-south.example/") + "photolib/mosaic/" + mosaicFileName;
        String mosaicAltUrl = PathUtils.serverUrl("https://mirror.example/") + "photolib/mosaic/" + mosaicFileName + ".json";
        DownLoadConfigFileWorker.enqueue(appContext, mosaicMainUrl, mosaicAltUrl,
                "mosaic", MosaicConfigParserWorker.class);
    }

    private void downloadPosterConfig() {
        final String posterFileName = "poster.json";
        String posterMainUrl = PathUtils.serverUrl("https://bucket-south.example/") + "photolib/poster_collage/" + posterFileName;
        String posterAltUrl = PathUtils.serverUrl("https://mirror.example/") + "photolib/poster_collage/" + posterFileName;
        DownLoadConfigFileWorker.enqueue(appContext, posterMainUrl, posterAltUrl,
                "poster_cover", PosterCollageConfigParserWorker.class);
    }

    public void startLoading() {
        // The import task runs asynchronously and calls onSplicingReady when done, so the remote
        // splicing download always follows the local import, while the calls below run
        // immediately.
        new AppSplicingParserTask(this).execute();
        downloadCutoutConfigs();
        downloadMosaicConfig();
        downloadPosterConfig();
        //update language
        String country = Locale.getDefault().getCountry();
        // The device locale's country code picks the folder, e.g. "DE" gives
        // photolib/string/DE/strings.xml under the server base.
        String path = PathUtils.serverUrl("https://bucket-south.example/") + "photolib/string/" + country + "/strings.xml";
        StringResourceDownloader downloader = new StringResourceDownloader(appContext, path, country);
        // The string download runs on its own plain thread rather than through the queued workers.
        new Thread(downloader).start();
    }
}
