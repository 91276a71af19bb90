/*
 * Saves captured images and videos through a single-thread executor and tracks the newest media
 * item in the current picture save directory, publishing it through a LiveData. Each save wraps a
 * task in CallbackToFutureAdapter, and its ResultCallback reports the Uri to the caller and offers
 * it to updateRecentUri. MediaStore content observers and setPictureSaveDir separately post a
 * query to a HandlerThread, which finds the newest image or video in the directory's bucket and
 * offers that Uri too. updateRecentUri is synchronized because both threads call it, and it
 * decides whether the offered Uri replaces the cached one.
 */
package com.fenvaro.lib.cameracompat;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import encoder.PhotoEncoder;

public final class MediaSaveViewModel extends AndroidViewModel {


    /**
     * Receives the saved Uri, or null when a save failed or produced no Uri. It is called on the
     * executor thread, not the main thread.
     */
    public interface SaveCallback {
        void onSaved(@Nullable Uri uri);
    }

    private final Context context;
    private final ContentResolver resolver;
    private final ContentObserver imageObserver;
    private final ContentObserver videoObserver;

    /**
     * Runs recent-item queries on a dedicated HandlerThread so MediaStore lookups stay off the
     * calling thread.
     */
    private final WorkHandler handler;
    /**
     * The query helpers read only cursor positions 0 to 2 of these columns.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID, // 0
            MediaStore.Images.Media.DATE_TAKEN,// 1
            MediaStore.Images.ImageColumns.DATE_MODIFIED,//2
            MediaStore.Images.ImageColumns.DATA//3
    };

    // Positions in the arrays returned by queryImageBy / queryVideoBy
    private static final int INFO_ID = 0;
    private static final int INFO_DATE_TAKEN = 1;
    private static final int INFO_DATE_MODIFIED = 2;

    /**
     * Sentinel with id -1 meaning no recent item was found. queryRecentUri returns it,
     * updateRecentUri replaces a cached sentinel, and isNewerThanRecent treats an offered sentinel
     * as newer.
     */
    private final Uri invalidUri;
    /**
     * Match codes for uriMatcher. updateRecentUri tests PRIMARY_ID and VIDEO_PRIMARY_ID, and the
     * external and external_primary collection paths share IMAGE_JUST and VIDEO_ONLY.
     */
    private static final int EXTERNAL = 0;
    private static final int ID = 1;
    private static final int PRIMARY_ID = 2;

    private static final int VIDEO_ID = 3;
    private static final int VIDEO_PRIMARY_ID = 4;
    private static final int IMAGE_JUST = 5;
    private static final int VIDEO_ONLY = 6;
    private final UriMatcher uriMatcher;
    /**
     * Publishes each accepted recent Uri. It is written with postValue because updates arrive on
     * background threads.
     */
    private final MutableLiveData<Uri> savedUri;
    /**
     * Directory the cached Uri belongs to. It starts as DCIM/Camera while pictureSaveDir starts
     * null, so the first offered Uri is always accepted, and any later directory change forces the
     * next offer through as well.
     */
    private String recentSaveDir;
    /**
     * Cached newest Uri. It is written only inside updateRecentUri and stays null until the first
     * accepted offer.
     */
    @Nullable
    private volatile Uri recentUri;
    /**
     * Set by setPictureSaveDir. While it is null, queryRecentUri skips the bucket lookup and
     * returns invalidUri.
     */
    private String pictureSaveDir;

