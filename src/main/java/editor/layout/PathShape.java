/*
 * Wraps SVG path data, designed in a 100 x 100 box by default, as a shape that can be fitted into
 * a rectangle, shrunk about its centre and hit-tested. layout builds the matrix that maps the
 * design box onto the target rectangle. updatePath applies that matrix to produce the drawn path,
 * its bounds and the region used by contains. setScaleX adds an inset relative to the current
 * rectangle, so layout must have run first.
 */
package editor.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import androidx.core.graphics.PathParser;

import java.io.IOException;

public class PathShape implements Shape {

    private final int id;

    private final Path sourcePath;

    private final RectF bounds = new RectF();

    private final Path transformedPath = new Path();

    /**
     * Holds the transformed path clipped to its integer bounds; contains truncates coordinates to
     * ints before testing against it.
     */
    private final Region hitRegion = new Region();

    private final Region boundsRegion = new Region();

    private final RectF transformedBounds = new RectF();

    private final String pathData;

    private final float width;

    private final float height;

    private ShapeListener<PathShape> listener;

    private float top;

    private float left;

    private float right;

    private float bottom;

    private Matrix matrix = new Matrix();

    /**
     * Holds the value last passed to setScaleX, which layout reapplies after fitting.
     */
    private float rotation;

    public PathShape(int id, String pathData) {
        this(id, pathData, 100, 100);
    }

    public PathShape(int id, String pathData, int width, int height) {
        this.id = id;
        this.pathData = pathData;
        sourcePath = PathParser.createPathFromPathData(pathData);
        sourcePath.computeBounds(bounds, true);
        this.width = width;
        this.height = height;
    }

    @Override
    public RectF getBounds() {
        // Returns a copy, so callers cannot alter the stored bounds.
        return new RectF(transformedBounds);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean contains(float x, float y) {
        return hitRegion.contains((int) x, (int) y);
    }

    public String getTypeName() {
        return "Path";
    }

    private void scaleTo(final float start, final float end) {
        float halfRawWidth = right - left;
        float halfRawHeight = bottom - top;
        // The factor maps an inset of start to an inset of end. With width 200, start 0 and end 20
        // the scale is 180 / 200 = 0.9. A later step from 20 to 40 multiplies by 160 / 180, for a
        // net 0.8 = 160 / 200.
        float sx = (halfRawWidth - end) / (halfRawWidth - start);
        float sy = (halfRawHeight - end) / (halfRawHeight - start);
        float px = (right + left) / 2.0f;
        float py = (bottom + top) / 2.0f;
        matrix.postScale(sx, sy, px, py);
    }

    private void updatePath() {
        sourcePath.transform(matrix, transformedPath);
        matrix.mapRect(transformedBounds, bounds);
        boundsRegion.set((int) transformedBounds.left, (int) transformedBounds.top, (int) transformedBounds.right, (int) transformedBounds.bottom);
        hitRegion.setPath(transformedPath, boundsRegion);
    }

    @Override
    public Path getPath() {
        return transformedPath == null ? sourcePath : transformedPath;
    }

    @Override
    public void layout(float left, float top, float right, float bottom, Matrix matrix) {
        final float outWidth = right - left;
        final float outHeight = bottom - top;
        // For example, a 200 x 300 rectangle gives sx 2 and sy 3 from the 100 x 100 design box.
        final float sx = outWidth / width;
        final float sy = outHeight / height;
        this.matrix.setScale(sx, sy);
        float dx = Math.round(left + (outWidth - width * sx) * 0.5f);
        float dy = Math.round(top + (outHeight - height * sy) * 0.5f);
        this.matrix.postTranslate(dx, dy);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        if (rotation > 0) {
            scaleTo(0, rotation);
        }
        updatePath();
    }

    @Override
    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScaleX(float scaleX) {
        scaleTo(rotation, scaleX);
        updatePath();
        // The listener sees the new path before rotation is updated.
        if (listener != null) {
            listener.onChanged(this);
        }
        rotation = scaleX;
    }

    @Override
    public void setScaleY(float scaleY) {
        // Nothing to do.
    }

    @Override
    public void setRotation(float rotation) {
        // Nothing to do.
    }

    @Override
    public void reset() {
        // Nothing to do.
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(id);
        // Writes the path string under "Path", the key the loaders read it back from.
        writer.name(getTypeName());
        writer.value(pathData);
        writer.endObject();
    }
}
