package model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;

/**
 * The root of a parsed vector: its declared size, its viewport, its alpha and its elements. The
 * matrix maps the viewport into the drawable's bounds.
 */
public class SystemItem extends PathGroup {
    private float width;
    private float height;
    private float viewportWidth;
    private float viewportHeight;
    private float alpha = 1f;
    private float scale = 1f;
    private Matrix matrix = new Matrix();
    private final Path fullPath = new Path();
    private boolean finished;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getViewportWidth() {
        return viewportWidth;
    }

    public void setViewportWidth(float viewportWidth) {
        this.viewportWidth = viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public void setViewportHeight(float viewportHeight) {
        this.viewportHeight = viewportHeight;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** Every path of the vector, in viewport units, whatever group it sits in. */
    public Path getFullPath() {
        return fullPath;
    }

    /** Called at the closing vector tag; a vector whose XML never closed draws nothing. */
    public void finishParsing() {
        finished = true;
    }

    public void draw(Canvas canvas, float offsetX, float offsetY, float scaleX, float scaleY) {
        if (!finished) return;
        int count = canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scaleX, scaleY);
        canvas.concat(matrix);
        drawElements(canvas, elements, alpha);
        canvas.restoreToCount(count);
    }
}
