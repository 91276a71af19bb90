package image;

import android.graphics.Path;

/**
 * A path of the cutout views (lasso, brush, pen and shape strokes), started empty or as a copy of
 * another path.
 */
public class CutoutPath extends Path {

    public CutoutPath(Path src) {
        super();
        if (src != null) {
            set(src);
        }
    }
}
