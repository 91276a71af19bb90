/*
 * Runs on the view model's executor and passes the task's Uri and resolver to
 * CameraStorage.updateVideoMetadata. It then completes the future with that same Uri.
 */
package com.fenvaro.lib.cameracompat;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.concurrent.futures.CallbackToFutureAdapter;

class UriUpdateRunnable implements Runnable {

    final UriUpdateTask task;
    final CallbackToFutureAdapter.Completer<Uri> completer;
    UriUpdateRunnable(UriUpdateTask task, CallbackToFutureAdapter.Completer<Uri> completer) {
        this.task = task;
        this.completer = completer;
    }

    @Override
    public void run() {
        final Uri uri = task.uri;
        final ContentResolver resolver = task.resolver;
        CameraStorage.updateVideoMetadata(uri, resolver);
        completer.set(uri);

    }
}
