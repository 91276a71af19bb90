/*
 * Runs one queued image write on the view model's single-thread executor. It reads the parameters
 * held by an ImageSaveTask and passes them to CameraStorage.writeImage, then completes the task's
 * future with the Uri that call returns.
 */
package com.fenvaro.lib.cameracompat;

import android.content.ContentResolver;
import android.location.Location;
import android.net.Uri;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import encoder.PhotoEncoder;

class ImageSaveRunnable implements Runnable {

    final ImageSaveTask task;
    final CallbackToFutureAdapter.Completer<Uri> completer;

    ImageSaveRunnable(ImageSaveTask task, CallbackToFutureAdapter.Completer<Uri> completer) {
        this.task = task;
        this.completer = completer;
    }

    @Override
    public void run() {
        final ContentResolver resolver = task.resolver;
        final String directory = task.directory;
        final String title = task.fileName;
        final long dateTaken = task.dateTaken;
        // The Location is copied so the write works on its own snapshot of the task's object, and
        // a null location stays null.
        final Location location = task.location == null ? null : new Location(task.location);
        final int orientation = task.orientation;
        final PhotoEncoder encoder = task.encoder;
        final byte[] data = task.data;
        final int width = task.width;
        final int height = task.height;
        Uri result = CameraStorage.writeImage(resolver, directory, title, dateTaken, location, orientation,
                encoder, data, width, height,task.mimeType);
        completer.set(result);
    }
}
