/*
 * Registers a finished video file with MediaStore on the view model's executor. It adds size and
 * duration to the caller's ContentValues, inserts a video row and moves the file to the path
 * stored under DATA. It then updates the row and completes the future with the new Uri or null.
 */
package com.fenvaro.lib.cameracompat;

import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.io.File;

class VideoSaveRunnable implements Runnable {
    final VideoSaveTask task;
    final CallbackToFutureAdapter.Completer<Uri> completer;

    VideoSaveRunnable(VideoSaveTask task, CallbackToFutureAdapter.Completer<Uri> completer) {
        this.task = task;
        this.completer = completer;
    }

    @Override
    public void run() {
        Uri saveUri = null;
        Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        File currentFile = new File(task.sourcePath);
        task.values.put(MediaStore.Video.Media.SIZE, currentFile.length());
        task.values.put(MediaStore.Video.Media.DURATION, task.duration);
        try {
            saveUri = task.resolver.insert(videoTable, task.values);
            String newPath = task.values.getAsString(MediaStore.Video.Media.DATA);
            currentFile.renameTo(new File(newPath));

            if (saveUri != null) {
                task.resolver.update(saveUri, task.values, null, null);
            }
        } catch (Exception e) {
            // Any exception from insert, rename or update yields a null result, which reaches the
            // SaveCallback as null and is never offered to the recent-item cache.
            Log.e("MediaSaveViewModel2", "failed to add video to media store", e);
            saveUri = null;
        } finally {
            Log.v("MediaSaveViewModel2", "Current video URI: " + saveUri);
        }
        completer.set(saveUri);
    }
}
