/*
 * Keeps a list of cutout sticker elements added by file path, hands back a bitmap loader for each
 * new one, and forwards element and touch events to an optional CutoutListener. addCutoutElement
 * configures each element from the layer's autoSize, offset, anchor and parameter fields before
 * adding it. It returns a loader only while ready is true. Touch callbacks set delete-button
 * visibility and element states before deferring to the base class, and a single tap raises the
 * selected element to the top. The remaining public methods walk every element to apply blend,
 * lock, viewport or bitmap cleanup settings.
 */
package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.brush.model.PaintConfig;
import app.collage.StickerView;
import app.crop.BaseTransformItem;
import app.crop.CutoutStickerElement;
import app.editor.view.EditorLayerBase;
import app.imageload.GlideBitmapLoader;
import app.pipeline.PipelineRequest;
import app.sticker.model.ProductEntry;
import com.fenvaro.cutout.model.CutoutParameter;
import gesture.ScaleEvent;

import java.util.ArrayList;
import java.util.List;

public class CutoutImageLayer extends BaseOverlayLayer<CutoutStickerElement, List<GlideBitmapLoader>> implements CutoutStickerElement.Listener {

    /**
     * Paths of added elements, kept in the order they were added; the list is only ever appended
     * to.
     */
    private final List<String> elementKeys = new ArrayList<>();
    /**
     * Linked to each element that is added as active.
     */
    private CutoutStickerElement anchorElement;
    private CutoutStickerElement activeElement;
    private CutoutListener cutoutListener;
    private boolean autoSize = true;
    /**
     * Translation given to new elements when autoSize is off.
     */
    private float offsetX = 0f, offsetY = 0f;
    private final String layerName = "CutoutImageLayer";
    private CutoutParameter cutoutParameter;
    private boolean ready = true;
    private boolean allowSelect = true;
    private boolean pendingParameter = false;
    /**
     * Size limit handed to each GlideBitmapLoader; setMaxSize affects only loaders created
     * afterwards.
     */
    private int maxSize = 1440;
    /**
     * Lets the single-element state check in onDown run on the first down only.
     */
    private boolean firstTouch = true;

    public CutoutImageLayer(Context context, EditorLayerBase host) {
        super(context, host);
        // Starts selected; setEditable(true) reverses this.
        setSelected(true);
    }

