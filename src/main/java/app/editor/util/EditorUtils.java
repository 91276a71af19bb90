/*
 * Static helpers for an Android photo editor. They style the status and navigation bars, convert
 * units, measure text with a Paint, and turn content URIs into file paths or image sizes through
 * ContentResolver queries. They also build date and time strings, pick working and saving sizes
 * for images, and run a dialog that either launches another package's launcher activity with
 * shared URIs or opens its store page. getPath and getImageSize hand off to private dispatchers
 * that choose a query from the URI's authority and scheme, and those call getDataColumn or
 * queryImageSize. The only shared state is lastCallTime, which isIntervalElapsed both reads and
 * overwrites.
 */
package app.editor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.fenvaro.lib.photos.editor.brush.BrushUtils;
import com.fenvaro.lib.photos.editor.view.MessageDialog;

import app.brush.model.Dimensions;
import app.editor.listener.EditorHost;
import app.editor.view.ColorRes;
import app.editor.view.TextRes;
import app.imageprocess.ImageProcess;
import filter.params.AdvancedFilterItem;
import rating.RatingHelper;
import util.ShopExtras;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so callers use it without an instance.
 */
public class EditorUtils {
    /**
     * Epoch milliseconds of the previous isIntervalElapsed call. Because it starts at 0 and the
     * current epoch time far exceeds Integer.MAX_VALUE, the first call reports elapsed for any int
     * diffTime.
     */
    private static long lastCallTime = 0;

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform declares no such dimen, and the height then
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Rounds each character's width up before summing, so the total can exceed Paint.measureText.
     * For example, three glyphs of 4.2 px each give 15, not 13. A null or empty string gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public static int countNewlines(CharSequence numNewlinesCS) {
        int numNewLines = 0;
        for (int j = 0; j < numNewlinesCS.length(); j++) {
            // Compares one-character slices with "\n", so only line feeds count; "a\r\nb" gives 1.
            if (numNewlinesCS.subSequence(j, j + 1).equals("\n")) {
                numNewLines++;
            }
        }
        return numNewLines;
    }

    /**
     * 是否包含指定类型的滤镜
     */
    public static boolean containsType(ImageProcess.FilterType type, List<AdvancedFilterItem> data) {
        // Enum values are compared by identity. A null list returns false, while findType iterates
        // its list without a null check.
        boolean containsType = false;
        if (data != null) {
            for (AdvancedFilterItem filter : data) {
                if (filter.getFilterId() == type) {
                    containsType = true;
                    break;
                }
            }
        }
        return containsType;
    }

