/*
 * Reads how much memory the system reports as available, in whole megabytes.
 */
package app.editor.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    public static int getAvailableMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);

        // availMem is in bytes, so dividing by 1024 twice gives megabytes; the cast drops any
        // fraction.
        return (int) (outInfo.availMem / 1024f / 1024f);
    }
}
