/*
 * Sets the device wallpaper from either a file path or a drawable resource id, choosing a route
 * from device checks. setWallpaper tests isHuawei, then isMiui (which runs getprop through
 * getSystemProperty), then the lowercased manufacturer. On three of the four routes a non-empty
 * path goes to a system wallpaper activity through startActivityForResult on the given fragment.
 * An empty path or a launch failure falls back to applyWallpaperAsync, which calls
 * WallpaperManager on a new thread.
 */
package app.util;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class WallpaperHelper {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Returns null if the lookup throws; setWallpaper appends ".fileprovider" to this name to form
     * the FileProvider authority, so a provider must be declared under that name.
     */
    public static synchronized String getAppPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Returns only the first line getprop prints, or null on IOException or when nothing is
     * printed at all.
     */
    private static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null){
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * Returns true only on some direct-apply paths: the exception fallbacks, the isMiui empty-path
     * case and the fixed-manufacturer route. The isHuawei and default empty-path cases also apply
     * directly but return false. When an activity is launched the result is false and the outcome
     * arrives in the fragment's onActivityResult with request code 1001. Because
     * applyWallpaperAsync returns as soon as its thread starts, true means a write was started,
     * not finished.
     */
    public static boolean setWallpaper(Fragment context, String wallpaperPath, int residId, boolean useResource) {
        boolean success = false;
        String pkgName = getAppPackageName(context.requireContext());
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.requireContext());
        // Lowercased so the equals check below ignores case, unlike isHuawei, which compares exact
        // uppercase strings.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        if(isHuawei()) {
            try {
                if(!TextUtils.isEmpty(wallpaperPath)) {
                    // The raw path string is parsed directly instead of going through getFileUri,
                    // so the gallery component receives whatever scheme the caller's string
                    // carries.
                    Uri uri = Uri.parse(wallpaperPath);
                    ComponentName componentName = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivityForResult(intent, 1001);
                } else {
                    applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                }
            }catch (Exception e) {
                e.printStackTrace();
                applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                success = true;
            }
        }else if (isMiui()) {
            try {
                if (!TextUtils.isEmpty(wallpaperPath)) {
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths; the generic catch below then applies the file
                    // directly.
                    Uri uri = getFileUri(context.requireContext(), wallpaperPath, pkgName + ".fileprovider");
                    ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                    Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.setComponent(componentName);
                    context.startActivityForResult(intent, 1001);
                } else {
                    applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                    success = true;
                }
            } catch (ActivityNotFoundException e) {
                applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                success = true;
            } catch (Exception e) {
                applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                success = true;
            }
        } else {
            // This route never launches an activity, and the catch only sees failures raised
            // before the background thread starts.
            if(manufacturer.equals("vivo")) {
                try {
                    applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
            } else {
                try {
                    if (!TextUtils.isEmpty(wallpaperPath)) {
                        Uri uri = getFileUri(context.requireContext(), wallpaperPath, pkgName + ".fileprovider");
                        // The platform may reject a URI it cannot handle, and the launch fails if
                        // no activity matches; either failure lands in the catch, which applies
                        // the image directly.
                        Intent intent = WallpaperManager.getInstance(context.requireContext().getApplicationContext()).getCropAndSetWallpaperIntent(uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivityForResult(intent, 1001);
                    } else {
                        applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                    }
                } catch (Exception e) {
                    applyWallpaperAsync(context.requireContext(), residId, useResource, wallpaperPath, wallpaperManager);
                    success = true;
                }
            }
        }
        return success;
    }

    public static boolean isHuawei() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        if ("HUAWEI".equals(brand) || "HUAWEI".equals(manufacturer)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Errors are caught inside the thread and not reported to the caller. With useResource true, a
     * resId of -1 means nothing is set; otherwise the file at wallpaperPath is decoded.
     */
    private static void applyWallpaperAsync(Context context, int resId, boolean useResource, String wallpaperPath, WallpaperManager wallpaperManager) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (useResource) {
                    if (resId != -1) {
                        try {
                            wallpaperManager.setResource(resId);
                        } catch (Exception e) {

                        } catch (OutOfMemoryError e) {
                            // The attempt ends after requesting garbage collection; nothing
                            // retries it.
                            System.gc();
                        }
                    }
                } else {
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 image decodes to
                        // 1080*1920*4 = 8,294,400 bytes; large sources are what the
                        // OutOfMemoryError catch covers.
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeFile(wallpaperPath, opts);
                        wallpaperManager.setBitmap(bitmap);
                    } catch (Exception e) {

                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                }
            }
        }).start();
    }


    /**
     * Wraps a plain path as a content URI under the given authority, so another app can read the
     * file once granted access.
     */
    public static Uri getFileUri(Context context, String imagePath, String authority) {
        return FileProvider.getUriForFile(context.getApplicationContext(), authority, new File(imagePath));
    }

    /**
     * A null or empty property value, including an IOException from getprop, counts as false.
     */
    public static boolean isMiui() {
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersion);
    }
}
