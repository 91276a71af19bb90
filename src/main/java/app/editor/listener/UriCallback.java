package app.editor.listener;

import android.net.Uri;

/**
 * Callback interface for image URI events.
 */
public interface UriCallback {
    /**
     * Reports a change of image and a change of selected index as separate events.
     */
    void onUriChanged(Uri imageUri);

    void onIndexChanged(int selectedIndex);
}
