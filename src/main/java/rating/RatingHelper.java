package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page, or its web page when no store app handles it.
 */
public final class RatingHelper {
    private RatingHelper() {
    }

    /** The gift list comes from the maker's promotion server, which this build has not: no gift. */
    public static boolean shouldShowGift(android.content.Context context) {
        return false;
    }

    public static void openAppPage(Activity activity, String packageName, String webLink) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
