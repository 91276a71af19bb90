package shoputil;

import android.graphics.BitmapFactory;

/**
 * Checks on the files the shop keeps.
 */
public final class FileChecks {
    private FileChecks() {
    }

    /** Whether the file decodes as an image (its bounds are read, not its pixels). */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
