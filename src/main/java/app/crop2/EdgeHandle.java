/*
 * Keeps a round grip on each corner of the crop frame. createAll builds all four from the handle
 * radius and positions them, updateAll moves each centre to its corner when the rectangle changes,
 * and isHit tests a touch against one grip.
 */
package app.crop2;

import android.content.res.Resources;
import android.graphics.RectF;

import app.editor.util.SparseList;
import q5.ResourceIds;

/**
 * The round grip on one corner of the crop frame: type 0 top-left, 1 top-right, 2 bottom-left, 3
 * bottom-right (touch modes 16, 32, 64 and 128). A touch within twice its radius grabs it.
 */
public class EdgeHandle {
    private final int type;
    private final float radius;
    /**
     * Both centres stay 0 until update runs; createAll runs it right away.
     */
    private float centerX;
    private float centerY;

    EdgeHandle(int type, float radius) {
        this.type = type;
        this.radius = radius;
    }

    public int getType() {
        return type;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isHit(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float reach = radius * 2f;
        // Comparing squared distances avoids a square root. With radius 10 the reach is 20, so a
        // touch 12 across and 16 down (144 + 256 = 400) still counts, since the boundary is
        // included.
        return dx * dx + dy * dy <= reach * reach;
    }

    void update(RectF rect) {
        // Types 0 and 2 take the left edge and types 0 and 1 the top; any other type lands on the
        // right or bottom.
        centerX = (type == 0 || type == 2) ? rect.left : rect.right;
        centerY = (type == 0 || type == 1) ? rect.top : rect.bottom;
    }

    public static SparseList<EdgeHandle> createAll(Resources resources, RectF rect) {
        float radius = resources.getDimension(ResourceIds.HANDLE_RADIUS);
        SparseList<EdgeHandle> handles = new SparseList<>();
        for (int type = 0; type < 4; type++) {
            handles.put(type, new EdgeHandle(type, radius));
        }
        updateAll(handles, rect);
        return handles;
    }

    public static void updateAll(SparseList<EdgeHandle> handles, RectF rect) {
        if (handles == null || rect == null) {
            return;
        }
        for (int i = 0; i < handles.size(); i++) {
            handles.valueAt(i).update(rect);
        }
    }
}
