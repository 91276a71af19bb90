/*
 * Decodes a whole Bitmap from a Uri using a Context, possibly throwing I/O or package-lookup
 * errors.
 */
package decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface BitmapDecoder {
    Bitmap decode(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;
}
