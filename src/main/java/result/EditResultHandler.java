package result;

import android.app.Activity;
import android.media.MediaScannerConnection;

/**
 * Takes media an editor has saved and makes it known to MediaStore, so the gallery lists it.
 */
public class EditResultHandler {

    /**
     * A null path (nothing saved) is ignored; source names the app the edit came from.
     */
    public static void handle(Activity activity, String mediaPath, String source) {
        if (mediaPath == null) {
            return;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{mediaPath}, null, null);
    }
}
