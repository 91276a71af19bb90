package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.editor.view.EditorLayerBase;

/** The editor surface the layers report to, without a host screen. */
class TestEditor extends EditorLayerBase {
    TestEditor(Context context) {
        super(context, null);
    }

    @Override protected void onBoundsUpdated(RectF bounds, RectF innerBounds, RectF outerbounds, boolean bAnim) { }
    @Override protected void onRectChanged(float l, float t, float r, float b, boolean bAnim) { }
    @Override public void onDrawStickers(Canvas canvas) { }
    @Override public void onLayersChanged() { }
    @Override public void onLayerAdded(int index) { }
    @Override public void onLayerRemoved(int index, int size) { }
    @Override public void onLayerMoved(int from, int to) { }
    @Override public void onVisibilityChanged(int startIdx, int offset) { }
}