    public MediaSaveViewModel(Application application) {
        super(application);
        savedUri = new MutableLiveData<>();
        recentSaveDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/Camera";
        invalidUri = Uri.parse("content://media/external/images/media/-1");
        context = application.getApplicationContext();
        resolver = application.getContentResolver();
        // A null Handler means onChange runs on a binder thread. It only queues work on the
        // handler thread through refreshRecentUri.
        imageObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                refreshRecentUri();
            }

        };
        videoObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                refreshRecentUri();
            }
        };

        // notifyForDescendants is true, so changes to single item Uris under each collection also
        // trigger a refresh.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
        // The thread runs until onCleared quits its looper.
        HandlerThread handlerThread = new HandlerThread("MediaSaveViewModel");
        handlerThread.start();
        handler = new WorkHandler(handlerThread.getLooper());
        // Each # matches one numeric segment, so an image Uri ending in /42 under external_primary
        // maps to PRIMARY_ID, while the same path under external maps to ID.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("media", "/external", EXTERNAL);
        uriMatcher.addURI("media", "/external/images/media/#", ID);
        uriMatcher.addURI("media", "/external_primary/images/media/#", PRIMARY_ID);
        uriMatcher.addURI("media", "/external/images/media", IMAGE_JUST);
        uriMatcher.addURI("media", "/external_primary/images/media", IMAGE_JUST);
        uriMatcher.addURI("media", "/external/video/media/#", VIDEO_ID);
        uriMatcher.addURI("media", "/external_primary/video/media/#", VIDEO_PRIMARY_ID);
        uriMatcher.addURI("media", "/external/video/media", VIDEO_ONLY);
        uriMatcher.addURI("media", "/external_primary/video/media", VIDEO_ONLY);
    }

    /**
     * Decides whether an offered Uri replaces the cached newest item, then posts the replacement.
     * Synchronized because ResultCallback calls it on the executor thread while refresh queries
     * call it on the handler thread.
     */
    private synchronized void updateRecentUri(Uri recentlyUri) {
        if (recentUri != null) {
            Log.e("MediaSaveViewModel2", "mCacheRecentlyUri=" + recentUri + " " +
                    " recentlyUri=" + recentlyUri + "  mCacheRecentlySaveDir=" + recentSaveDir + "  mPictureSaveDir=" + pictureSaveDir);
        }
        // Uris on the external_primary volume are ignored here. The refresh path builds Uris from
        // EXTERNAL_CONTENT_URI, which match the external patterns instead.
        if (uriMatcher.match(recentlyUri) == PRIMARY_ID || uriMatcher.match(recentlyUri) == VIDEO_PRIMARY_ID) {
            return;
        }
        // The clauses are tried in order and stop at the first true one: a missing, sentinel or
        // unreadable cache; a save directory changed since the cache was set; a trashed cached
        // item; or an offered item newer by isNewerThanRecent. For example, a cached item that no
        // longer opens is replaced without any date comparison.
        if ((recentUri == null ||
                recentUri.equals(invalidUri) ||
                !isUriAccessible(recentUri)) ||
                (recentSaveDir != null && !recentSaveDir.equals(pictureSaveDir)) ||
                isTrashed(recentUri) ||
                isNewerThanRecent(recentlyUri)) {
            // Recording the directory here makes the directory clause false on later calls until
            // setPictureSaveDir changes it.
            recentSaveDir = pictureSaveDir;
            recentUri = recentlyUri;
            savedUri.postValue(recentUri);
        }
    }

    /**
     * Returns {id, date taken, date modified} of the newest image in the bucket, or null if there is none.
     */
    @Nullable
    private long[] queryImageBy(int hash) {
        // Takes the first row of images whose bucket id text begins with the hash digits, leaving
        // out trashed rows when scoped storage is in use.
        int id = 0;
        long dateModify = 0;
        long dateTaken = 0;
        boolean found = false;
        // The ordering uses datetaken when it is positive; otherwise it scales date_modified by
        // its digit count to 13 digits so both sort on one scale. For example, 1234567890 (10
        // digits) becomes 1234567890000. Ties fall back to the larger _id.
        try (Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                PROJECTION,
                CameraStorage.useScopedStorage ? (MediaStore.Images.ImageColumns.BUCKET_ID + " LIKE ?" + " AND " + MediaStore.MediaColumns.IS_TRASHED + " = ?") : (MediaStore.Images.ImageColumns.BUCKET_ID + " LIKE ?"),
                CameraStorage.useScopedStorage ? new String[]{hash + "%", "0"} : new String[]{hash + "%"},
                " case when datetaken > 0 then datetaken else (" +
                        "case when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000 " +
                        "      when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000 " +
                        "      when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000 " +
                        "      when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000 " +
                        "      when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000 " +
                        "      when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000 " +
                        "      when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000 " +
                        "      when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000 " +
                        "      when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000 " +
                        "      when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100 " +
                        "      when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10 " +
                        "      else date_modified end) " +
                        "  end  desc ,_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, which is the newest by that ordering.
                id = cursor.getInt(0);
                dateTaken = cursor.getLong(1);
                dateModify = cursor.getLong(2);
                found = true;
            }

        }
        // A null or empty cursor gives null, which queryRecentUri treats as no image in the
        // bucket.
        return found ? new long[]{id, dateTaken, dateModify} : null;
    }

    /**
     * Returns {id, date taken, date modified} of the newest video in the bucket, or null if there is none.
     */
    @Nullable
    private long[] queryVideoBy(int hash) {
        // Mirrors queryImageBy against the video collection. The Images column constants resolve
        // to the same column names the video table uses.
        int id = 0;
        long dateModify = 0;
        long dateTaken = 0;
        boolean found = false;
        try (Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,

                PROJECTION,
                CameraStorage.useScopedStorage ? (MediaStore.Images.ImageColumns.BUCKET_ID + " LIKE ?" + " AND " + MediaStore.MediaColumns.IS_TRASHED + " = ?") : (MediaStore.Images.ImageColumns.BUCKET_ID + " LIKE ?"),
                CameraStorage.useScopedStorage ? new String[]{hash + "%", "0"} : new String[]{hash + "%"},
                " case when datetaken > 0 then datetaken else (" +
                        "case when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000 " +
                        "      when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000 " +
                        "      when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000 " +
                        "      when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000 " +
                        "      when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000 " +
                        "      when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000 " +
                        "      when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000 " +
                        "      when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000 " +
                        "      when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000 " +
                        "      when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100 " +
                        "      when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10 " +
                        "      else date_modified end) " +
                        "  end  desc ,_id desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
                dateTaken = cursor.getLong(1);
                dateModify = cursor.getLong(2);
                found = true;
            }

        }
        return found ? new long[]{id, dateTaken, dateModify} : null;
    }

    /**
     * Returns null without read permission, which makes the refresh skip updateRecentUri. Returns
     * invalidUri when no directory is set or the bucket holds no media.
     */
    @Nullable
    private Uri queryRecentUri() {
        if (!hasStoragePermission()) {
            return null;
        }
        Uri uri = invalidUri;
        if (pictureSaveDir != null) {
            // The bucket is identified by the hash of the lowercased directory path.
            int hash = bucketHash(pictureSaveDir);

            long[] imageInfo = queryImageBy(hash);
            long[] videoInfo = queryVideoBy(hash);
            // With an image taken at 5000 and a video taken at 4000, the image wins. On equal date
            // taken, the larger id wins, with the image taking exact ties. If either date taken is
            // 0, the larger date modified wins, again with the image taking ties.
            if (imageInfo != null && videoInfo != null) {
                // Compare by date taken when both have one, otherwise by date modified
                if (imageInfo[INFO_DATE_TAKEN] > 0 && videoInfo[INFO_DATE_TAKEN] > 0) {
                    if (imageInfo[INFO_DATE_TAKEN] > videoInfo[INFO_DATE_TAKEN]) {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageInfo[INFO_ID]));
                    } else if (imageInfo[INFO_DATE_TAKEN] < videoInfo[INFO_DATE_TAKEN]) {
                        uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoInfo[INFO_ID]));
                    } else {
                        if (imageInfo[INFO_ID] >= videoInfo[INFO_ID]) {
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageInfo[INFO_ID]));
                        } else {
                            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoInfo[INFO_ID]));
                        }
                    }

                } else {
                    if (imageInfo[INFO_DATE_MODIFIED] >= videoInfo[INFO_DATE_MODIFIED]) {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageInfo[INFO_ID]));
                    } else {
                        uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoInfo[INFO_ID]));
                    }
                }

            } else if (imageInfo != null) {
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageInfo[INFO_ID]));
            } else if (videoInfo != null) {
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoInfo[INFO_ID]));
            }
        }

        return uri;
    }

    /**
     * Sums checkSelfPermission results, where granted is 0 and denied is -1, so a zero total means
     * every listed permission is granted. From Android 13 on, both image and video read
     * permissions are required.
     */
    private boolean hasStoragePermission() {
        boolean hasPermission = false;
        if (context != null) {
            ArrayList<String> permissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            } else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int permissionsAllowed = 0;
            for (String item : permissions) {
                permissionsAllowed += ContextCompat.checkSelfPermission(
                        context,
                        item);
            }
            if (permissionsAllowed == 0) {
                hasPermission = true;
            } else {
                hasPermission = false;
            }
        } else {
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * Counts the Uri as readable only if it opens for reading without an exception and returns a
     * descriptor. The descriptor is closed straight away.
     */
    private boolean isUriAccessible(Uri uri) {
        AssetFileDescriptor fd;
        boolean isAccessible = true;
        try {
            fd = resolver.openAssetFileDescriptor(uri, "r");
            if (fd == null) {
                isAccessible = false;
            } else {
                fd.close();
            }
        } catch (Exception e) {
            isAccessible = false;
            e.printStackTrace();
        }

        return isAccessible;
    }

    /**
     * Checked only under scoped storage; otherwise, or for a null Uri, the item counts as not
     * trashed. A row whose IS_TRASHED value is 1 counts as trashed.
     */
    private boolean isTrashed(Uri uri) {
        boolean isTrashed = false;
        if (uri != null && CameraStorage.useScopedStorage) {
            ContentResolver resolver = context.getContentResolver();
            try (Cursor trashedCursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.IS_TRASHED}, null, null, null)) {

                if (trashedCursor.moveToNext()) {
                    if (trashedCursor.getInt(0) == 1) {
                        isTrashed = true;
                    }
                }
            }
        }
        return isTrashed;
    }

    /**
     * Drops any queued refresh that has not started, so rapid change notifications collapse into
     * the latest queued query instead of piling up.
     */
    private void refreshRecentUri() {
        handler.removeCallbacksAndMessages(null);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread. A null result means no read permission and leaves
                // the cache as it is.
                Uri recentlyUri = queryRecentUri();
                if (recentlyUri != null) {
                    updateRecentUri(recentlyUri);
                }
            }

        };
        handler.obtainMessage(WorkHandler.MSG_WORK, runnable).sendToTarget();
        handler.sendEmptyMessage(WorkHandler.MSG_REFRESH);
    }

    /**
     * Called only from updateRecentUri after recentUri is known to be non-null. When both dates
     * taken are positive and differ, they decide; otherwise the offered item is newer only with a
     * strictly larger date modified. For example, a cached taken value of 0 against an offered
     * 9000 falls back to date modified. Any exception yields false.
     */
    private boolean isNewerThanRecent(Uri recentlyUri) {
        long cacheRecentlyDateTaken = 0;
        long cacheRecentlyDateModify = 0;
        long recentlyDateTaken = 0;
        long recentlyDateModify = 0;
        boolean isNewer = false;
        try {
            if (recentlyUri.equals(invalidUri)) {
                isNewer = true;
            } else {
                ContentResolver resolver = context.getContentResolver();
                // A missing cached row leaves both cached values at 0, so any positive date
                // modified on the offered item then counts as newer.
                try (Cursor cachedCursor = resolver.query(recentUri, new String[]{MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED}, null, null, null)) {
                    if (cachedCursor != null && cachedCursor.moveToNext()) {
                        cacheRecentlyDateTaken = cachedCursor.getLong(0);
                        cacheRecentlyDateModify = cachedCursor.getLong(1);

                    }

                }

                try (Cursor recentlyCursor = resolver.query(recentlyUri, new String[]{MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED}, null, null, null)) {
                    if (recentlyCursor != null && recentlyCursor.moveToNext()) {
                        recentlyDateTaken = recentlyCursor.getLong(0);
                        recentlyDateModify = recentlyCursor.getLong(1);
                    }

                }
                Log.e("MediaSaveViewModel2", "cacheRecentlyDateTaken=" + cacheRecentlyDateTaken + "  recentlyDateTaken=" + recentlyDateTaken +
                        "  cacheRecentlyDateModify=" + cacheRecentlyDateModify + "  recentlyDateModify=" + recentlyDateModify);

                if (cacheRecentlyDateTaken > 0 && recentlyDateTaken > 0 && cacheRecentlyDateTaken != recentlyDateTaken) {
                    if (cacheRecentlyDateTaken < recentlyDateTaken) {
                        isNewer = true;
                    }
                } else {
                    if (cacheRecentlyDateModify < recentlyDateModify) {
                        isNewer = true;
                    }
                }
            }

        } catch (Exception e) {


        }
        return isNewer;

    }

    /**
     * Queues an image write and reports its Uri to callback on the executor thread. A non-null
     * result is also offered to updateRecentUri.
     */
    public void saveImage(
            final byte[] jpegData, final String directory, final String title,
            final long dateTaken, final @Nullable Location location, final int width,
            final int height, final int orientation, final PhotoEncoder encoder,
            final @Nullable MediaSaveViewModel.SaveCallback callback, final ContentResolver resolver, final String mimeType) {


        int jpegWidth = width, jpegHeight = height;
        // A zero width or height is replaced by the encoded size, read with inJustDecodeBounds so
        // only the header is parsed and no bitmap is allocated. Data that cannot be decoded leaves
        // both values at -1.
        if (width == 0 || height == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            jpegWidth = options.outWidth;
            jpegHeight = options.outHeight;
        }
        final ImageSaveTask saveTask = new ImageSaveTask(this, resolver, directory, title, dateTaken, location,
                orientation, encoder, jpegData, jpegWidth, jpegHeight, mimeType);

        // getFuture calls saveTask.attachCompleter at once, which queues the write on executor.
        // The callback runs on that same single thread, so it always follows the write.
        Futures.addCallback(CallbackToFutureAdapter.getFuture(saveTask), new ResultCallback<>(callback), executor);

    }

    /**
     * Queues a MediaStore insert for a recorded video file. The callback receives the new Uri, or
     * null when the insert failed.
     */
    public void saveVideo(String sourcePath, long durationMs,
                          ContentValues values, @Nullable SaveCallback callback, ContentResolver resolver) {
        final VideoSaveTask saveTask = new VideoSaveTask(this, values,
                sourcePath, durationMs, resolver);
        Futures.addCallback(CallbackToFutureAdapter.getFuture(saveTask), new ResultCallback<>(callback), executor);

    }
    /**
     * Setting the directory also queues a refresh, so the cache is checked against the new bucket.
     * Returns this for chaining.
     */
    public MediaSaveViewModel setPictureSaveDir(String dir) {
        pictureSaveDir = dir;
        refreshRecentUri();
        return this;
    }

    /**
     * Queues CameraStorage.updateVideoMetadata for an existing Uri behind any pending saves. The
     * same Uri is then reported and, if non-null, offered to updateRecentUri like a new save.
     */
    public void finishSave(Uri uri, ContentResolver resolver, SaveCallback callback) {
        final UriUpdateTask saveTask = new UriUpdateTask(this, uri, resolver);
        Futures.addCallback(CallbackToFutureAdapter.getFuture(saveTask), new ResultCallback<>(callback), executor);
    }

    /**
     * One worker thread runs every save and every ResultCallback in submission order. onCleared
     * casts it back to ExecutorService to shut it down, which lets already queued work finish.
     */
    final Executor executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());

    /**
     * Lowercases with Locale.ROOT so the hash does not change with the device language. For
     * example, /DCIM/Camera and /dcim/camera give the same value.
     */
    private int bucketHash(String directory) {
        String mBucketName = directory;
        String caseFoldedRelativePath = mBucketName.toLowerCase(Locale.ROOT);
        int h = caseFoldedRelativePath.hashCode();
        return h;
    }


    /**
     * Turns a future's outcome into a SaveCallback call. It runs on the executor passed to
     * Futures.addCallback.
     */
    class ResultCallback<V extends Uri> implements FutureCallback<V> {

        final SaveCallback callback;

        ResultCallback(SaveCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(V uri) {
            if (callback != null) {
                callback.onSaved(uri);
            }
            // Only non-null results reach the recent cache. A null from a failed video insert goes
            // to the callback alone.
            if (uri != null) {
                updateRecentUri(uri);
            }

        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failed future is reported as a null Uri and never touches the cache.
            Log.e("MediaSaveViewModel", "save failed", throwable);
            if (callback != null) {
                callback.onSaved(null);
            }
        }

    }


    /**
     * Executes Runnables sent as MSG_WORK on the HandlerThread's looper. Any other message code
     * does nothing here.
     */
    private static class WorkHandler extends Handler {

        private static final int MSG_WORK = 0x01;
        private static final int MSG_REFRESH = 0x02;

        public WorkHandler(@NonNull Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WORK:
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }

    }

    @Override
    protected void onCleared() {
        // Observers are removed first so no new refresh gets queued. Pending queries are then
        // dropped, and the handler thread ends once messages already due are handled. The executor
        // stops taking new saves but finishes queued ones.
        super.onCleared();
        resolver.unregisterContentObserver(imageObserver);
        resolver.unregisterContentObserver(videoObserver);
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
        ((ExecutorService) executor).shutdown();
    }

    /**
     * Observers receive the newest accepted Uri, which may be an image or a video Uri, or
     * invalidUri when the directory holds no media.
     */
    public LiveData<Uri> getSavedUri() {
        return savedUri;
    }
}
