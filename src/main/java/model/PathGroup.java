/*
 * Models one group node of a parsed vector tree, holding its transform and its children. Only the
 * elements list decides what draw paints and in which order; draw never reads paths, clipPaths or
 * groups. draw saves the canvas, concatenates the local matrix onto the transform already there
 * and draws the elements. It then restores, so the transform and any clips stay inside the group.
 * parent is only stored and returned.
 */
package model;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A vector group: a transform (pivot, scale, rotation, translation) over the paths, clip paths and
 * groups inside it, drawn in document order.
 */
public class PathGroup {
    private String name;
    private float pivotX;
    private float pivotY;
    private float rotation;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translateX;
    private float translateY;
    private PathGroup parent;
    protected final List<FrameItem> paths = new ArrayList<>();
    protected final List<ClipPath> clipPaths = new ArrayList<>();
    protected final List<PathGroup> groups = new ArrayList<>();
    /**
     * Holds FrameItem, ClipPath and PathGroup objects; drawElements skips any other type.
     */
    protected final List<Object> elements = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public void setParent(PathGroup parent) {
        this.parent = parent;
    }

    public PathGroup getParent() {
        return parent;
    }

    public void addPath(FrameItem path) {
        paths.add(path);
    }

    public void addClipPath(ClipPath clipPath) {
        clipPaths.add(clipPath);
    }

    public void addGroup(PathGroup group) {
        groups.add(group);
    }

    /** Elements are drawn in the order they are added here. */
    public void addElement(Object element) {
        elements.add(element);
    }

    /** The group's own transform, as the platform's vector groups apply it. */
    public Matrix getLocalMatrix() {
        // Example: pivot (10,10), scale 2, translate (5,0). The point (12,10) goes to (2,0), then
        // (4,0), then (19,10), while the pivot itself moves only by the translation.
        Matrix m = new Matrix();
        m.postTranslate(-pivotX, -pivotY);
        m.postScale(scaleX, scaleY);
        // Rotation is in degrees about the origin, which at this step is the pivot.
        m.postRotate(rotation, 0, 0);
        m.postTranslate(translateX + pivotX, translateY + pivotY);
        return m;
    }

    void draw(Canvas canvas, float alpha) {
        // restoreToCount also undoes the clips that ClipPath elements add inside this group.
        int count = canvas.save();
        canvas.concat(getLocalMatrix());
        drawElements(canvas, elements, alpha);
        canvas.restoreToCount(count);
    }

    /** A clip path clips what follows it up to the end of its group. */
    static void drawElements(Canvas canvas, List<Object> elements, float alpha) {
        for (Object element : elements) {
            // FrameItem is tested before ClipPath because it extends ClipPath; tested the other
            // way round, every path would become a clip.
            if (element instanceof FrameItem) {
                ((FrameItem) element).draw(canvas, alpha);
            } else if (element instanceof ClipPath) {
                // clipPath intersects with the current clip, so each later clip narrows the area
                // further until the group restores.
                canvas.clipPath(((ClipPath) element).getPath());
            } else if (element instanceof PathGroup) {
                ((PathGroup) element).draw(canvas, alpha);
            }
        }
    }
}
