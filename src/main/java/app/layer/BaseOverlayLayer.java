/*
 * Holds an ordered list of transformable elements on one layer and routes drawing, bounds updates
 * and gestures to them. Touch handling centres on one selected element. onDown and onSingleTapUp
 * choose it by scanning from the end of the list, so the element drawn last wins a hit, and mark
 * it with state 8 while the rest get 32. After that, rotate, scale, scroll, long-press and raw
 * touch events go only to the selected element, and the listener is told about focus and whether
 * the touch fell inside the element's mapped bounds. Bounds from onBoundsChanged or applyTransform
 * are cached and pushed to every element, and the dirty flag lets elements added later receive
 * them too.
 */
package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.collage.Layer;
import app.collage.StickerView;
import app.crop.BaseTransformItem;
import app.crop.StickerLayer;
import app.crop2.CropView;
import gesture.ScaleEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸容器图层（android）
 */
public abstract class BaseOverlayLayer<T extends BaseTransformItem, Req> extends BaseFreeLayer<T, Req> {
    private final String tag = "BaseOverlayLayer";

    private boolean locked = false;

    /**
     * 容器当前选中的元素
     */
    private T selected;
    /**
     * 图层元素
     */
    protected List<T> elements = new ArrayList<>();

    /**
     * Rotation value seen at the previous onRotate call. onRotateBegin resets it to 0, so the
     * first step of a gesture rotates by the full value.
     */
    private float lastScale;

    /**
     * These three bounds are cached from the last onBoundsChanged or applyTransform, so addElement
     * can give them to elements added later. All three start as CropView.DEFAULT_BOUNDS.
     */
    protected RectF bounds = new RectF(CropView.DEFAULT_BOUNDS);
    protected RectF scaledBounds = new RectF(CropView.DEFAULT_BOUNDS);
    protected RectF originBounds = new RectF(CropView.DEFAULT_BOUNDS);

    /**
     * Set once bounds have been applied. It gates the bounds push in addElement and lets
     * onBoundsChanged skip repeated bounds. applyTransform only reapplies bounds while it is unset
     * or when succeeded is true.
     */
    private boolean dirty;
    public FreeLayerListener listener;

    /**
     * Records whether the last tracked point fell inside the selected element's mapped bounds. It
     * keeps its old value when no mapped bounds are available.
     */
    private boolean inside = true;
    private boolean tapDisabled = false;
    private boolean scrollEnabled = false;
    /**
     * When false, drawing stops, isEnabled reports false and setVisibility calls are ignored.
     */
    public boolean visible = true;

