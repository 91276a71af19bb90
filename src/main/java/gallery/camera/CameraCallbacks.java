/*
 * Hooks the gallery calls into a host around camera capture, media selection, editing and item
 * clicks. Only isAvailable must be implemented, and the other methods default to permissive or
 * empty behaviour. launchCamera asks createCaptureIntent for an intent, which first inserts a
 * MediaStore image row and points the camera at it. It then starts the intent and returns that
 * row's Uri, so the caller can match the later capture result to the inserted row.
 */
package gallery.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvaro.photos.gallery.data.bean.MediaItem;

import app.date.util.AlbumConfig;

import holder.AdsHolder;

import files.FileNameUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface CameraCallbacks
{
    default void onHostCreate(WeakReference<Activity> host, Bundle savedInstanceState)
    {
    }

    boolean isAvailable(Context context);

    default void onHostResume(WeakReference<Activity> host, Bundle savedInstanceState)
    {
    }

    default boolean isCameraAllowed()
    {
        return true;
    }

    default boolean shouldShowTab()
    {
        return false;
    }

    /**
     * Collections.emptyList is immutable, so callers must copy it before adding items.
     */
    default List<AdsHolder> getExtraItems(Context context)
    {
        return Collections.emptyList();
    }

    /**
     * Returns null if no intent could be built. If no camera activity exists, the toast is shown
     * but the Uri of the already inserted row is still returned.
     */
    default Uri launchCamera(Fragment fragment, Context context, String baseDir, int requestCode)
    {
        var fileName = FileNameUtils.getDisplayName(baseDir);
        var intent = createCaptureIntent(context, baseDir, fileName);
        if (intent == null)
        {
            Toast.makeText(context, "Open camera failed", Toast.LENGTH_SHORT).show();
            return null;
        }
        try
        {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anfe)
        {
            Toast.makeText(context, "Can't find camera", Toast.LENGTH_SHORT).show();
        }
        // The Uri read back is the MediaStore row that createCaptureIntent inserted and stored
        // under EXTRA_OUTPUT.
        return intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    default Intent createCaptureIntent(Context context, String baseDir, String fileName)
    {
        var intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        var resolver = context.getContentResolver();
        // A null resolver returns before any row is inserted.
        if (resolver == null) return null;
        var valuesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        var values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so only the first is
        // divided, for example 12,345 ms is stored as 12.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        // With relative paths, the row is placed under DCIM/Camera and baseDir only feeds the file
        // name. Otherwise baseDir is written to the DATA column.
        if (AlbumConfig.INSTANCE.useRelativePath())
        {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Camera");
        } else
        {
            values.put(MediaStore.Images.ImageColumns.DATA, baseDir);
        }
        Uri uri = null;
        try
        {
            // A null result, or any of the three caught exceptions, yields null, which makes
            // launchCamera show "Open camera failed".
            uri = resolver.insert(valuesUri, values);
            if (uri == null) return null;
        } catch (IllegalArgumentException | SecurityException | UnsupportedOperationException e)
        {
            return null;
        }
        // EXTRA_OUTPUT tells the camera app to write the full image into the inserted row.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * The remaining hooks are no-ops by default, so a host only overrides the events it reacts to.
     */
    default void onMediaSelected(Activity host, ArrayList<Uri> selected)
    {
    }

    default void onMediaEdited(Activity host, Uri imageUri, String editedImagePath,
                               String editedImageName, int orientation)
    {
    }

    default void onCaptureResult(Activity host, ArrayList<Uri> selected,
                                 ArrayList<String> fullImagePathList, ArrayList<String> allImagePathList,
                                 Bundle extras)
    {
    }

    default void onItemClicked(Context context, @NonNull MediaItem item)
    {
    }

    default void onCameraResult(Activity host, @Nullable Uri uri, @Nullable String path,
                                int mediaType)
    {
    }
}
