/*
 * Holds the save settings for output pictures, namely format, quality, photo size, source Uri and
 * a few flags, and builds timestamped file paths from them. getAlbumFilePath and getCutoutFilePath
 * name a file after a formatted time and create the target directory when needed. When it cannot
 * be made they fall back to DCIM/Camera and then to the external storage root. saveBitmap joins
 * getStorageDir and getCutoutFilePath to write a bitmap into the app's own pictures directory,
 * then reports the file's Uri to the SaveTask's result callback on the given Handler.
 * deleteCutouts empties the default cutout directory again.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import files.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageSaver {
    private String albumDir;
    private Uri imageUri;
    private String tag;
    private boolean ready = false;
    private boolean enabled = true;
    private boolean flagged = false;
    /**
     * Points at a shared enum constant; setCustomPhotoSize explains why changing its size affects
     * every holder.
     */
    private PhotoSize photoSize = PhotoSize.P1920;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 100;
    /**
     * Public DCIM/Camera directory, the first fallback when the requested directory cannot be
     * created.
     */
    private String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    private static final String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
    /**
     * Last fallback; if even this path does not exist the path builders throw.
     */
    private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * @param albumDir 保存照片的目录
     */
    public ImageSaver(String albumDir) {
        this.albumDir = albumDir;
    }

    /**
     * Picks 1080 only when maxSize exceeds 1080 and the area 1080 by 1080 divided by ratio stays
     * within maxArea; otherwise it picks 720. Example: ratio 1.5 gives 777600, so maxArea 1000000
     * with maxSize 1200 yields 1080, while maxArea 500000 yields 720. A ratio of 0 makes the float
     * quotient infinite and so yields 720 for any finite maxArea.
     */
    public int chooseTargetWidth(int maxSize, float maxArea, float ratio) {
        int width = 720;
        // 1166400 = 1080 * 1080
        if (maxSize > 1080 && !(1166400 / ratio > maxArea)) {
            width = 1080;
        }
        return width;
    }

    /**
     * 获取用来保存照片的文件的路径
     *
     * @param time 时间戳
     * @return 照片文件的路径
     */
    public String getAlbumFilePath(long time) {
        Date date = new Date(time);

        SimpleDateFormat.getDateInstance();
        // The name is COLLAGE_ followed by date and time to the second, so two calls within one
        // second return the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'COLLAGE'_yyyyMMdd_HHmmss", Locale.getDefault());
        String datetime = dateFormat.format(date);

        // A null albumDir goes straight to the camera directory.
        StringBuilder filepath = albumDir != null ? new StringBuilder(albumDir) : new StringBuilder(this.cameraDir);
        /*dir is not created, I need to make it*/
        File file = new File(filepath.toString());
        boolean exists = file.exists();

        // mkdirs also creates missing parents. If it returns false the fallbacks below take over,
        // and those are only checked for existence, never created.
        if (!exists) {
            exists = file.mkdirs();
        }

        if (!exists) {
            filepath = new StringBuilder(cameraDir);
            /*cameraDir is not exists, fall back to the storage root*/
            if (!(new File(filepath.toString()).exists())) {
                filepath = new StringBuilder(storageRoot);
                /*storage root is not exists either, I think there is a serious error here*/
                if (!(new File(filepath.toString()).exists())) {
                    // Reached when neither fallback exists, so callers get an
                    // IllegalStateException rather than a path inside a missing directory.
                    throw new IllegalStateException("Album dir is not exists and mkdirs() failed.");
                }
            }
        }


        // Reads the last character so that a separator is added only when the directory path lacks
        // one, avoiding a double slash.
        int length = filepath.length();
        char[] s = new char[1];
        filepath.getChars(length - 1, length, s, 0);
        /*if dir path not end up with File.separator, I am going to add it.*/
        if (s[0] != "/".charAt(0)) {
            filepath.append(File.separatorChar);
        }

        filepath.append(datetime);
        // The extension follows the format field; any constant other than PNG and WEBP, JPEG
        // included, gets .jpg.
        switch (format) {
            case PNG:
                filepath.append(".png");
                break;
            case WEBP:
                filepath.append(".webp");
                break;
            default:
                filepath.append(".jpg");
                break;
        }
        return filepath.toString();
    }

    /**
     * Works like getAlbumFilePath, with these differences. The directory is rootPath joined with
     * beauty, or with editorCutout when beauty is null or empty. The name starts with cutout_. The
     * extension follows the format argument rather than the field.
     */
    public String getCutoutFilePath(long time, String rootPath, String beauty, Bitmap.CompressFormat format) {
        Date date = new Date(time);
        SimpleDateFormat.getDateInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("'cutout'_yyyyMMdd_HHmmss", Locale.getDefault());
        String datetime = dateFormat.format(date);
        StringBuilder filepath;
        if (TextUtils.isEmpty(beauty)) {
            filepath = new StringBuilder(rootPath + "/" + "editorCutout");
        } else {
            filepath = new StringBuilder(rootPath + "/" + beauty);
        }
        /*dir is not created, I need to make it*/
        File file = new File(filepath.toString());
        boolean exists = file.exists();

        if (!exists) {
            exists = file.mkdirs();
        }

        if (!exists) {
            filepath = new StringBuilder(cameraDir);
            /*cameraDir is not exists, fall back to the storage root*/
            if (!(new File(filepath.toString()).exists())) {
                filepath = new StringBuilder(storageRoot);
                /*storage root is not exists either, I think there is a serious error here*/
                if (!(new File(filepath.toString()).exists())) {
                    throw new IllegalStateException("Album dir is not exists and mkdirs() failed.");
                }
            }
        }


        // Appended without checking for a trailing separator, unlike getAlbumFilePath.
        filepath.append(File.separatorChar);

        filepath.append(datetime);
        switch (format) {
            case PNG:
                filepath.append(".png");
                break;
            case WEBP:
                filepath.append(".webp");
                break;
            default:
                filepath.append(".jpg");
                break;
        }
        return filepath.toString();
    }

    /**
     * 设置照片保存的大小
     *
     * @param size 保存的照片的大小
     * @return 照片保存的大小
     */
    public PhotoSize selectPhotoSize(int size) {
        // Only the eight listed sizes are recognised; any other value keeps the current size,
        // which is returned either way. Example: 1080 selects P1080, while 1000 leaves P1920 in
        // place if that was current.
        switch (size) {
            case 720:
                photoSize = PhotoSize.P720;
                break;
            case 1024:
                photoSize = PhotoSize.P1024;
                break;
            case 1080:
                photoSize = PhotoSize.P1080;
                break;
            case 1660:
                photoSize = PhotoSize.P1660;
                break;
            case 1920:
                photoSize = PhotoSize.P1920;
                break;
            case 2048:
                photoSize = PhotoSize.P2048;
                break;
            case 3200:
                photoSize = PhotoSize.P3200;
                break;
            case 4096:
                photoSize = PhotoSize.P4096;
                break;

        }
        return photoSize;
    }

    /**
     * 设置图片的格式
     *
     * @param name 格式名称
     * @return 当前的图片格式
     */
    public Bitmap.CompressFormat setFormatByName(String name) {

        // Unrecognised names leave the format unchanged; a null name throws NullPointerException,
        // because a String switch calls hashCode.
        switch (name) {
            case "JPEG":
                format = Bitmap.CompressFormat.JPEG;
                break;
            case "PNG":
                format = Bitmap.CompressFormat.PNG;
                break;
            case "WEBP":
                format = Bitmap.CompressFormat.WEBP;
                break;
        }
        return format;
    }

    /**
     * Deletes only the entries directly inside the default editorCutout directory; directories
     * named after a beauty argument are left alone, and File.delete does not remove non-empty
     * subdirectories. Returns true whenever the directory existed, even if some deletions failed.
     */
    public boolean deleteCutouts(Context context) {
        String rootPath = getStorageDir(context, Environment.DIRECTORY_PICTURES);
        File file = new File(rootPath + "/" + "editorCutout");
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f != null && f.exists()) {
                        f.delete();
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * 获取外部存储中的应用目录，不可用时返回getFilesDir的路径。
     *
     * @param context 上下文
     * @param type    目录类型
     * @return 目录路径
     */
    public String getStorageDir(Context context, String type) {
        // A null context returns null at once; every other case ends either with an external path
        // or with getFilesDir.
        String rootPath = null;
        if (context == null) {
            return rootPath;
        }
        try {
            // External app storage is used when the card is mounted or the storage is built in.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                File filesDir = context.getExternalFilesDir(type);
                if (filesDir != null) {
                    if (filesDir.exists()) {
                        rootPath = filesDir.getPath();
                    } else {
                        try {
                            // When the directory is missing, createNewFile is tried and its path
                            // is used only if that call returns true. An IOException is logged and
                            // leads to the internal directory.
                            if (filesDir.createNewFile()) {
                                rootPath = filesDir.getPath();
                            }
                        } catch (IOException e) {
                            Log.e("TAG", "IOException  " + e.getMessage());
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            Log.e("TAG", "NullPointerException " + e.getMessage());
        }

        return rootPath == null ? context.getFilesDir().getPath() : rootPath;
    }

    /**
     * 将照片保存到sd卡中
     *
     * @param time   时间戳
     * @param bitmap 位图
     */
    public String saveBitmap(Context context, long time, Bitmap bitmap, String beautyName, Handler notifier, SaveTask task, Bitmap.CompressFormat format) {
        // Returns null and notifies nobody when bitmap is null. Otherwise the bitmap is compressed
        // at quality 100 in the format argument, not the quality or format fields, into a cutout
        // path under the app's pictures directory, and that path is returned.
        String path = null;
        OutputStream outputStream = null;
        if (bitmap != null) {
            path = getCutoutFilePath(time, getStorageDir(context, Environment.DIRECTORY_PICTURES), beautyName, format);

            final File outFile = new File(path);
            // Both branches write the same way. Above API 29 any exception is logged and the
            // stream is closed by hand. At or below it only IOException is caught, and
            // try-with-resources closes the stream.
            if (android.os.Build.VERSION.SDK_INT > 29) {
                try {
                    outputStream = new FileOutputStream(outFile);
                    bitmap.compress(format, 100, outputStream);
                } catch (SecurityException securityException) {
                    Log.e("TAG", "securityException = " + securityException.getMessage());
                } catch (Exception e) {
                    Log.e("TAG", "securityException = " + e.getMessage());
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            Log.e("TAG", "IOException = " + e.getMessage());
                        }
                    }
                }
            } else {
                try (OutputStream fileOutputStream = new FileOutputStream(outFile)) {
                    bitmap.compress(format, 100, fileOutputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The callback runs on the Handler's thread after the synchronous write above has
            // finished; callers must pass a non-null Handler.
            notifier.post(new Runnable() {
                @Override
                public void run() {
                    ResultCallback callback = task.getResult();
                    if (callback != null) {
                        if (outFile != null) {
                            Uri outFileUri = Uri.fromFile(outFile);
                            callback.onResult(outFileUri);
                        } else if (outFile.exists()) {
                            FileUtils.deleteFile(outFile);
                            callback.onError();
                        }
                    }
                }
            });

        }
        return path;
    }

    /**
     * 获取照片保存的质量
     *
     * @return 保存的质量
     */
    public int getQuality() {
        return quality;
    }

    /**
     * 获取图片文件对应的MimeType
     *
     * @return MimeType
     */
    public String getMimeType() {
        switch (format) {
            case PNG:
                return "image/png";
            case WEBP:
                return "image/webp";
            case JPEG:
            default:
                return "image/jpeg";
        }
    }

    /**
     * 获取图片的URI
     *
     * @return 图片的URI
     */
    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * 获取图片的格式
     *
     * @return 图片的格式
     */
    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    /**
     * 获取照片的大小
     *
     * @return 照片的大小
     */
    public PhotoSize getPhotoSize() {
        return photoSize;
    }

    /**
     * 获取照片的tag
     *
     * @return TAG
     */
    public String getTag() {
        return tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置保存的质量
     *
     * @param quality 保存的质量
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 设置图片的Uri
     *
     * @param imageUri Uri
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * 设置图片保存格式
     *
     * @param format 图片格式
     */
    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    /**
     * 设置保存照片的大小
     *
     * @param width  照片的宽
     * @param height 照片的高
     */
    public void setCustomPhotoSize(int width, int height) {
        // Changes the width and height of the enum constant currently selected. Enum constants are
        // single shared instances, so the new size is seen by every ImageSaver and by every later
        // selectPhotoSize that picks that constant.
        photoSize.setPhotoSize(width, height);
    }


    public boolean isReady() {
        return ready;
    }

    /** EXIF is copied from the source only when keeping it was asked and the source is known. */
    public boolean shouldWriteExif() {
        return ready && imageUri != null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFlagged(boolean flag) {
        flagged = flag;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * 设置TAG值
     *
     * @param tag 标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 照片的大小
     */
    public enum PhotoSize {
        P720(720, 720),
        P1024(1024, 1024),
        P1080(1080, 1080),
        P1660(1660, 1660),
        P1920(1920, 1920),
        P2048(2048, 2048),
        P3200(3200, 3200),
        P4096(4096, 4096);

        private int width;
        private int height;

        PhotoSize(int bigWidth, int bigHeight) {
            this.width = bigWidth;
            this.height = bigHeight;
        }

        /**
         * Fits the base size to an aspect ratio while keeping the short side at the base. A ratio
         * above 1 keeps the height at the base width and widens the width. Otherwise the width is
         * the base height and the height grows by 1 divided by the ratio, truncated to int.
         * Example for P1080: ratio 1.5 gives (1620, 1080), ratio 0.75 gives (1080, 1440), and
         * ratio 1 gives (1080, 1080).
         */
        public Pair<Integer, Integer> convert(AspectRatio aspectRatio) {
            float aspectValue = aspectRatio.ratio();
            int height = aspectValue > 1 ? width : ((int) (this.height * 1 / aspectValue));
            int width = aspectValue > 1 ? ((int) (this.width * aspectValue)) : this.height;
            return new Pair<>(width, height);
        }

        public void setPhotoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
