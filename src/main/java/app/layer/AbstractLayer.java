/*
 * Shares one bounds rectangle and two flags among layer subclasses: onBoundsChanged and
 * applyTransform write geometry into bounds and set dirty, while getWidth and getHeight read it
 * back. isVisible reports ready, which stays false until a subclass calls setReady(true), and
 * recycle asks the owner, when there is one, to redraw.
 */
package app.layer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import app.collage.Layer;
import app.crop2.CropView;
import app.pipeline.PipelineRequest;
import app.editor.view.EditorLayerBase;

/**
 * Base layer holding the bounds rectangle, a ready flag and a dirty flag; the bounds width and
 * height are read back through getWidth and getHeight.
 */
public abstract class AbstractLayer<FirstReq extends PipelineRequest, Req> implements Layer<FirstReq, Req> {

    private boolean ready;

    /**
     * A copy of CropView.DEFAULT_BOUNDS, so later set() calls change only this layer's rectangle.
     */
    private RectF bounds = new RectF(CropView.DEFAULT_BOUNDS);

    private boolean dirty;
    protected final Context context;
    protected final EditorLayerBase owner;

    public AbstractLayer(Context context, EditorLayerBase owner) {
        this.ready = false;
        this.context = context;
        this.owner = owner;
        this.dirty = false;
    }

    @Override
    public final boolean isVisible() {
        return ready;
    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF minBounds, RectF maxBounds, boolean vertexSet) {
        // Equal bounds leave dirty as it was; either way the method returns false.
        if (!this.bounds.equals(bounds)) {
            this.bounds.set(bounds);
            dirty = true;
        }
        return false;
    }

    protected final void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void recycle() {
        // With a null owner recycle does nothing.
        if (owner != null)
            owner.notifyChanged();
    }

    @Override
    public boolean applyTransform(boolean resetScale, float x, float y, float scale, float rotation, Matrix localMatrix, boolean normalized) {
        // Without resetScale, bounds and dirty are left untouched and the call only returns false.
        if (resetScale) {
            bounds.set(x, y, scale, rotation);
            dirty = true;
        }
        return false;
    }

    @Override
    public float getWidth() {
        return bounds.width();
    }

    @Override
    public float getHeight() {
        return bounds.height();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    public EditorLayerBase getOwner() {
        return owner;
    }

    public boolean isDirty() {
        return dirty;
    }
}
