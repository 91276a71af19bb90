/*
 * Saves captured photos and registers photos and videos with the platform media database, using
 * one of two storage modes fixed when the class loads. Above Android Q, an image first gets a
 * pending MediaStore row; the bytes are written through that row's file descriptor, and then the
 * row is made visible. A video gets a pending row that updateVideoMetadata later either fills in
 * and publishes or deletes. In the older mode, bytes are written to a path under the public DCIM
 * folder and a row pointing at that path is then inserted. Shared helpers build the column values,
 * pick file extensions and write raw or encoded bytes, and a separate pair of methods launches the
 * system folder picker.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import encoder.PhotoEncoder;
import util.FeatureFlags;

public class CameraStorage {
    private static final String TAG = "CameraStorage";
    /**
     * True only above Q, so Q itself uses the file-path mode; every path constant below depends on
     * this flag.
     */
    public static final boolean useScopedStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    public static final String dcimDir;
    public static final String cameraDir;
    public static final String rawDir;
    public static final String cameraFolderId;
    static {
        // In scoped mode these folders are relative names meant for RELATIVE_PATH, e.g. cameraDir
        // is "DCIM/Camera" and rawDir is "DCIM/Camera/raw"; otherwise they are absolute paths
        // under the public DCIM directory.
        dcimDir = useScopedStorage ? "DCIM" :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        cameraDir = dcimDir + "/Camera";
        rawDir = dcimDir + "/Camera/raw";
        // The lower-cased camera folder string's hashCode written in decimal, so it is the same
        // for the same path and can be negative.
        cameraFolderId = String.valueOf(cameraDir.toLowerCase().hashCode());
    }


    /**
     * Inserts a row that points at a file already written, as the file-path mode needs; returns
     * null if the insert throws.
     */
    public static Uri insertImage(ContentResolver resolver, String title, long date,
                                  Location location, int orientation, int jpegLength,
                                  String path, int width, int height, String compressionType) {
        ContentValues values = buildImageValuesWithData(title, date, location, orientation,
                jpegLength, path, width, height, compressionType);
        return insertMediaStore(resolver, values);
    }

    /**
     * Returns the new row's uri, or null when building the path, writing in scoped mode, or
     * inserting fails.
     */
    public static Uri writeImage(ContentResolver mContentResolver, String mDirectory, String title, long date,
                                 Location location, int orientation, PhotoEncoder photoEncoder,
                                 byte[] data, int width, int height, String compressionType) {
        if (useScopedStorage) {
            // The row is inserted as pending first, so other apps do not see it before the bytes
            // are in place.
            Uri uri = insertPendingImage(mContentResolver, mDirectory, title, date, location, orientation, width, height, compressionType);
            if (uri != null) {
                // If the descriptor comes back null, the row is left pending and its uri is still
                // returned.
                try (ParcelFileDescriptor pfd = mContentResolver.openFileDescriptor(uri, "w", null)) {
                    if (pfd != null) {
                        int jpegLength = writeData(pfd.getFileDescriptor(), data, photoEncoder, compressionType);
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.MediaColumns.SIZE, jpegLength);
                        // Clearing IS_PENDING after the write publishes the entry with the size
                        // the writer reported.
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        mContentResolver.update(uri, values, null, null);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "IOException by writeFile SDK_INT >= Q.");
                    // A failed write removes the pending row so that no empty entry stays behind.
                    mContentResolver.delete(uri, null, null);
                    return null;
                }
            }
            return uri;
        } else {
            String filePath = generateFilePath(mDirectory, title, compressionType);
            if (filePath == null) {
                return null;
            }
            int jpegLength = writeDataToFile(filePath, data, photoEncoder, compressionType);
            File photoFile = new File(filePath);
            // When the file exists, its on-disk length replaces the length the writer reported.
            if (photoFile.exists() && photoFile.isFile()) {
                jpegLength = (int) photoFile.length();
            }
            return insertImage(mContentResolver, title, date, location, orientation, jpegLength, filePath, width, height, compressionType);
        }
    }

    /**
     * A null directory falls back to cameraDir. Matching is case-insensitive on "jpeg" and "png"
     * only: null or "jpeg" gives .jpg and "png" gives .png in the chosen directory. Any other
     * type, including "image/jpeg", goes to rawDir with .raw; e.g. title "IMG_1" and type "dng"
     * give rawDir + "/IMG_1.raw". Returns null only in file-path mode, when the directory is
     * missing and cannot be created.
     */
    public static String generateFilePath(String mDirectory, String title, String compressionType) {
        String directory = mDirectory == null ? cameraDir : mDirectory;
        if (!useScopedStorage) {
            File directoryFile = new File(directory);
            if (!directoryFile.exists()) {
                if (!directoryFile.mkdirs()) {
                    Log.e(TAG, "generateFilepath mkdirs(" + directory + "): fail");
                    return null;
                }
            }
        }
        String path;
        if (compressionType == null || compressionType.equalsIgnoreCase("jpeg")) {
            path = directory + "/" + title + ".jpg";
        } else if (compressionType.equalsIgnoreCase("png")) {
            path = directory + "/" + title + ".png";
        } else {
            path = rawDir + "/" + title + ".raw";
        }
        return path;
    }

    /**
     * mDirectory is stored as RELATIVE_PATH, so it is a relative folder such as cameraDir in
     * scoped mode; the row stays hidden until IS_PENDING is set back to 0, and the result is
     * whatever insert returns, which can be null.
     */
    public static Uri insertPendingImage(ContentResolver resolver, String mDirectory, String title, long date,
                                         Location location, int orientation, int width, int height, String compressionType) {
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ContentValues values = buildImageValues(title, date, location, orientation, width, height, compressionType);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, mDirectory);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(collection, values);
        return uri;
    }

    /**
     * The title is "VIDEO_" plus the current time formatted down to milliseconds, and the display
     * name adds ".mp4".
     */
    public static Uri insertVideo(ContentResolver resolver, String directory,
                                  CameraSize size, Location location) {
        long date = System.currentTimeMillis();
        String title = "VIDEO_" +
                new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(date);
        String displayName = title + ".mp4";
        String mime_type = "video/mp4";
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.DATE_TAKEN, date);
        // DATE_TAKEN is in milliseconds but DATE_MODIFIED is in seconds, so 1500 ms becomes 1.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, date / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, directory);
        // Stored as width x height, e.g. "1920x1080".
        values.put(MediaStore.Video.Media.RESOLUTION, "" + size.getWidth() + "x" + size.getHeight());
        if (location != null) {
            values.put(MediaStore.Video.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Video.Media.LONGITUDE, location.getLongitude());
        }
        // The row stays pending until updateVideoMetadata either publishes it with its size and
        // duration or deletes it.
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        // Insert a pending entry; the mp4 file is written afterwards.
        Uri uri = resolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        return uri;
    }

    /**
     * Holds the columns both storage modes share; DATA and SIZE are added only by
     * buildImageValuesWithData.
     */
    public static ContentValues buildImageValues(String title, long date,
                                                 Location location, int orientation,
                                                 int width, int height, String compressionType) {
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        // Jpeg names get .jpg, png names get .png as in generateFilePath, and every other
        // type gets .raw here.
        if (compressionType == null || compressionType.equalsIgnoreCase("jpeg") || compressionType.equalsIgnoreCase("image/jpeg")) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        } else if (compressionType.equalsIgnoreCase("png")) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".png");
        } else {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".raw");
        }
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        // RAW format -> JPEG
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                compressionType != null && compressionType.equalsIgnoreCase("png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        // Width and height are added only when the platform flag allows it; see putDimensions.
        putDimensions(values, width, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        return values;
    }

    /**
     * Adds the file path and byte size on top of the base columns, for rows that point at a file
     * written by path.
     */
    public static ContentValues buildImageValuesWithData(String title, long date, Location location, int orientation,
                                                         int jpegLength, String path, int width, int height, String compressionType) {
        ContentValues values = buildImageValues(title, date, location, orientation, width, height, compressionType);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, jpegLength);
        return values;
    }

    /**
     * Any failure during the insert is logged and turned into a null uri.
     */
    private static Uri insertMediaStore(ContentResolver resolver, ContentValues values) {
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            Log.e(TAG, "Failed to write MediaStore" + th);
        }
        return uri;
    }

    /**
     * Get content resolver by SAF to access to sdcard.
     *
     * @param fragment    preview fragment.
     * @param requestCode unique int value assigned to the access.
     */
    @SuppressLint("NewApi")
    public static void openDocumentTree(Fragment fragment, int requestCode) {
        // With a null initial uri, the system picks the folder the picker starts in.
        startOpenDocumentTree(fragment, requestCode, null);
    }

    /**
     * The chosen tree comes back to the fragment's onActivityResult under requestCode, and the
     * intent asks for read permission on it.
     */
    public static void startOpenDocumentTree(Fragment fragment, int requestCode, Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);

        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Put dimensions to value.
     *
     * @param values corresponding stored keys and values.
     * @param width  photo width.
     * @param height photo height.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void putDimensions(ContentValues values, int width, int height) {
        // When the flag is off, the WIDTH and HEIGHT columns are left out of the row.
        if (FeatureFlags.Api.SUPPORTS_IMAGE_DIMENSIONS) {
            values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        }
    }

    /**
     * Update the metadata of the video, such as file size or video duration.
     *
     * @param uri             video uri.
     * @param contentResolver resolver used to update field information of kindred database table.
     */
    public static void updateVideoMetadata(Uri uri, ContentResolver contentResolver) {
        // videoFileLength stays 0 if the descriptor cannot be opened, which sends the row to the
        // delete branch below.
        long videoFileLength = 0;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Opened with "r"; the entry is still pending but owned by this app, so it can be read.
        try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (pfd != null) {
                videoFileLength = pfd.getStatSize();
                //retrieve the duration info from the video file.
                retriever.setDataSource(pfd.getFileDescriptor());
                String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration makes parseLong throw NumberFormatException, which is an
                // IllegalArgumentException and is caught; the size is already set by then, so the
                // row is still published with duration 0.
                duration = Long.parseLong(strDuration);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "cannot access the file");
        } finally {
            try {
                // Released in finally so the retriever is freed on every path; an IOException from
                // release is ignored.
                retriever.release();
            } catch (IOException e) {
            }
        }

        // An empty or unreadable file means nothing usable was recorded, so the pending row is
        // removed instead of published.
        if (videoFileLength == 0) {
            try {
                contentResolver.delete(uri, null, null);
            } catch (Throwable th) {
                // Ignore this failure.
                Log.e(TAG, "Failed to delete video: " + uri);
            }
        } else {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Video.Media.SIZE, videoFileLength);
            values.put(MediaStore.Video.Media.DURATION, duration);
            // Mark the video as no longer pending.
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            contentResolver.update(uri, values, null, null);
        }
    }


    /**
     * Bytes are copied unchanged when there is no encoder or the type is anything but "jpeg"
     * (case-insensitive); only a null or "jpeg" type with an encoder goes through the encoder.
     * Returns the byte count: data.length when copying, the encoder's result when encoding, and 0
     * for null data in the copy branch or when encoding throws.
     */
    public static int writeData(FileDescriptor fd, byte[] data, PhotoEncoder photoEncoder, String compressionType) {
        int jpegLength = 0;
        if (photoEncoder == null || (compressionType != null && !compressionType.equalsIgnoreCase("jpeg"))) {
            if (data != null) {
                writeToDescriptor(fd, data);
                jpegLength = data.length;
            }
        } else {
            try {
                jpegLength = photoEncoder.encodeToDescriptor(data, fd);
            } catch (Exception e) {
                Log.e(TAG, "Failed to write data", e);
            }
        }
        return jpegLength;
    }

    /**
     * Branches the same way as writeData but writes to a path; in the copy branch, rawDir is
     * created first unless the type is "jpeg", and the result of mkdirs is not checked.
     */
    public static int writeDataToFile(String filePath, byte[] data, PhotoEncoder photoEncoder, String compressionType) {
        int jpegLength = 0;
        if (photoEncoder == null || (compressionType != null && !compressionType.equalsIgnoreCase("jpeg"))) {
            if (data != null) {
                if (compressionType == null || !compressionType.equalsIgnoreCase("jpeg")) {
                    File rawFileDirectory = new File(rawDir);
                    rawFileDirectory.mkdirs();
                }
                writeToPath(filePath, data);
                jpegLength = data.length;
            }
        } else {
            try {
                jpegLength = photoEncoder.encodeToFile(data, filePath);
            } catch (Exception e) {
                Log.e(TAG, "Failed to write data", e);
            }
        }
        return jpegLength;
    }

    /**
     * Write and close errors are logged and not rethrown; the callers work out their lengths from
     * data.length apart from this write.
     */
    public static void writeToDescriptor(FileDescriptor fd, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fd);
            out.write(data);
        } catch (Exception e) {
            Log.e(TAG, "Failed to write data", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to close file after write", e);
                }
            }
        }
    }

    /**
     * Creates or overwrites the file at filePath; as in writeToDescriptor, failures are only
     * logged.
     */
    public static void writeToPath(String filePath, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            out.write(data);
        } catch (Exception e) {
            Log.e(TAG, "Failed to write data", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to close file after write", e);
                }
            }
        }
    }
}
