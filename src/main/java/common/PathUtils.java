package common;

import android.content.Context;

/**
 * Where the shop's packs and configs come from and where they are kept. Every download host the
 * code names is replaced by the server the "camera11.server" setting (a system property, e.g.
 * http://localhost:8080/) points at, when it is set.
 */
public class PathUtils {
    public static final String SERVER_SETTING = "camera11.server";

    /**
     * The configured server, or the given host when the setting is absent.
     */
    public static String serverUrl(String defaultBase) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) return defaultBase;
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * The CDN the packs, their thumbnails and previews are read from.
     */
    public static String getBaseUrl() {
        return serverUrl("https://cdn.photos.example/");
    }

    /**
     * Where the shop lists' thumbnails are read from: the CDN.
     */
    public static String getBasePath() {
        return getBaseUrl();
    }

    /**
     * The downloads write straight to their final files (BaseDownLoadWork), so no temporary files
     * are left to clear before a new one starts.
     */
    public static void clearTempFiles() {
    }

    /**
     * The storage host tried when the CDN fails.
     */
    public static String getFallbackBaseUrl() {
        return serverUrl("https://assets-intl.storage.example/");
    }

    /**
     * The folder downloaded files are kept under, one sub-folder per download type.
     */
    public static String getCachePath(Context context) {
        return context.getFilesDir().getPath();
    }
}
