package picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * What the host app offers other modules: pick media, edit it, open the camera.
 */
public interface PickerLauncher {
    /**
     * Opens the gallery picker for one item of the given media type; the result goes to the
     * fragment when there is one, else to the activity.
     */
    void selectMedia(Activity activity, Fragment fragment, int requestCode, int type);

    /**
     * Opens the gallery picker for a shop item of itemType ("poster", "splicing", "free"), for the
     * number of photos the item takes.
     */
    void selectForItem(Activity activity, String itemType, int photoCount, int requestCode);

    void editMedia(Activity activity, ArrayList<Uri> uris, int requestCode, String type, int selectItem);

    void openCamera(Context context, Uri uri, boolean isSelect);

    /**
     * Opens the picker sized for an editor type: "poster", "single" or collage.
     */
    void selectByType(Fragment fragment, Uri uri, int requestCode, String type);

    /**
     * Takes the picker's result (its "key-select-uris") for a shop item and opens the editor on the
     * picked media with the item's downloaded file.
     */
    void handleResult(Activity activity, int subType, int requestCode, Intent data, String productType, String style, String localPath);

    /**
     * Takes the picker's result for a downloaded sticker group and opens the editor on the picked
     * media with that group selected.
     */
    void handleResult(Activity activity, Intent data, String groupName);

    /** The icon the shop's update prompt shows; -1 keeps the layout's own image. */
    default int getIconRes() {
        return -1;
    }

    /** Confirming the shop's update prompt: opens this app's store page. */
    default void launch(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The editor's brush-mode cutout: hands the single image's cropped bitmap to the host's cutout;
     * a host without one keeps the editor's own cutout page.
     */
    default void launch(Activity activity, Bitmap bitmap, String theme) {
    }

    /** The editor closed its cutout: the host drops what it kept for it. */
    default void reset() {
    }

    /** The editor saved an image (finished tells whether it closes); the host may show it. */
    default void notifyImageSaved(Activity activity, Uri uri, boolean finished) {
    }
}