    /**
     * Returns true only on the call that changes ready from false to true while allowSelect is set
     * and at least one element exists. Every other call returns false after the base class has
     * run.
     */
    @Override
    public boolean onBoundsChanged(RectF bounds, RectF oldBounds, RectF outBounds, boolean frameChanged) {
        super.onBoundsChanged(bounds, oldBounds, outBounds, frameChanged);
        boolean result = false;
        if (!ready) {
            ready = true;
            if (allowSelect && elements.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Replaces the base behaviour with a change notification to the host; a null host makes this a
     * no-op.
     */
    @Override
    public void recycle() {
        if (host != null) {
            host.notifyChanged();
        }
    }

    /**
     * Element callback, forwarded to the listener as onImageReloaded.
     */
    @Override
    public void available() {
        if (cutoutListener != null) {
            cutoutListener.onImageReloaded();
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    /**
     * Runs the same ready handshake as onBoundsChanged, after the base class has applied the
     * transform.
     */
    @Override
    public boolean applyTransform(boolean locked, float translateX, float translateY, float transX, float transY, Matrix transMat, boolean needTransform) {
        super.applyTransform(locked, translateX, translateY, transX, transY, transMat, needTransform);
        boolean result = false;
        if (!ready) {
            ready = true;
            if (allowSelect && elements.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds one element for path and returns a loader targeting it. A null or empty path adds
     * nothing and returns null. When ready is false, the element is added but gets no loader.
     */
    public GlideBitmapLoader addCutoutElement(String path, boolean active) {
        if (!TextUtils.isEmpty(path)) {
            elementKeys.add(path);
            final CutoutStickerElement element = new CutoutStickerElement(this, path);
            // Without autoSize, the element keeps the layer offset and is marked for reapply
            // instead of being initialised.
            if (!autoSize) {
                element.setPendingReapply(true);
                element.setTranslate(offsetX, offsetY);
            }
            element.setCollage(false);
            element.setNeedsRestore(active);
            // An active element becomes activeElement, is linked to anchorElement and skips init;
            // other elements need init only when autoSize is on.
            if (active) {
                activeElement = element;
                element.setLinkedElement(anchorElement);
                element.setNeedsInit(false);
            } else {
                element.setNeedsInit(autoSize);
            }
            if (pendingParameter && cutoutParameter != null) {
                element.setParameter(cutoutParameter);
            }
            addElement(element);
            element.setListener(this);
            // The delete button shows only once the layer holds two or more elements, so a lone
            // first element has none.
            if (elements != null && elements.size() > 1) {
                element.setDeleteVisible(true);
                element.invalidateView();
            } else {
                element.setDeleteVisible(false);
                element.invalidateView();
            }
            if (ready) {
                GlideBitmapLoader bl = new GlideBitmapLoader(getContext(), path, maxSize);
                bl.setLayer(element);
                return bl;
            }
        }
        // Reached only for an empty path or when ready is false; returning a loader leaves
        // pendingParameter as it was.
        pendingParameter = false;
        return null;
    }

    public int getElementCount() {
        return elements != null ? elements.size() : 1;
    }

    public void deselectAll() {
        for (CutoutStickerElement element : elements) {
            if (element != null) {
                element.setState(16);
            }
        }
    }

    public void commitEdits() {
        for (CutoutStickerElement element : elements) {
            element.recycleBitmaps();
        }
    }

    public void finishEdits() {
        for (CutoutStickerElement element : elements) {
            element.clearAbsorb();
        }
    }

    /**
     * Elements are matched by random seed, not by reference. Every element sharing the seed of
     * selected gets state 8, and the rest get state 16.
     */
    public void deselectOthers(CutoutStickerElement selected) {
        for (CutoutStickerElement element : elements) {
            if (selected.getRandomSeed() == element.getRandomSeed()) {
                element.setState(8);
            } else {
                element.setState(16);
            }
        }
    }

    /**
     * Only elements in state 8, the state deselectOthers gives to the element passed in, have
     * their interaction reset. The listener is then re-enabled if scrolling is enabled.
     */
    @Override
    public void handleTouch(MotionEvent event) {
        if (elements != null) {
            for (Object object : elements) {
                if (object instanceof BaseTransformItem) {
                    BaseTransformItem item = (BaseTransformItem) object;
                    if (item != null && item.getState() == 8) {
                        item.resetInteraction(event);
                    }
                }
            }
            if (cutoutListener != null && isScrollEnabled()) {
                cutoutListener.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Delete buttons are hidden for a single element and shown otherwise, matching
        // addCutoutElement.
        if (elements != null && elements.size() == 1) {
            for (BaseTransformItem baseItem : elements) {
                baseItem.setDeleteVisible(false);
            }
        } else {
            for (BaseTransformItem baseItem : elements) {
                baseItem.setDeleteVisible(true);
            }
        }
        // On the first down with exactly one element, a state-8 element that the touch misses is
        // moved to state 32; later downs skip this check.
        if (elements != null && elements.size() == 1 && firstTouch) {
            firstTouch = false;
            for (BaseTransformItem baseItem : elements) {
                if (baseItem.getState() == 8 && !baseItem.hitTest(event.getX(), event.getY())) {
                    baseItem.setState(32);
                }
            }
        }
        // The listener hears of each down before the base class processes it.
        if (cutoutListener != null) {
            cutoutListener.onTouchReleased();
        }
        return super.onDown(event);
    }

    /**
     * The base class handles the tap first. The element it then reports as selected is raised to
     * the top and passed to the listener, cast to CutoutStickerElement.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        boolean result = super.onSingleTapUp(event);
        BaseTransformItem elm = getSelected();
        if (elm != null) {
            moveToTop(elm);
            if (cutoutListener != null) {
                cutoutListener.onElementSelected((CutoutStickerElement) elm);
            }
        }
        return result;
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    /**
     * Editable means locked and not selected; not editable means unlocked and selected.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            setSelected(false);
        } else {
            setSelected(true);
        }
        setLocked(editable);
    }

    /**
     * Each element receives the flag before the style, in that order.
     */
    public void applyBlend(PaintConfig config, int flag) {
        for (CutoutStickerElement element : elements) {
            element.setExtraFlag(flag);
            element.applyStyle(config);
        }
    }

    public void setElementsLocked(boolean lock) {
        for (CutoutStickerElement element : elements) {
            element.setLockedState(lock);
        }
    }

    @Override
    public void onTapped() {
        if (cutoutListener != null) {
            cutoutListener.onReplaceImage();
        }
    }

    /**
     * Every element gets the same pending size plus the entry's weight and width.
     */
    public void applyViewport(ProductEntry entry, int width, int height) {
        for (CutoutStickerElement element : elements) {
            element.setPendingAdjust(true, width, height, entry.getWeight(), entry.getWidth());
        }
    }

    @Override
    public boolean onRotateBegin(ScaleEvent scaleEvent) {
        return false;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }

    @Override
    public StickerView getContainer() {
        return host;
    }

    public CutoutStickerElement getActiveElement() {
        return activeElement;
    }

    public void setAnchorElement(CutoutStickerElement anchorElement) {
        this.anchorElement = anchorElement;
    }

    public void setListener(CutoutListener listener) {
        this.cutoutListener = listener;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void onTouchCancel() {
        if (cutoutListener != null) {
            cutoutListener.setEnabled(true);
        }
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    @Override
    public void onColorPicked(int color) {
        if (cutoutListener != null) {
            cutoutListener.onColorAbsorbed(color);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
    }

    /**
     * Every callback has an empty default, so implementers override only the ones they use.
     */
    public interface CutoutListener {
        default void onReplaceImage() {
        }

        default void onImageReloaded() {
        }

        default void onTouchReleased() {
        }

        default void setEnabled(boolean enabled) {
        }

        default void onColorAbsorbed(int color) {
        }

        default void onElementSelected(CutoutStickerElement element) {
        }

    }
}