    public BaseOverlayLayer(Context context, StickerView container) {
        super(context, container);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setSelected(T element) {
        this.selected = element;
    }

    public StickerView getContainer() {
        return host;
    }

    public List<T> getElements() {
        return elements;
    }

    public T getSelected() {
        return selected;
    }

    /**
     * When the selected element is in state 8 and a host exists, every host layer whose z-index
     * equals View.GONE is made visible and this layer is hidden. Otherwise this layer is shown. It
     * reads selected without a null check, so callers call it only while something is selected.
     */
    private void refreshState() {
        if (selected.getState() == 8 && host != null) {
            List<Layer> stickers = host.getStickers().getLayers();
            for (Layer sticker : stickers) {
                if (sticker.getZIndex() == View.GONE)
                    sticker.setVisibility(View.VISIBLE);
            }
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * 是否支持触摸事件滑动
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isEnabled() {
        return visible;
    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF scaledBounds, RectF originBounds, boolean dirty) {
        // The update is skipped only when bounds were already applied and both bounds and
        // originBounds match, so a change to scaledBounds alone does not get past this check. The
        // method returns false on both paths.
        if (this.dirty && this.bounds.equals(bounds) && this.originBounds.equals(originBounds)) {
            return false;
        }
        this.bounds.set(bounds);
        this.scaledBounds.set(scaledBounds);
        this.originBounds.set(originBounds);
        for (T element : elements) {
            element.updateBounds(bounds, scaledBounds, originBounds, dirty);
        }
        this.dirty = true;
        return false;
    }

    @Override
    public boolean onRotateBegin(ScaleEvent e) {
        // The gesture is claimed only when an element is selected. lastScale is reset so that
        // onRotate measures its differences from zero.
        if (selected != null) {
            lastScale = 0;
            return true;
        }
        return false;
    }

    @Override
    public float getHeight() {
        return bounds.height();
    }

    @Override
    public float getWidth() {
        return bounds.width();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Each element writes itself to the writer in list order, and the layer adds no wrapper
        // around them.
        for (T element : elements) {
            element.serialize(writer);
        }
    }

    @Override
    public boolean onRotate(ScaleEvent e) {
        if (selected == null) return false;
        float scale = e.getScale();
        // The element turns by the change since the last event. Example: values 10 then 25 give
        // rotateBy(10) then rotateBy(15), which adds up to the gesture's total of 25.
        selected.rotateBy(scale - lastScale);
        lastScale = scale;
        return true;
    }

    /**
     * Moves the element to the end of the list, where it is drawn last and hit-tested first.
     * Elements are matched by identity, and one that is not in the list leaves the list unchanged.
     */
    public void moveToTop(StickerLayer sticker) {
        StickerLayer toSticker = null;
        int index = 0;
        if (elements != null && elements.size() > 0) {
            for (int i = 0; i < elements.size(); i++) {
                if (sticker == elements.get(i)) {
                    toSticker = elements.get(i);
                    index = i;
                    break;
                }
            }
            if (toSticker != null) {
                elements.remove(index);
                elements.add((T) toSticker);
            }
        }

    }

    @Override
    public boolean isLocked() {
        // The result comes from the selected element's consumeHandleTap, not from the field that
        // setLocked sets. It is false when nothing is selected.
        T selected = getSelected();
        if (selected != null) {
            return selected.consumeHandleTap();
        }
        return false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        recycle();
    }

    protected abstract void drawContent(Canvas canvas);

    @Override
    public void drawOverlay(Canvas canvas) {
        // Calls onDraw on each element in list order, whereas draw calls each element's draw.
        if (!visible) return;
        for (StickerLayer sticker : elements) {
            sticker.onDraw(canvas);
        }
    }

    /**
     * Appends the element and makes it the selection, and the previous selection drops to state
     * 32. Bounds are pushed only if the layer has already received them, and the element gets
     * dirty=false.
     */
    public void addElement(T element) {
        elements.add(element);
        if (dirty) {
            element.updateBounds(bounds, scaledBounds, originBounds, false);
        }
        // state 8 marks the selected element, 32 the others
        element.setState(8);
        if (selected != null) selected.setState(32);
        selected = element;
    }

    @Override
    public boolean applyTransform(boolean succeeded, float l, float t, float r, float b, Matrix matrix, boolean inverse) {
        // Bounds are taken on the first call and, after that, only when succeeded is true.
        // Example: a first call with succeeded=false is applied, and a second call with
        // succeeded=false is ignored. Each element gets initBounds with the same arguments.
        if (!dirty || succeeded) {
            dirty = true;
            bounds.set(l, t, r, b);
            for (T element : elements) {
                element.initBounds(succeeded, l, t, r, b, matrix, inverse);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (getZIndex() == View.INVISIBLE || !visible) {
            return;
        }
        // Restoring to this count afterwards unwinds any save that an element or drawContent
        // leaves open, before the next layer draws.
        int count = canvas.getSaveCount();
        for (StickerLayer sticker : elements) {
            sticker.draw(canvas);
        }
        // Subclass content is painted after the elements, so it appears on top of them.
        drawContent(canvas);
        canvas.restoreToCount(count);
    }

    public void removeElement(T element) {
        // Nothing happens if the element is absent. Removing the last element also detaches this
        // layer from the host. The listener's remove callback fires after every successful
        // removal.
        if (!elements.remove(element)) return;
        if (element == selected) selected = null;
        if (elements.isEmpty()) {
            selected = null;
            if (host != null) host.removeSticker(this);
        }
        if (listener != null) listener.remove();
    }

    public void setListener(FreeLayerListener listener) {
        // Keeps the first non-null listener, and later calls are ignored while one is set.
        if (this.listener == null) this.listener = listener;
    }

    @Override
    public void handleTouch(MotionEvent e) {
        if (selected != null) selected.resetInteraction(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // While locked, the down event is claimed without reaching any element and the selection
        // stays as it is.
        if (locked) {
            return true;
        }
        // With a selection present, only that element sees the event and no other element is
        // hit-tested.
        if (selected != null) {
            refreshState();
            return selected.onDown(e);
        }
        // The scan runs from the top down. The first element whose onDown accepts becomes selected
        // in state 8, and every other element, whether scanned before or after it, gets state 32.
        // The method returns true even when no element accepts.
        for (int i = elements.size() - 1; i >= 0; i--) {
            T element = elements.get(i);
            if (selected == null && element.onDown(e)) {
                selected = element;
                selected.setState(8);
                continue;
            }
            element.setState(32);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (locked) {
            return true;
        }
        boolean handled = false;
        float x = e.getX();
        float y = e.getY();

        if (selected != null) {
            handled = selected.onSingleTapUp(e);
        }
        // If the selected element does not handle the tap, every element is hit-tested from the
        // top down, the first hit goes to state 8 and all others to 32. If nothing is hit, the old
        // selection is kept, but it has also been set to 32.
        if (!handled) {
            T selection = null;
            for (int i = elements.size() - 1; i >= 0; i--) {
                BaseTransformItem element = elements.get(i);
                if (!handled && (handled = element.hitTest(x, y))) {
                    element.setState(8);
                    selection = (T) element;
                    continue;
                }
                element.setState(32);
            }
            if (selection != null) selected = selection;
        }
        if (listener != null) {
            // tapDisabled suppresses only this focus callback, and onElementTouched below still
            // fires.
            if (!tapDisabled)
                listener.onFocusChanged(handled, selected);
        }
        if (listener != null) {
            // inside is recomputed from the tap point only when a selection with mapped bounds
            // exists. onElementTouched is still sent with no selection, using the previous value
            // of inside.
            if (selected != null) {
                RectF bounds = selected.getMappedBounds();
                if (bounds != null) {
                    inside = bounds.contains(e.getX(), e.getY());
                }
            }
            listener.onElementTouched(e, selected, inside);
        }
        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The scroll is taken over when scrollEnabled is set or this layer's z-index equals
        // View.GONE, and the method then returns true even with no selection.
        if (getZIndex() == View.GONE || scrollEnabled) {
            if (selected != null) {
                RectF r = selected.getMappedBounds();
                if (r != null) {
                    inside = r.contains(e2.getX(), e2.getY());
                }
                if (listener != null) {
                    listener.onElementTouched(e2, selected, inside);
                }
                // The element moves only while the finger is inside its mapped bounds or while it
                // already reports that it is scrolling, so a drag that starts outside the element
                // leaves it still.
                if (inside || selected.isScrolling()) {
                    selected.onScroll(e1, e2, distanceX, distanceY);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (selected != null) selected.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selected != null) {
            // Scaling an element that is not in state 8 tells the listener the selection is
            // cleared, but the scale is still applied.
            if (selected.getState() != 8) {
                if (listener != null)
                    listener.onSelectionCleared();
            }
            // ScaleGestureDetector's factor is relative to the previous event, and it is passed
            // for both axes so that the aspect ratio is kept.
            float scale = detector.getScaleFactor();
            selected.scaleBy(scale, scale);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every raw event recomputes inside, notifies the listener, runs refreshState and then
        // reaches the selected element. The return value tells whether anything is selected.
        if (selected != null) {
            if (listener != null) {
                RectF bounds = selected.getMappedBounds();
                if (bounds != null) {
                    inside = bounds.contains(ev.getX(), ev.getY());
                }
                listener.onElementTouched(ev, selected, inside);
            }
            refreshState();
            selected.onTouchEvent(ev);
        }
        return selected != null;
    }

    @Override
    public void setVisibility(int visibility) {
        // While visible is false, visibility changes are dropped, so the layer keeps whatever
        // visibility it had when it was hidden.
        if (this.visible)
            super.setVisibility(visibility);
    }

    public void setTapDisabled(boolean tapDisabled) {
        this.tapDisabled = tapDisabled;
    }
}
