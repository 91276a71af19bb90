/*
 * Holds the Uri and resolver for one finishSave call. Attaching a completer queues a
 * UriUpdateRunnable on the view model's single-thread executor, so the update runs after saves
 * already queued there.
 */
package com.fenvaro.lib.cameracompat;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

class UriUpdateTask implements CallbackToFutureAdapter.Resolver<Uri> {
    final MediaSaveViewModel viewModel;
    final Uri uri;


    final ContentResolver resolver;

    UriUpdateTask(MediaSaveViewModel viewModel,Uri uri, ContentResolver resolver) {
        this.viewModel = viewModel;
        this.uri = uri;
        this.resolver = resolver;

    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Uri> completer) {
        UriUpdateRunnable saveRunnable = new UriUpdateRunnable(this, completer);
        viewModel.executor.execute(saveRunnable);
        return null;
    }
    
}
