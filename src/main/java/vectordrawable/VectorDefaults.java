package vectordrawable;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * Values VectorDrawableParser gives a path when the XML leaves the attribute out, as Android's
 * vector drawables do.
 */
public final class VectorDefaults {
    public static final Path.FillType FILL_TYPE = Path.FillType.WINDING;
    public static final Paint.Cap LINE_CAP = Paint.Cap.BUTT;
    public static final Paint.Join LINE_JOIN = Paint.Join.MITER;

    private VectorDefaults() {
    }
}
