/*
 * Wraps an SVG path-data string as a Shape. The constructor parses the string once and records the
 * path's bounds, and layout scales the path so that its base size fills the given rectangle.
 * updateTransform then derives the transformed path, its bounds and the Region that contains tests
 * against. serialize writes the id and the original path data, not the transformed path.
 */
package app.poster;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import androidx.core.graphics.PathParser;
import editor.layout.Shape;

import java.io.IOException;

public class PathSticker implements Shape {
    private final int stickerId;
    private final String pathData;
    private final float baseWidth;
    private final float baseHeight;

    private final RectF sourceBounds = new RectF();
    private final Path originalPath;
    private final Path transformedPath = new Path();

    private final Region hitRegion = new Region();
    private final Region clipRegion = new Region();
    private final RectF transformedBounds = new RectF();
    private float angle;
    private float left;
    private float right;
    private float bottom;
    private float top;
    private Matrix matrix = new Matrix();
    private ShapeListener<PathSticker> listener;

    public PathSticker(int id, String path, int baseWidth, int baseHeight) {
        stickerId = id;
        pathData = path;
        originalPath = PathParser.createPathFromPathData(path);
        originalPath.computeBounds(sourceBounds, true);
        // Base sizes arrive as ints but are stored as floats, so layout divides in floating point.
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    // Applies the current matrix to the path and rebuilds the hit-test region from it.
    private void updateTransform() {
        originalPath.transform(matrix, transformedPath);
        matrix.mapRect(transformedBounds, sourceBounds);
        // The clip rectangle is truncated to ints, and Region.setPath keeps only the part of the
        // path inside it, so hit tests work on whole pixels.
        clipRegion.set((int) transformedBounds.left, (int) transformedBounds.top,
                (int) transformedBounds.right, (int) transformedBounds.bottom);
        hitRegion.setPath(transformedPath, clipRegion);
    }

    @Override
    public void layout(float left, float top, float right, float bottom, Matrix matrix) {
        float width = right - left;
        float height = bottom - top;
        float scaleX = width / baseWidth;
        float scaleY = height / baseHeight;
        this.matrix.setScale(scaleX, scaleY);
        // Because scaleX is width/baseWidth, the centring offset (width - baseWidth*scaleX)/2 is
        // zero up to float error, so the shift is in effect round(left), round(top). A 200x100
        // base laid into 10.4,20 to 110.4,70 gives a scale of 0.5 and a shift of (10, 20).
        this.matrix.postTranslate(Math.round(left + (width - baseWidth * scaleX) * 0.5f), Math.round(top + (height - baseHeight * scaleY) * 0.5f));
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        updateTransform();
    }

    @Override
    public void setScaleX(float scale) {
        updateTransform();
        if (listener != null) listener.onChanged(this);
        angle = scale;
    }

    @Override
    public void setScaleY(float scale) {

    }

    @Override
    public void setRotation(float rotate) {

    }

    @Override
    public RectF getBounds() {
        // Returns a copy so that callers cannot alter the cached bounds.
        return new RectF(transformedBounds);
    }

    @Override
    public boolean contains(float x, float y) {
        // Coordinates are truncated to ints to match the integer region.
        return hitRegion.contains((int) x, (int) y);
    }

    @Override
    public void reset() {

    }

    public String getTypeName() {
        return "Path";
    }

    @Override
    public int getId() {
        return stickerId;
    }

    @Override
    public Path getPath() {
        // transformedPath is final and never null, so this returns it; before layout it is an
        // empty path.
        return transformedPath == null ? originalPath : transformedPath;
    }

    @Override
    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(stickerId);
        writer.name(getTypeName());
        writer.value(pathData);
        writer.endObject();
    }
}
