/*
 * Holds the arguments of one saveImage call. When CallbackToFutureAdapter.getFuture asks for a
 * completer, it hands an ImageSaveRunnable to the view model's executor, and the future completes
 * when that runnable sets the resulting Uri.
 */
package com.fenvaro.lib.cameracompat;

import android.content.ContentResolver;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import encoder.PhotoEncoder;

class ImageSaveTask implements CallbackToFutureAdapter.Resolver<Uri> {

    final ContentResolver resolver;
    final String directory;
    final String fileName;
    final long dateTaken;
    final Location location;
    final int orientation;
    final PhotoEncoder encoder;
    final byte[] data;
    final int width;
    final int height;
    /**
     * Supplies the executor the write runs on, so image saves queue behind any other save or
     * update already submitted by the same view model.
     */
    final MediaSaveViewModel viewModel;

    final String mimeType;
    ImageSaveTask(MediaSaveViewModel savedViewModel,ContentResolver resolver,String directory, String title, long dateTaken, Location location, int orientation, PhotoEncoder encoder, byte[] data, int width, int height, String mimeType) {
        this.viewModel = savedViewModel;
        this.resolver = resolver;
        this.directory=directory;
        this.fileName = title;
        this.dateTaken = dateTaken;
        this.location = location;
        this.orientation = orientation;
        this.encoder = encoder;
        this.data = data;
        this.width = width;
        this.height = height;
        this.mimeType=mimeType;
    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Uri> completer) {
        // The result comes only from the runnable. Returning null leaves the future without a
        // debug label.
        ImageSaveRunnable saveRunnable = new ImageSaveRunnable(this, completer);
        viewModel.executor.execute(saveRunnable);
        return null;
    }

}
