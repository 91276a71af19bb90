/*
 * Base class for views that hold a stack of sticker layers and route touch input to them.
 * handleTouch picks a layer on ACTION_DOWN by hit-testing from the top of the LayerList down. It
 * then either feeds the event straight to that layer or passes it to three detectors: one for tap,
 * scroll and long press, one for pinch scaling and one for rotation. Each detector listener
 * forwards to the layer selected in the LayerList and asks the ViewCallback to redraw after a
 * change. Edit mode hides every layer except index 0, pins the selection to index 1 and routes
 * events to that layer's hitTest.
 */
package app.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import gesture.PinchDetector;
import gesture.ScaleEvent;
import app.json.JsonSerializable;

public abstract class StickerView  implements LayerList.LayerListener, JsonSerializable<TaskBatch> {

    private boolean editMode;
    private boolean stickerCovered = false;
    private Layer currentSticker;
    private Layer previousSticker;
    private boolean selectable = true;
    private ViewCallback callback;
    protected final Context context;
    private final LayerList stickers;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private ScaleEvent rotateDetector;
    /**
     * dragging is true between onRotateBegin and onRotateEnd, and scaling between onScaleBegin and
     * onScaleEnd; while either is set, handleTouch keeps events away from the tap and scroll
     * detector.
     */
    private boolean dragging;
    private boolean scaling;

