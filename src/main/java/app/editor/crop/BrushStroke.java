/*
 * Holds one finished stroke's data as plain fields with getters and setters and no logic of its
 * own. Because it is Serializable, every non-transient field's type must be serializable too for
 * the whole stroke to be written.
 */
package app.editor.crop;

import java.io.Serializable;

/**
 * One finished brush, mosaic or eraser stroke: its line in view coordinates (linePath) and in
 * image coordinates (lineImagePath), width, soft edge and how it is drawn.
 */
public class BrushStroke implements Serializable {
    /**
     * The same line is kept twice, linePath in view space and lineImagePath in image space; the
     * setters store the given references as they are.
     */
    private BrushPath linePath;
    private BrushPath lineImagePath;
    private float size;
    private int drawMode;
    private float gradientWidth;
    private boolean eraser;
    /**
     * Starts at 1f rather than 0 for strokes whose scale is never set.
     */
    private float viewScale = 1f;

    public BrushPath getLinePath() {
        return linePath;
    }

    public void setLinePath(BrushPath linePath) {
        this.linePath = linePath;
    }

    public BrushPath getLineImagePath() {
        return lineImagePath;
    }

    public void setLineImagePath(BrushPath lineImagePath) {
        this.lineImagePath = lineImagePath;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public float getGradientWidth() {
        return gradientWidth;
    }

    public void setGradientWidth(float gradientWidth) {
        this.gradientWidth = gradientWidth;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public float getViewScale() {
        return viewScale;
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }
}
