/*
 * Carries the ContentValues, source path, duration and resolver of one saveVideo call. Attaching a
 * completer queues a VideoSaveRunnable on the view model's executor, which later completes the
 * future.
 */
package com.fenvaro.lib.cameracompat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

class VideoSaveTask implements CallbackToFutureAdapter.Resolver<Uri> {

    final MediaSaveViewModel viewModel;
    /**
     * The runnable writes SIZE and DURATION into this same ContentValues object before inserting
     * it.
     */
    final ContentValues values;
    final String sourcePath;
    final long duration;
    final ContentResolver resolver;


    VideoSaveTask(
            MediaSaveViewModel viewModel,
            ContentValues values,
            String sourcePath,
            long duration,
            ContentResolver resolver) {
        this.viewModel = viewModel;
        this.values = values;
        this.sourcePath = sourcePath;
        this.duration = duration;
        this.resolver = resolver;

    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Uri> completer) {
        VideoSaveRunnable saveRunnable = new VideoSaveRunnable(this, completer);
        viewModel.executor.execute(saveRunnable);
        return null;
    }

}