    public StickerView(Context context) {
        this.context = context;
        this.stickers = new LayerList();
        this.stickers.addListener(this);
        // The listener fields are declared below the constructor, but as instance initializers
        // they are assigned before this body runs, so no detector receives a null listener.
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new PinchDetector(context, scaleListener);
        rotateDetector = new ScaleEvent(context, rotateListener);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Only a layer whose own onDown hit test succeeds gets the event; returning true in
            // every case keeps the detector tracking the gesture so that scroll and tap callbacks
            // follow.
            if (currentSticker != null && currentSticker.onDown(e)) {
                currentSticker.onTouchEvent(e);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = false;
            // Taps are ignored while the current layer is locked. Layers are tried from the top
            // index down, and the first enabled one that is not INVISIBLE and accepts the tap is
            // selected and marked GONE. Enabled layers above it that declined become VISIBLE, and
            // so do all enabled layers below it. With layers 0 to 2 and a hit on 1, layer 2
            // becomes VISIBLE, 1 is selected and GONE, and 0 becomes VISIBLE.
            if (currentSticker == null || !currentSticker.isLocked()) {
                int size = stickers.size();
                for (int i = size - 1; i >= 0; i--) {
                    Layer drawable = stickers.get(i);
                    if (drawable.isEnabled()) {
                        if (!handled && drawable.getZIndex() != View.INVISIBLE) {
                            handled = drawable.onSingleTapUp(e);
                            drawable.setVisibility(handled ? View.GONE : View.VISIBLE);
                            if (handled) {
                                stickers.selectIndex(i);
                            }
                            currentSticker = stickers.getSelected();
                        } else if (handled) {
                            drawable.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (handled) {
                    notifyChanged();
                }
            }
            return handled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            GestureDetector.OnGestureListener draggable = stickers.getSelected();
            if (draggable != null) {
                draggable.onScroll(e1, e2, distanceX, distanceY);
                notifyChanged();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GestureDetector.OnGestureListener draggable = stickers.getSelected();
            if (draggable != null) {
                draggable.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            ScaleGestureDetector.OnScaleGestureListener selected = stickers.getSelected();
            if (selected != null) {
                selected.onScale(detector);
                notifyChanged();
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Sets scaling so that handleTouch bypasses the tap detector for the rest of the
            // pinch, even when no layer is selected.
            scaling = true;
            Layer selected = stickers.getSelected();
            if (selected != null) {
                selected.onScaleBegin(detector);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            Layer selected = stickers.getSelected();
            if (selected != null) {
                selected.onScaleEnd(detector);
            }
        }
    };

    private ScaleEvent.MultiFingerListener rotateListener = new ScaleEvent.MultiFingerListener() {
        @Override
        public boolean onRotate(ScaleEvent event) {
            ScaleEvent.MultiFingerListener selected = stickers.getSelected();
            if (selected != null) {
                selected.onRotate(event);
                notifyChanged();
            }
            return false;
        }

        @Override
        public boolean onRotateBegin(ScaleEvent event) {
            dragging = true;
            Layer selected = stickers.getSelected();
            if (selected != null) {
                selected.onRotateBegin(event);
            }
            return true;
        }

        @Override
        public void onRotateEnd(ScaleEvent event) {
            dragging = false;
            Layer selected = stickers.getSelected();
            if (selected != null) {
                selected.onRotateEnd(event);
            }
        }
    };

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    public abstract void onLayoutChanged(boolean changed, float left, float top, float right, float bottom, boolean checked);

    public abstract void layoutBorders(RectF viewBounds, RectF availableBounds, RectF outputBounds, boolean resetDelta);

    public Context getContext() {
        return context;
    }

    public ViewCallback getCallback() {
        return callback;
    }

    public final LayerList getStickers() {
        return stickers;
    }

    /**
     * The argument is only null-checked; the result is true when any layer in the list reports
     * View.GONE from getZIndex.
     */
    public boolean isStickerCovered(Layer layer) {
        if (layer != null) {
            Layer result = null;
            for (Layer item : stickers) {
                if (item.getZIndex() == View.GONE) {
                    result = item;
                    break;
                }
            }
            return result != null;
        }
        return false;
    }

    // Routes the event to the selected layer, or to the gesture detectors when the layer does not take it.
    public boolean handleTouch(MotionEvent event, boolean handling, boolean localMode) {
        previousSticker = currentSticker;
        currentSticker = stickers.getSelected();
        // On ACTION_DOWN outside edit mode, a new selection is sought unless the current layer is
        // marked GONE and its own onDown hits. The search runs only when selectable and takes the
        // topmost layer whose onDown hits, restoring the old layer to VISIBLE and marking the new
        // one GONE.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stickerCovered = false;
            if (!editMode &&
                    (
                            (currentSticker == null ||
                                    currentSticker.getZIndex() != View.GONE ||
                                    !currentSticker.onDown(event)
                            )
                    )
            ) {
                int count = stickers.size();
                if (selectable) {
                    for (int i = count - 1; i >= 0; i--) {
                        Layer layer = stickers.get(i);
                        if (layer.onDown(event)) {
                            if (currentSticker != null) {
                                currentSticker.setVisibility(View.VISIBLE);
                            }
                            previousSticker = currentSticker;
                            currentSticker = layer;
                            stickers.selectIndex(i);
                            currentSticker = stickers.getSelected();
                            currentSticker.setVisibility(View.GONE);
                            break;
                        }
                    }
                }
            }
        }
        // Computed for every event, not only ACTION_DOWN, and read by both early returns below.
        stickerCovered = isStickerCovered(currentSticker);
        if (editMode) {
            // In edit mode the selection is forced to index 1 on every event, whatever was hit.
            stickers.selectIndex(1);
            currentSticker = stickers.getSelected();
        }
        // Outside edit mode, the selected layer also receives ACTION_UP through its handleTouch,
        // on top of the routing below.
        if (currentSticker != null && event.getAction() == MotionEvent.ACTION_UP && !editMode) {
            currentSticker.handleTouch(event);
        }
        // A selected layer that reports itself not visible takes the event itself, bypassing all
        // detectors; when nothing is covered and the caller is handling in local mode, the event
        // is consumed without being delivered.
        if (currentSticker != null && !currentSticker.isVisible()) {
            if (!stickerCovered && handling && localMode) {
                return true;
            }
            return editMode ? currentSticker.hitTest(event) : currentSticker.onTouchEvent(event);
        }
        // Both multi-finger detectors see the event first, so their begin callbacks can set
        // scaling or dragging before the check below reads them.
        rotateDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (scaling || dragging || editMode) {
            if (!stickerCovered && handling && localMode) {
                return true;
            }
            if (editMode && currentSticker != null) {
                return currentSticker.hitTest(event);
            }
            return true;
        } else {
            // The tap, scroll and long-press detector gets the event only when no pinch or
            // rotation is in progress and edit mode is off.
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Index 0 is never touched: layers from the last index down to 1 become INVISIBLE in edit mode
     * and VISIBLE otherwise, and leaving edit mode selects the last layer.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        int end = stickers.size() - 1;
        for (int i = end; i > 0; i--) {
            Layer layer = stickers.get(i);
            if (editMode) {
                layer.setVisibility(View.INVISIBLE);
            } else {
                layer.setVisibility(View.VISIBLE);
            }
        }
        if (!editMode) {
            stickers.selectIndex(end);
        }
    }
    public abstract void onDrawStickers(Canvas canvas);
    /**
     * Redraw requests are dropped while no callback is set.
     */
    public void notifyChanged() {
        if (callback != null) {
            callback.invalidate();
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public final void removeSticker(Layer sticker) {
        stickers.remove(sticker);
    }
}
