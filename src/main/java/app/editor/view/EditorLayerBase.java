/*
 * A base for editor layers shown as a StickerView, tracking an outer, inner and main rectangle
 * plus a dirty flag. All three rectangles start as copies of CropView.DEFAULT_BOUNDS.
 * layoutBorders stores new rectangles and calls the onBoundsUpdated hook. onLayoutChanged calls
 * onRectChanged before it overwrites bounds. Width and height are read from bounds, so they follow
 * whichever of the two paths ran last.
 */
package app.editor.view;

import android.content.Context;
import android.graphics.RectF;

import app.collage.StickerView;
import app.crop2.CropView;
import app.editor.listener.EditorHost;

public abstract class EditorLayerBase extends StickerView {
    protected RectF bounds;
    protected RectF innerBounds;
    protected RectF outerBounds;

    private boolean changed;
    private EditorHost.EditTool mode;
    private EditorHost editor;
    public EditorLayerBase(Context context,EditorHost host)
    {
        super(context);
        bounds = new RectF(CropView.DEFAULT_BOUNDS);
        innerBounds = new RectF(CropView.DEFAULT_BOUNDS);
        outerBounds = new RectF(CropView.DEFAULT_BOUNDS);
        editor = host;
        changed = false;
        // The mode is read from the host once, at construction, and stays null when no host is
        // given.
        if (host != null)
            mode = host.getSelectionMode();
    }

    @Override
    public void layoutBorders(RectF bounds, RectF innerBounds, RectF outerBounds,boolean bAnim){
        // innerBounds is not compared, so a call that changes only the inner rectangle is ignored
        // and the stored inner rectangle keeps its old value.
        boolean bChanged = !this.bounds.equals(bounds) || !this.outerBounds.equals(outerBounds);

        if (bChanged) {
            changed = true;
            this.bounds.set(bounds);
            this.innerBounds.set(innerBounds);
            this.outerBounds.set(outerBounds);

            // The hook runs after all three fields are overwritten, so subclasses already see the
            // new values in the fields.
            onBoundsUpdated(bounds,innerBounds,outerBounds,bAnim);

        }
    }
    protected  abstract void onBoundsUpdated(RectF bounds,RectF innerBounds,RectF outerbounds,boolean bAnim);

    protected abstract void onRectChanged(float newLeft, float newTop, float newRight, float newBottom, boolean bAnim);
    @Override
    public final void onLayoutChanged(boolean changed, float newLeft, float newTop, float newRight, float newBottom, boolean bAnim) {
        // Exact float comparison: any difference, however small, counts as a change.
        boolean bChanged = bounds.left !=newLeft || bounds.top!= newTop ||
                bounds.right != newRight || bounds.bottom != newBottom;
        if (bChanged)
        {
            // The hook runs before bounds is overwritten, so during onRectChanged the field still
            // holds the previous rectangle.
            onRectChanged(newLeft,newTop,newRight,newBottom,bAnim);
            this.changed = true;
            this.bounds.set(newLeft, newTop, newRight, newBottom);
        }
    }

    /**
     * After release, getEditor returns null, which subclasses check before notifying the host.
     */
    public void releaseEditor()
    {
        if (editor!= null)
            editor = null;
    }

    public EditorHost getEditor()
    {
        return editor;
    }

    public final int getHeight()
    {
        // The fractional part is truncated, so a height of 99.9 gives 99.
        return (int)bounds.height();
    }

    public EditorHost.EditTool getMode()
    {
        return mode;
    }

    public final int getWidth()
    {
        return (int)bounds.width();
    }

    public boolean isChanged()
    {
        return changed;
    }

    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }
}
