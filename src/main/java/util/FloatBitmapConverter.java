package util;

import android.graphics.Bitmap;

/**
 * Turns a half-float (RGBA_F16) bitmap, as wide-gamut photos decode, into an 8-bit ARGB one the
 * filters and encoders take.
 */
public final class FloatBitmapConverter {
    private FloatBitmapConverter() {
    }

    public static Bitmap convert(Bitmap bitmap) {
        Bitmap converted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return converted != null ? converted : bitmap;
    }
}
