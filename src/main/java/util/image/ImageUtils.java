/*
 * Static image helpers: building a timestamped PNG save path with directory fallbacks, writing a
 * bitmap to it, measuring rotation and scale of a touch around a centre, choosing an output size
 * bucket, plus small display and click-rate utilities. saveBitmap feeds getExternalFilesDirPath
 * into createSavePath and then writes the file. lastClickTime is the only mutable state and is
 * shared by every isFastClick call in the process.
 */
package util.image;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * Both paths are read once when the class loads; createSavePath tries them, in this order,
     * when its own folder cannot be made.
     */
    public static String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    public static String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String mimeType = "image/png";
    public static String defaultFolder = "default";
    /**
     * Shared by all isFastClick calls; it starts at 0, so the first call passes for any interval
     * up to the current epoch time in milliseconds.
     */
    private static long lastClickTime;

    /**
     * Builds the target path without creating the file: with path "/p" and an empty folderName the
     * result is "/p/cutout/CUTOUT_" plus the date as yyyyMMdd, an underscore, the time as HHmmss
     * in the default time zone, and ".png".
     */
    public static String createSavePath(long dateTaken, String path, String folderName) {
        Date date1 = new Date(dateTaken);
        SimpleDateFormat.getDateInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("'CUTOUT'_yyyyMMdd_HHmmss", Locale.getDefault());
        String filename = sdf.format(date1);
        StringBuilder albumPath = TextUtils.isEmpty(folderName) ? new StringBuilder(path + "/cutout") : new StringBuilder(path + "/" + folderName + "/");
        File file = new File(albumPath.toString());
        boolean fileExists = file.exists();

        if (!fileExists) {
            fileExists = file.mkdirs();
        }

        // When the folder neither existed nor could be made, the camera directory and then the
        // external root are tried; these are only checked, not created, and folderName is dropped,
        // so the file lands directly in whichever exists.
        if (!fileExists) {
            albumPath = new StringBuilder(cameraDir);
            File camera = new File(albumPath.toString());
            if (!camera.exists()) {
                albumPath = new StringBuilder(externalRootDir);
                camera = new File(albumPath.toString());
                if (!camera.exists()) {
                    throw new IllegalStateException("Album dir is not exists and mkdirs() failed.");
                }
            }
        }

        albumPath.append(File.separatorChar).append(filename).append(".png");
        return albumPath.toString();
    }

    /**
     * Returns how far the touch turned about the centre, in degrees, as a raw difference that is
     * not wrapped: centre (0,0), last (1,0), current (0,1) gives -90 - 180 = -270, the same turn
     * as +90.
     */
    public static float angleBetween(float cx, float cy, float lastX, float lastY, float currentX, float currentY) {
        return (float) Math.toDegrees(Math.atan2(cy - currentY, cx - currentX)) - (float) Math.toDegrees(Math.atan2(cy - lastY, cx - lastX));
    }

    /**
     * Scale factor from the last to the current distance to the centre: distances 2 then 3 give
     * 1.5; if the last point sits on the centre the float division yields Infinity, or NaN when
     * both points do.
     */
    public static float distanceRatio(float cx, float cy, float lastX, float lastY, float currentX, float currentY) {
        float lastDistance = (float) Math.sqrt(Math.pow(cx - lastX, 2) + Math.pow(cy - lastY, 2));
        float currentDistance = (float) Math.sqrt(Math.pow(cx - currentX, 2) + Math.pow(cy - currentY, 2));
        return currentDistance / lastDistance;
    }

    /**
     * Returns null only for a null context; otherwise tries the app's external files directory for
     * the type when storage is mounted or not removable, and falls back to the internal files
     * directory when that gave no path or threw a NullPointerException.
     */
    public static String getExternalFilesDirPath(Context context, String type) {
        if (context == null) {
            return null;
        }
        String path = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                File outputFile = context.getExternalFilesDir(type);
                if (outputFile != null) {
                    if (outputFile.exists()) {
                        path = outputFile.getPath();
                    } else {
                        boolean success;
                        try {
                            success = outputFile.createNewFile();
                            if (success) {
                                path = outputFile.getPath();
                            }
                        } catch (IOException e) {
                            Log.e("Utils", "IOException  " + e.getMessage());
                        }

                    }

                }
            }
        } catch (NullPointerException e) {
            Log.e("Utils", "NullPointerException " + e.getMessage());
        }
        if (path == null) {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    /**
     * Applies one colour to both the status and navigation bars; the dialog must already have a
     * window, since its decor view is used directly.
     */
    public static void setTransparentBars(Dialog dialog, int color) {
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        // lay out behind the status bar and let the window draw the system bar backgrounds
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
    }

    /**
     * 判断两次点击的间隔，如果小于给定间隔，则认为是多次无效点击
     *
     * @return 间隔足够时返回 true
     */
    public static boolean isFastClick(int intervalMillis) {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime >= intervalMillis) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    /**
     * Returns null for a null bitmap; otherwise returns the built path even when writing failed,
     * since errors are only logged. An IllegalStateException from createSavePath is not caught
     * here.
     */
    public static String saveBitmap(Context context, Bitmap b, String folderName) {
        String path = null;
        if (b != null) {
            path = createSavePath(System.currentTimeMillis(), getExternalFilesDirPath(context, Environment.DIRECTORY_PICTURES), folderName);
            File file = new File(path);
            OutputStream fout = null;
            // Both branches write the same PNG; the branch above Android Q catches any Exception,
            // while the other catches only IOException, so other runtime failures there reach the
            // caller.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try {
                    fout = new FileOutputStream(file);
                    // The quality argument has no effect for PNG, which is lossless.
                    b.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } catch (SecurityException securityException) {
                    Log.e("Utils", "securityException = " + securityException.getMessage());
                } catch (Exception e) {
                    Log.e("Utils", "securityException = " + e.getMessage());
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            Log.e("Utils", "IOException = " + e.getMessage());
                        }
                    }
                }
            } else {
                try (FileOutputStream inputStream = new FileOutputStream(file)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, inputStream);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    Log.e("Utils", "securityException e= " + ioe.getMessage());
                }
            }
        }

        return path;

    }

    public static Bitmap load(Context context, int resId) {
        // decodeResource returns null when the resource cannot be decoded as a bitmap.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.625 is 26.25, plus 0.5 gives 26.75, truncated to 26.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * 自动计算合适的输出尺寸
     */
    public static int calcOutputSize(int width, int height, int forceOrientation, int maxWidth, boolean portrait, int maxHeight) {
        int w = 3000;
        if (width > 0 && height > 0) {
            int max = Math.max(width, height);
            if (max < 720) {
                max = 720;
            } else if (max < 1080) {
                max = 1080;
            } else if (max < 1920) {
                max = 1440;
            } else if (max < 3000) {
                max = 1920;
            } else {
                max = 3000;
            }
            w = max;
        } else {
            w = 1080;
        }

        // In portrait, any case not clamped by the first two branches is capped at 1920, and a
        // smaller bucket is kept.
        if (portrait) {
            if (forceOrientation == 1 && w > 1080) {//横屏的话，我们就不输出1080以上了
                w = 1080;
            } else if (forceOrientation == 0 && w > maxWidth) {
                w = maxWidth;
            } else {
                w = Math.min(w, 1920);
            }
        } else {
            if (forceOrientation == 1 && w > 1080) {//横屏的话，我们就不输出1080以上了
                w = 1080;
            } else if (forceOrientation == 0 && w > maxWidth) {//竖屏的处理
                w = maxWidth;
            }

            // Unlike the portrait branch, maxHeight caps every case here, even after a forced
            // clamp: forceOrientation 0, maxWidth 1280, maxHeight 1000 and w 1440 give 1280, then
            // 1000.
            if (w > maxHeight) {
                w = maxHeight;
            }

        }
        return w;
    }
}