    /**
     * 设置一些属性
     */
    public static void setWindowStyle(Activity activity, EditorHost.EditMode mEditMode) {
        Window window = activity.getWindow();
        int sdk = Build.VERSION.SDK_INT;
        // A translucent navigation flag would override setNavigationBarColor, so it is cleared
        // before the colours are applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // layoutInDisplayCutoutMode exists from API 28; SHORT_EDGES lets content draw into a notch
        // on the short edges.
        if (sdk >= 28) {// 允许内容延伸到刘海区域
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        // The translucent status flag is cleared for the same reason, since setStatusBarColor has
        // no effect while it is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // LAYOUT_FULLSCREEN lays content out behind the status bar, and LAYOUT_STABLE keeps the
        // reported insets constant while bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Bar colours only take effect while the window draws the system bar backgrounds itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only DEFAULT mode gets the default colour; every other mode gets the alternate one for
        // both bars.
        if (mEditMode == EditorHost.EditMode.DEFAULT) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, ColorRes.barColorDefault));
            window.setStatusBarColor(ContextCompat.getColor(activity, ColorRes.barColorDefault));
        } else {
            window.setNavigationBarColor(ContextCompat.getColor(activity, ColorRes.barColorAlternate));
            window.setStatusBarColor(ContextCompat.getColor(activity, ColorRes.barColorAlternate));
        }
    }

    /**
     * 判断当前时间是否大于指定时间间隔
     */
    public static boolean isIntervalElapsed(int diffTime) {
        // lastCallTime is updated even when false is returned, so the interval is measured from
        // the last call, not the last accepted one. With diffTime 500, calls made every 300 ms
        // keep returning false.
        long currentTime = System.currentTimeMillis();
        boolean isElapsed = (currentTime - lastCallTime) >= diffTime;
        lastCallTime = currentTime;
        return isElapsed;
    }

    public static boolean isValidImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated. BitmapFactory leaves
        // outWidth at -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        return width != -1;
    }

    public static boolean hasLauncherActivity(Context context, String pkgName) {
        PackageManager mgr = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pkgName);
        // The query is already restricted to pkgName; the loop below re-checks each result's
        // package name. An empty result returns false.
        List<ResolveInfo> apps = mgr.queryIntentActivities(mainIntent, 0);
        if (apps.size() == 0) {
            return false;
        }
        for (ResolveInfo info : apps) {
            if (info != null && info.activityInfo != null) {
                String name = info.activityInfo.packageName;
                if (!TextUtils.isEmpty(name) && name.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 去掉字符串中的空格、回车、换行符、制表符
     */
    public static String removeWhitespace(String str) {
        String result = "";
        if (str != null) {
            // The \s* alternative already matches tabs, CR and LF, so "a b\tc\n" becomes "abc". A
            // null input yields "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            result = m.replaceAll("");
        }
        return result;
    }

    /**
     * 打开编辑器
     */
    private static void openInEditor(Activity activity, String packageName, ArrayList<Uri> uris, String listener,
                                     String action, boolean isOpenByUri) {
        // Resolves the launcher activities of packageName and starts the first one as a new task
        // with CLEAR_TOP.
        try {
            Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.setPackage(packageName);
            PackageManager pkManager = activity.getPackageManager();
            List<ResolveInfo> mAllApps = pkManager.queryIntentActivities(mIntent, 0);
            // Only the first resolved activity is used; its package and class name build the
            // explicit ComponentName below.
            ResolveInfo mResolveInfo = mAllApps.iterator().next();

            // 根据第一个组件名启动所需的程序
            if (mResolveInfo != null) {
                String pkg = mResolveInfo.activityInfo.packageName;
                String cls = mResolveInfo.activityInfo.name;
                // If the package info lookup fails, the version code stays 0, and the extras block
                // below is then skipped.
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkg, 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                ComponentName cn = new ComponentName(pkg, cls);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(cn);
                // Write permission and the editor extras are attached only when action is
                // non-empty and the installed version code exceeds 13; otherwise the activity
                // starts with no extras.
                if (!TextUtils.isEmpty(action) && versionCode > 13) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (isOpenByUri) {
                        // Intent grant flags cover only the intent's data and ClipData, not
                        // extras, so each URI sent in the extra list is granted read and write to
                        // packageName explicitly.
                        for (Uri uri : uris) {
                            activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }
                    if (uris != null) {
                        // The listener parameter travels as key_editor_type, next to a fixed
                        // intent-action value and the URI list.
                        intent.putExtra("key_editor_type", listener);
                        intent.putExtra("key_editor_intent_action", "SimpleEditor_2");
                        intent.putParcelableArrayListExtra("key_editor_uri", uris);
                    }
                }
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is handled here; any other exception propagates to
            // the caller.
            Log.e("Utils", "ActivityNotFoundException " + e.getMessage());
        }
    }

    /**
     * 按照指定的大小缩放图片
     *
     * @param bitmap 源图片
     * @param maxLen 最终缩放到的大小(长，宽中较大的)
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxLen) {
        // A null or recycled bitmap is returned unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int w_src = bitmap.getWidth();
        int h_src = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Taking the smaller ratio makes the longer side equal maxLen while keeping the aspect
        // ratio. For example, 2000x1000 with maxLen 1000 gives scale 0.5 and a 1000x500 result,
        // and 500x250 is scaled up by 2 to 1000x500.
        float scale = Math.min(maxLen * 1.0f / w_src, maxLen * 1.0f / h_src);
        matrix.postScale(scale, scale);
        // The final true enables bilinear filtering while the matrix scales.
        Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, w_src, h_src, matrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.isRecycled();
        }
        return destBitmap;
    }

    public static void setStatusBarStyle(Activity activity, boolean isSupport, boolean isLightStyle) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // When not supported, colour 0 makes the status bar fully transparent.
        if (isSupport) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(ColorRes.statusBarColor));
        } else {
            activity.getWindow().setStatusBarColor(0);
        }
        if (isLightStyle) {
            // This call replaces the flags set above rather than adding to them, so the light case
            // ends with only LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setLightBarStyle(Activity activity, boolean isSupport) {
        // The light flags switch the status and navigation bar icons to dark so they show on the
        // white bars set below; LIGHT_NAVIGATION_BAR is honoured from API 26.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (isSupport) {
            activity.getWindow().setStatusBarColor(Color.parseColor("#ffffffff"));
            activity.getWindow().setNavigationBarColor(Color.parseColor("#ffffffff"));
        } else {
            // When not supported, only the status bar turns transparent; the navigation bar keeps
            // its current colour.
            activity.getWindow().setStatusBarColor(0);
        }
    }

    public static void setTransparentNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // LAYOUT_HIDE_NAVIGATION lets content lay out behind the navigation bar, which is then
        // painted transparent.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置导航栏和状态栏颜色
     */
    public static void setBarColor(Activity activity, int color) {
        // color is a colour resource id, not a colour int. A bad id, or any other failure, is
        // printed and swallowed, leaving the window partly styled.
        try {
            Window window = activity.getWindow();
            // Clearing FLAG_FULLSCREEN makes the status bar visible again so its new colour can be
            // seen.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(color));
            window.setNavigationBarColor(activity.getResources().getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSupported() {
        // Returns a constant true.
        return true;
    }

    public static boolean isSupportedModel() {
        // Exact match against Build.MODEL; any model outside the four listed returns true.
        String modelName = getDeviceModel();
        return !("HUAWEI MT7-TL00".equals(modelName) || "2014501".equals(modelName)
                || "Redmi 3S".equals(modelName) || "G621-TL00".equals(modelName));
    }


    public static boolean showOpenDialog(Activity activity, String fromTool, String packageName,
                                         String weblink, String title, String message,
                                         ArrayList<Uri> uris, String listener, int code, String action, String intentAction, boolean isOpenByUri) {
        // true is returned only on this path, without showing a dialog.
        if ("photoEditor".equals(fromTool)) {
            return true;
        }
        boolean installed = hasLauncherActivity(activity, packageName);
        boolean notInstalled;
        // For an installed package, the message passed in is replaced by the open-app resource
        // text; notInstalled is always the negation of installed.
        if (installed) {
            message = activity.getResources().getString(TextRes.openAppMessage);
            notInstalled = false;
        } else {
            notInstalled = true;
        }
        MessageDialog dialog = new MessageDialog(activity, Color.WHITE,
                Color.BLACK, title, message,
                notInstalled, true, listener, code, installed);
        dialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            /**
             * Click listener for confirm button
             */
            @Override
            public void onConfirm() {
                try {
                    // Arguments are positional: this method's action fills openInEditor's listener
                    // slot, sent as key_editor_type, and intentAction fills its action slot, which
                    // gates the extras.
                    if (installed && !TextUtils.isEmpty(packageName)) {
                        openInEditor(activity, packageName, uris, action, intentAction, isOpenByUri);
                    } else {
                        // When the package is not installed, the store page opens only if both
                        // packageName and weblink are non-empty; otherwise confirming just
                        // dismisses the dialog.
                        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(weblink)) {
                            RatingHelper.openAppPage(activity, packageName, weblink);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in either branch is logged, and the dialog is still dismissed
                    // below.
                    Log.e("Utils", "canOperate e=" + e.getMessage());
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog has been shown and the chosen action runs later in its listener, so the
        // caller always gets false here.
        return false;
    }

    public static boolean clearCutoutCache(Context context) {
        String dirPath = ShopExtras.getDirectoryPath(context, Environment.DIRECTORY_PICTURES);
        // The cache is the editorCutout folder under the app's pictures directory.
        File cutoutDir = new File(dirPath + "/editorCutout");
        if (cutoutDir.exists()) {
            File[] files = cutoutDir.listFiles();

            if (files != null) {
                if (files.length > 0) {
                    for (File file : files) {
                        if (file != null && file.exists()) {
                            // Only top-level entries are deleted; File.delete returns false for a
                            // non-empty subdirectory, and the result is ignored.
                            file.delete();
                        }
                    }
                }
            }

            // true means the folder existed, whether or not every deletion succeeded.
            return true;
        }
        return false;
    }


    /**
     * 获取日期与系统时间
     */
    public static String getDateText() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String month = getMonthAbbreviation();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Day is not zero-padded: month 3, day 5 of year Y gives "Mar.5 ,Y".
        return month + "." + day + " ," + year;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // A non-zero id means the platform declares this bool; the height is then read from
        // navigation_bar_height.
        int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // "_data" is the MediaStore column holding a file path. Only the first row is read, and
        // any query failure yields null.
        final String column = "_data";
        final String[] projection = {column};
        // The cursor is closed whether or not an exception is thrown.
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(projection[0]);
                return cursor.getString(index);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取月份缩写
     */
    public static String getMonthAbbreviation() {
        String currentMonth;
        Date mDate = new Date();
        // "MM" always yields a two-digit month "01" to "12", which the chain below maps. September
        // comes back as four letters, "Sept".
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        currentMonth = sdf.format(mDate);
        String mCurrentMonth = "Jan";
        if ("01".equals(currentMonth)) {
            mCurrentMonth = "Jan";
        } else if ("02".equals(currentMonth)) {
            mCurrentMonth = "Feb";
        } else if ("03".equals(currentMonth)) {
            mCurrentMonth = "Mar";
        } else if ("04".equals(currentMonth)) {
            mCurrentMonth = "Apr";
        } else if ("05".equals(currentMonth)) {
            mCurrentMonth = "May";
        } else if ("06".equals(currentMonth)) {
            mCurrentMonth = "Jun";
        } else if ("07".equals(currentMonth)) {
            mCurrentMonth = "Jul";
        } else if ("08".equals(currentMonth)) {
            mCurrentMonth = "Aug";
        } else if ("09".equals(currentMonth)) {
            mCurrentMonth = "Sept";
        } else if ("10".equals(currentMonth)) {
            mCurrentMonth = "Oct";
        } else if ("11".equals(currentMonth)) {
            mCurrentMonth = "Nov";
        } else if ("12".equals(currentMonth)) {
            mCurrentMonth = "Dec";
        }

        return mCurrentMonth;
    }

    /**
     * 获取月份名称
     */
    public static String getMonthName() {
        String currentMonth;
        Date mDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        currentMonth = sdf.format(mDate);
        // Same lookup as getMonthAbbreviation but with full names; the final else falls back to
        // "January".
        String mCurrentMonth = "";
        if ("01".equals(currentMonth)) {
            mCurrentMonth = "January";
        } else if ("02".equals(currentMonth)) {
            mCurrentMonth = "February";
        } else if ("03".equals(currentMonth)) {
            mCurrentMonth = "March";
        } else if ("04".equals(currentMonth)) {
            mCurrentMonth = "April";
        } else if ("05".equals(currentMonth)) {
            mCurrentMonth = "May";
        } else if ("06".equals(currentMonth)) {
            mCurrentMonth = "June";
        } else if ("07".equals(currentMonth)) {
            mCurrentMonth = "July";
        } else if ("08".equals(currentMonth)) {
            mCurrentMonth = "August";
        } else if ("09".equals(currentMonth)) {
            mCurrentMonth = "September";
        } else if ("10".equals(currentMonth)) {
            mCurrentMonth = "October";
        } else if ("11".equals(currentMonth)) {
            mCurrentMonth = "November";
        } else if ("12".equals(currentMonth)) {
            mCurrentMonth = "December";
        } else {
            mCurrentMonth = "January";
        }

        return mCurrentMonth;
    }

    /**
     * 查找指定类型的滤镜
     */
    public static AdvancedFilterItem findType(ImageProcess.FilterType type, List<AdvancedFilterItem> info) {
        // Returns the first item whose id matches, or null when none does; a null list throws
        // NullPointerException.
        for (AdvancedFilterItem item : info) {
            if (type == item.getFilterId()) {
                return item;
            }
        }
        return null;
    }

    public static String getCurrentTime() {
        SimpleDateFormat formatter;
        long timeNow = System.currentTimeMillis();
        String currTimes = "";
        // A 24-hour clock in the default time zone, so 9:05 in the evening gives "21:05".
        formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(timeNow);
        currTimes += formatter.format(curDate);
        return currTimes;
    }

    /**
     * open assets image
     */
    public static Bitmap loadAssetBitmap(AssetManager am, String fileString) {
        Bitmap itemBitmap = null;
        if (am != null) {
            InputStream is = null;
            // A missing asset throws IOException, which is printed and yields null; decodeStream
            // also returns null for undecodable data. A null AssetManager returns null at once.
            try {
                is = am.open(fileString);
                itemBitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return itemBitmap;
    }

    /**
     * 获取图片尺寸
     */
    public static Dimensions queryImageSize(Context mContext, Uri uri, String selection, String[] selectionArgs) {
        Dimensions imageSize = new Dimensions();
        Cursor cursor = null;
        final String HEIGHT = "height";
        final String WIDTH = "width";
        final String[] projection = {HEIGHT, WIDTH};
        // Missing rows leave the returned Dimensions at its defaults; the cursor is always closed.
        try {
            cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndexHeight = cursor.getColumnIndex(HEIGHT);
                final int columnIndexWidth = cursor.getColumnIndex(WIDTH);
                // If either column is absent, getColumnIndex gives -1 and getInt throws; the empty
                // catch then returns the Dimensions as built.
                int width = cursor.getInt(columnIndexWidth);
                int height = cursor.getInt(columnIndexHeight);
                imageSize.setHeight(height);
                imageSize.setWidth(width);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageSize;
    }

    /**
     * 格式化日期
     */
    public static String formatDate(String fmtStr) {
        // Uses the default locale and time zone. An invalid pattern throws
        // IllegalArgumentException to the caller.
        return new SimpleDateFormat(fmtStr).format(new Date());
    }

    /**
     * 根据Uri获取文件路径
     *
     * @param context 上下文
     * @param uri     Uri
     * @return 文件路径
     */
    @SuppressLint("Range")
    public static String getFilePath(Context context, Uri uri) {
        // 获取文件绝对路径
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // The null projection asks for every column; a null cursor means the provider could not be
        // queried.
        if (cursor == null) {
            return null;
        }
        String path = null;
        if (cursor.moveToFirst()) {
            try {
                // When the DATA column is absent, getColumnIndex returns -1 and getString throws;
                // the catch leaves path null. The Range suppression above covers that -1 index
                // lint.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Failures inside the try are caught, so the cursor is closed on every path past the null
        // check.
        cursor.close();
        return path;
    }

    /**
     * Picks a working long-edge size from the image's longer side, a resolution tier (2, 1 or any
     * other value) and level. Non-positive dimensions give 1080.
     */
    public static int calculateTargetSize(int minSize, int width, int height, int resolution, int level) {
        int targetSize;
        if (width > 0 && height > 0){
            int maxSize = Math.max(width, height);
            // Small images are always raised to 720, whatever the resolution or level.
            if (maxSize < 720){
                targetSize = 720;
            }else if (maxSize < 1440){
                if (resolution == 2) {
                    targetSize = maxSize;
                } else if (resolution == 1) {
                    targetSize = 1440;
                } else {
                    targetSize = minSize;
                }
                if (level < 200){
                    targetSize = minSize;
                }
            } else {
                // For example, with minSize 1080 and resolution 1, 1080 * 1.5 = 1620 exceeds 1440,
                // so the result is 1620. A level below 500 forces minSize.
                if (resolution == 2) {
                    targetSize = 1440;
                } else if (resolution == 1) {
                    if (1440 < minSize * 1.5f) {
                        targetSize = (int) (minSize * 1.5f);
                    } else {
                        targetSize = 1440;
                    }
                } else {
                    targetSize = (int) (minSize * 1.5f);
                }
                if (level < 500){
                    targetSize = minSize;
                }
                // Applied after the level override: before API 26 with level below 1000, 1620
                // becomes 972 and a forced minSize of 1080 becomes 648.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && level < 1000){
                    targetSize = (int) (0.6f * targetSize);
                }
            }
        } else {
            targetSize = 1080;
        }
        return targetSize;
    }

    // 动态获取图片尺寸
    @SuppressLint("NewApi")
    private static Dimensions getImageSizeFromUri(Context context, Uri uri) {
        Dimensions imageSize = null;
        // Media document ids have the form type:number; the part after the colon is the MediaStore
        // _ID. Other document authorities and non-content schemes return null, unlike
        // queryImageSize, which always returns an object.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                String id = docId.split(":")[1];
                String[] selectionArgs = {id};
                imageSize = queryImageSize(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", selectionArgs);

            } else if (isDownloadsDocument(uri)) {
                // Downloads document ids that do not parse as a long leave the size null.
                try {
                    // A Downloads document id is parsed as a long and appended to the public
                    // downloads content URI.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imageSize = queryImageSize(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    Log.e("Utils", "getImageSizeFromUri e=" + e.getMessage());
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imageSize = queryImageSize(context, uri, null, null);
        }
        return imageSize;
    }

    @SuppressLint("NewApi")
    private static String getPathFromUri(final Context context, final Uri uri) {
        String path = null;
        // Uses the same authority dispatch as getImageSizeFromUri, and also returns the path of
        // file-scheme URIs directly. Any other case yields null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                String id = docId.split(":")[1];
                String[] selectionArgs = {id};
                path = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    path = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    Log.e("Utils", "getPathFromUri e=" + e.getMessage());
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }


    /**
     * 获取屏幕实际高度
     *
     * @param activity Activity
     * @return 屏幕实际高度
     */
    public static int getScreenHeight(Activity activity) {
        // getRealMetrics includes the system bars, so the height is the full display, not the app
        // window.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    //统计空格的宽度
    public static int measureSpaces(CharSequence numNewlinesCS, Paint textPaint) {
        // Multiplies the number of spaces by half the widest character's width, measured across
        // all characters, not only spaces. For "a b c" with a widest glyph of 20 px, the result is
        // 2 * 10 = 20.
        int numSpace = 0;
        int standardSpace = 0;
        for (int j = 0; j < numNewlinesCS.length(); j++) {

            CharSequence str = numNewlinesCS.subSequence(j, j + 1);
            if (str.equals(" ")) {
                numSpace++;
            }
            standardSpace = Math.max(BrushUtils.textWidth(str.toString(), textPaint) / 2, standardSpace);
        }
        return numSpace * standardSpace;
    }

    /**
     * 统计字符最大宽度的三分之一
     */
    public static int getMaxCharWidth(CharSequence numNewlinesCS, Paint textPaint) {
        // Integer division rounds down, so a widest glyph of 20 px gives 6. An empty sequence
        // gives 0.
        int maxCharWidth = 0;
        for (int j = 0; j < numNewlinesCS.length(); j++) {
            CharSequence str = numNewlinesCS.subSequence(j, j + 1);
            maxCharWidth = Math.max(BrushUtils.textWidth(str.toString(), textPaint) / 3, maxCharWidth);
        }
        return maxCharWidth;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }


    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 14 sp at
        // scaledDensity 2.75 gives 38.5 + 0.5, which is 39.
        return (int) (sp * scaledDensity + 0.5F);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding: 10 dp at density 1.5 gives 15.5, which truncates to 15.
        return (int) (dp * density + 0.5F);
    }


    private static boolean isDownloadsDocument(Uri uri) {
        // Authority of the system Downloads documents provider.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        // Authority of the system media documents provider.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static String getDateLabel(int position, String formatStr) {
        // Only position 0 gets a label, the full month name, " . " and the formatted date; every
        // other position gets "".
        if (position == 0) {
            String month = EditorUtils.getMonthName();
            return month + " . " + formatDate(formatStr);
        } else {
            return "";
        }
    }

    public static Dimensions getImageSize(Context context, Uri uri) {
        // Returns null for URIs that the dispatcher does not handle.
        return getImageSizeFromUri(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        // Returns null for URIs that the dispatcher does not handle.
        return getPathFromUri(context, uri);
    }

    /**
     * 计算保存的图片尺寸
     */
    public static int calculateSaveSize(int width, int height, int resolution, boolean useRGB565, boolean isLimitSize, int maxSavedSize) {
        // Picks the saved long-edge size from the longer side, a resolution tier, a limit flag and
        // a previous saved size. Non-positive dimensions give 1080.
        int targetSize;
        if (width > 0 && height > 0) {
            int maxSize = Math.max(width, height);
            if (maxSize < 720) {
                targetSize = 720;
            } else if (maxSize < 3000) {
                // For example, with longer side 2500 the result is 1440 when not limited and 2500
                // when limited.
                if (!isLimitSize && maxSize > 1440) {
                    targetSize = 1440;
                } else {
                    targetSize = maxSize;
                }
            } else if (maxSize < 4000) {
                if (resolution == 2) {
                    targetSize = maxSize;
                } else if (resolution == 1) {
                    float ration = 0.9f;
                    targetSize = (int) (maxSize * ration);
                } else {
                    if (!isLimitSize) {
                        int preResetSize = 1080;
                        // A previous saved size of 720 or less selects 1080; anything larger
                        // selects 1920.
                        if (maxSavedSize <= 720) {
                            targetSize = preResetSize;
                        } else {
                            targetSize = 1920;
                        }
                    } else {
                        targetSize = 3000;
                    }
                }
            } else {
                // From 4000 up, only tier 2 keeps a fixed 4000; tier 1 is treated like any other
                // tier.
                if (resolution == 2) {
                    targetSize = 4000;
                } else {
                    if (!isLimitSize) {
                        int preResetSize = 1080;
                        if (maxSavedSize <= 720) {
                            targetSize = preResetSize;
                        } else {
                            targetSize = 1920;
                        }
                    } else {
                        targetSize = 3000;
                    }
                }
            }
        } else {
            targetSize = 1080;
        }
        // An RGB565 save is capped at 2048, so a 3000 target becomes 2048.
        if (targetSize > 2048 && useRGB565) {
            targetSize = 2048;
        }

        return targetSize;
    }

}
