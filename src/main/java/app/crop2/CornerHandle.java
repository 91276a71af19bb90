/*
 * Places a thin bar at the middle of each side of the crop frame. createAll builds the four bars
 * from the handle radius and positions them, and updateAll recomputes every bar's bounds from the
 * crop rectangle. It must be called after each change to the rectangle, or the bars stay where
 * they were.
 */
package app.crop2;

import android.content.res.Resources;
import android.graphics.RectF;

import app.editor.util.SparseList;
import q5.ResourceIds;

/**
 * The bar drawn on the middle of one side of the crop frame: type 0 left, 1 top, 2 right, 3
 * bottom (touch modes 1, 2, 4 and 8).
 */
public class CornerHandle {
    private final int type;
    private final float length;
    private final float thickness;
    /**
     * Each handle has a single RectF that update overwrites in place. getBounds returns this same
     * object, so a caller that keeps it will see later moves and must not change it.
     */
    private final RectF bounds = new RectF();

    CornerHandle(int type, float length, float thickness) {
        this.type = type;
        this.length = length;
        this.thickness = thickness;
    }

    public int getType() {
        return type;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * For example, rect (0,0,300,200) with length 36 and thickness 12 gives type 0 the bounds
     * (-6,82,6,118), centred on the left edge. Any type other than 0, 1 or 2 takes the bottom
     * case.
     */
    void update(RectF rect) {
        float cx = rect.centerX();
        float cy = rect.centerY();
        float half = length / 2f;
        float t = thickness / 2f;
        switch (type) {
            case 0:
                bounds.set(rect.left - t, cy - half, rect.left + t, cy + half);
                break;
            case 1:
                bounds.set(cx - half, rect.top - t, cx + half, rect.top + t);
                break;
            case 2:
                bounds.set(rect.right - t, cy - half, rect.right + t, cy + half);
                break;
            default:
                bounds.set(cx - half, rect.bottom - t, cx + half, rect.bottom + t);
                break;
        }
    }

    public static SparseList<CornerHandle> createAll(Resources resources, RectF rect) {
        float radius = resources.getDimension(ResourceIds.HANDLE_RADIUS);
        SparseList<CornerHandle> handles = new SparseList<>();
        for (int type = 0; type < 4; type++) {
            // Each bar is three radii long and one radius thick, so a radius of 12 gives a bar 36
            // long and 12 thick.
            handles.put(type, new CornerHandle(type, radius * 3f, radius));
        }
        updateAll(handles, rect);
        return handles;
    }

    public static void updateAll(SparseList<CornerHandle> handles, RectF rect) {
        if (handles == null || rect == null) {
            return;
        }
        for (int i = 0; i < handles.size(); i++) {
            handles.valueAt(i).update(rect);
        }
    }
}
