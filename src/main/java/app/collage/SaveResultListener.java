package app.collage;

import android.net.Uri;

/**
 * Told where a save landed, or that it failed.
 */
public interface SaveResultListener {
    void onSaved(Uri uri);

    void onSaveFailed();
}
