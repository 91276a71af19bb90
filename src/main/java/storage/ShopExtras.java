package storage;

import android.content.Context;

import java.io.File;

/**
 * Where the editor and the shop keep their files.
 */
public final class ShopExtras {
    private ShopExtras() {
    }

    /**
     * The app's own folder of that kind (e.g. Environment.DIRECTORY_PICTURES), or its files folder
     * when external storage is not available.
     */
    public static String getDirectoryPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        return dir.getAbsolutePath();
    }
}
