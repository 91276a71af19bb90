/*
 * Lays out a set of image cells inside a collage shape layout and routes taps, gestures, border
 * settings and saving to them. Each ImageTransformView in layers pairs the Shape at the same index
 * in shapeLayout with the Uri at the same index in imageUris. setImages, applyShape and
 * deserialize build these cells, and applySwap and replaceImage keep imageUris matched to them. A
 * tap selects a cell through selectLayerAt into selectedLayer, and scale, rotate and scroll
 * gestures then act on that cell only. Border widths and spacing are held here and pushed to every
 * cell, and getRequest and buildItemsFromSource turn the cells into EditTask requests.
 */
package app.layer;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.TaskBatch;
import app.collage.TaskGroup;
import app.brush.model.FlagSet;
import app.crop.ImageTransformView;
import app.editor.crop.Mirror;
import app.editor.listener.EditorHost;
import app.editor.listener.MediaItemSource;
import app.editor.listener.ProgressCallback;
import app.editor.listener.TouchListener;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.EditorLayerBase;
import app.editor.view.StringRes;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.pipeline.PipelineRequest;
import gesture.ScaleEvent;
import editor.layout.EditorLayout;
import editor.layout.LayoutLine;
import editor.layout.Relation;
import editor.layout.Shape;
import editor.layout.ShapeType;
import filter.params.AdvancedFilterItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ProgressCallback methods carry three values: onProgress sets the outer border width,
 * onStartProgress the inner border width and onStopProgress the spacing. Each one stores its value
 * here, forwards it to every cell and then calls recycle().
 */
public class CollageLayer extends AbstractLayer<TaskBatch, List<TaskGroup>>
        implements ImageTransformView.TransformListener, ProgressCallback, MediaItemSource {
    /**
     * selectedLayer is the cell that gestures act on. previousLayer is either the cell selected
     * before it or the last cell highlighted by hitTestLayers, and applySwap uses it as the swap
     * partner.
     */
    private ImageTransformView selectedLayer, previousLayer;
    /**
     * Cells are drawn in list order, so a later cell paints over an earlier one. selectLayerAt
     * walks the list from the end, so the topmost cell wins a tap.
     */
    private final List<ImageTransformView> layers = new ArrayList<>();
    private final List<Uri> imageUris = new ArrayList<>();
    /**
     * Holds the selected cell's rotation captured in onDown. onRotate adds the gesture's rotation
     * to it, so the result is an absolute angle measured from the start of the gesture.
     */
    private float curDegree = 0;
    /**
     * Holds the size recorded at the last bounds change or rotation, or the size loaded from
     * PARAMS. It is the denominator when loaded border widths are rescaled.
     */
    private float layerWidth, layerHeight;
    private int innerBorderWidth, outerBorderWidth;
    /**
     * Remembers the outer width while a PATH layout forces the outer width to 0, so that switching
     * back to another layout type can restore it.
     */
    private int lastOuterBorderWidth;
    private int spacing;
    private EditorLayout<Shape> shapeLayout;
    private boolean keepAspect = true;
    /**
     * Holds the last value passed to setVisibility, which getZIndex returns.
     */
    private int state = 0;
    private long lastTapTime;
    /**
     * Set by deserialize so that the first onBoundsChanged, or the first rotating applyTransform,
     * rescales the loaded widths once and then clears the flag.
     */
    private boolean isNeedUpdate = false;
    private boolean isDrag = false;
    private boolean isTouching = false;
    /**
     * These drive the replace flow: addPreviewLayers sets imgCount to the history size, and
     * onImageChanged counts loads in loadImgCount until the two counts match.
     */
    private int imgCount = 0, loadImgCount = 0;
    private boolean isReplace = false;
    private boolean isDoubleTap = false;
    private List<AdvancedFilterItem> stickers = new ArrayList<>();
    /**
     * Returned from onBoundsChanged and applyTransform. getRequest and deserialize set it to
     * false, and nothing in this class sets it back to true.
     */
    private boolean isEditable = true;
    private TouchListener editListener;
    private Context context;

    /**
     * Reads the default border widths from dimension resources. Spacing is 0 when the host editor
     * exists and is enabled; otherwise it uses the default spacing dimension.
     */
    public CollageLayer(Context c, EditorLayerBase layer) {
        super(c, layer);
        setReady(true);
        context = c;
        outerBorderWidth = context.getResources().getDimensionPixelSize(DimenRes.defaultOuterBorderWidth);
        // Starting lastOuterBorderWidth equal to the default means that a first switch from a PATH
        // layout to another type restores the default outer width.
        lastOuterBorderWidth = outerBorderWidth;
        innerBorderWidth = context.getResources().getDimensionPixelSize(DimenRes.defaultInnerBorderWidth);
        EditorHost host = layer.getEditor();
        if (host != null && host.isEnabled()) {
            spacing = 0;
        } else {
            spacing = context.getResources().getDimensionPixelSize(DimenRes.defaultSpacing);
        }
    }

    /**
     * Builds a preview batch from the old image's history, pointed at a new image. The parameter
     * named context is that new Uri. Every EditTask item is cloned as a locked, cropped preview
     * task with the same presets, bound to selectedLayer, but tasks of process type 1 are left
     * out. imgCount counts every history item, skipped ones included; for example, 3 items with
     * one of type 1 give a batch of 2 tasks and an imgCount of 3.
     */
    private void addPreviewLayers(Uri context, EditHistory history, int highQualityFactor) {
        TaskBatch batch = new TaskBatch(ProcessStage.Preview);
        List<HistoryItem> items = history.getItems();
        imgCount = items.size();
        if (items.size() > 0) {
            // Walks from the last history item to the first, so the batch lists tasks in reverse
            // history order.
            for (int i = items.size() - 1; i >= 0; i--) {
                PipelineRequest editor = items.get(i).getEditor();
                if (editor instanceof EditTask) {
                    EditTask request = (EditTask) editor;
                    int processType = request.getProcessType();
                    EditTask clone = new EditTask(ProcessStage.Preview, request.getProcessType());
                    clone.setUri(context);
                    clone.setPresets(request.getPresets());
                    clone.setCropped(true);
                    clone.setLayer(selectedLayer);
                    clone.setLocked(true);
                    // The clone is built for every EditTask item, but only those whose process
                    // type is not 1 go into the batch.
                    if (processType != 1) {
                        batch.addTask(clone);
                    }
                }
            }
            // The listener only hears about the batch when the history had at least one item.
            if (editListener != null) editListener.onItemClicked(batch);
        }
    }

    // layer states: 8 focused, 16 touching, 32 none
    private boolean selectLayerAt(float x, float y) {
        // Finds the topmost cell under the point and acts on it; every cell checked after a hit is
        // set to state 32. On a double tap with a listener, the hit cell's transform is reset, the
        // listener is told of a deselect and any selection is cleared. On a single tap, an
        // unselected cell becomes selected, and the old selection moves to previousLayer. A tap on
        // the cell that is already selected deselects it instead.
        ImageTransformView front = null;
        boolean hasTouch = false;
        for (int i = layers.size() - 1; i >= 0; i--) {
            ImageTransformView layer = layers.get(i);
            if (!hasTouch) {
                // The assignment makes hasTouch true at the first hit, so each lower cell falls
                // through to the state-32 branch below.
                if (hasTouch = layer.hitTest(x, y)) {
                    if (isDoubleTap) {
                        if (editListener != null) {
                            layer.resetTransform();
                            editListener.onSelect(layer, false);
                            if (selectedLayer != null) {
                                selectedLayer.setState(32);
                                selectedLayer = null;
                            }
                        }
                        // Returns at once on a double tap. Cells below the hit one keep their
                        // current state, while cells above it were already set to 32 in earlier
                        // iterations.
                        return hasTouch;
                    } else {
                        if (selectedLayer != layer) {
                            front = selectedLayer;
                            if (previousLayer != front) {
                                previousLayer = front;
                            }
                            selectedLayer = layer;
                            layer.setState(8);
                            if (selectedLayer != null && editListener != null)
                                editListener.onSelect(selectedLayer, true);
                        } else {
                            // The tapped cell was already selected, so the tap toggles it off,
                            // clears isTouching and reports onSelect with false.
                            front = selectedLayer;
                            if (front != null && editListener != null)
                                editListener.onSelect(front, false);
                            selectedLayer = null;
                            isTouching = false;
                            layer.setState(32);
                        }
                    }
                } else {
                    layer.setState(32);
                }
            } else {
                layer.setState(32);
            }
        }
        return hasTouch;
    }

    /**
     * Used by onHandleDrag to refuse a divider drag. It returns false as soon as any cell's width
     * (horizontal) or height (vertical) is 50 px or less; for example, a cell 40 px wide blocks
     * every horizontal drag.
     */
    private boolean checkLayerSize(boolean isHorizontal) {
        if (layers != null) {
            for (ImageTransformView layer : layers) {
                RectF bounds = layer.getBounds();
                if (isHorizontal) {
                    if ((bounds.right - bounds.left) <= 50F) {
                        return false;
                    }
                } else {
                    if ((bounds.bottom - bounds.top) <= 50F) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rescales loaded widths if needed, then gives every cell the fit flag, the three widths and
     * then the new origin rectangles. It returns isEditable, which becomes false after getRequest
     * or deserialize.
     */
    @Override
    public boolean onBoundsChanged(RectF bounds, RectF initBounds, RectF initRect, boolean hasRotation) {
        super.onBoundsChanged(bounds, initBounds, initRect, hasRotation);
        if (isNeedUpdate) {
            isNeedUpdate = false;
            if (outerBorderWidth > 0 || innerBorderWidth > 0) {
                // Rescales the saved widths to the current size, using the larger axis ratio. For
                // example, if the saved width is 1000 and getWidth() now gives 500, the ratio is
                // 0.5 and an outer border of 20 becomes 10. The int cast truncates, so 15 * 0.5
                // gives 7.
                float ratioX = getWidth() / layerWidth;
                float ratioY = getHeight() / layerHeight;
                float ratio = Math.max(ratioX, ratioY) * 1f;
                outerBorderWidth = (int) (outerBorderWidth * ratio);
                innerBorderWidth = (int) (innerBorderWidth * ratio);
                spacing = (int) (spacing * ratio);
            }
        }
        for (ImageTransformView layer : layers) {
            layer.setInitialFit(true);
            layer.onProgress(outerBorderWidth);
            layer.onStartProgress(innerBorderWidth);
            layer.onStopProgress(spacing);
            layer.setOriginRect(bounds, initBounds, initRect, hasRotation);
        }
        // Records the current size as the new baseline after the loop, so the next rescale ratio
        // is measured from this size.
        layerWidth = getWidth();
        layerHeight = getHeight();
        return isEditable;
    }

    /**
     * Replaces the Uri list. When a layout is set, it appends one new cell per Uri, paired with
     * the freshly reset shape at the same index. It throws InflateException when the shape count
     * differs from the Uri count.
     */
    public void setImages(List<Uri> uris) {
        imageUris.clear();
        imageUris.addAll(uris);
        if (this.shapeLayout != null) {
            List<Shape> shapes = this.shapeLayout.getShapes();
            int size = imageUris.size();
            if (shapes.size() != size)
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            for (int i = 0; i < size; i++) {
                Shape shape = shapes.get(i);
                shape.reset();
                ImageTransformView layer = new ImageTransformView(this, shape);
                layer.setImageUri(imageUris.get(i));
                layers.add(layer);
            }
        }
    }

    /**
     * Collects image info from each cell that has it. Cells whose image has not arrived yet return
     * null and are left out, so the list can be shorter than layers.
     */
    @Override
    public List<HistoryItem> getMediaItems() {
        List<HistoryItem> items = new ArrayList<>();
        for (ImageTransformView layer : layers) {
            HistoryItem imageInfo = layer.getImageInfo();
            if (imageInfo != null) items.add(imageInfo);
        }
        return items;
    }

    /**
     * Transforms without rotation only reach the superclass. A rotating transform rescales loaded
     * widths once, exactly as onBoundsChanged does, pushes the widths and the frame change to
     * every cell, and then records the size as the new baseline.
     */
    @Override
    public boolean applyTransform(boolean hasRotate, float px, float py, float sx, float sy, Matrix mtx, boolean isMoving) {
        super.applyTransform(hasRotate, px, py, sx, sy, mtx, isMoving);
        if (hasRotate) {
            if (isNeedUpdate) {
                isNeedUpdate = false;
                if (outerBorderWidth > 0 || innerBorderWidth > 0) {
                    float ratioX = getWidth() / layerWidth;
                    float ratioY = getHeight() / layerHeight;
                    float ratio = Math.max(ratioX, ratioY) * 1f;
                    outerBorderWidth = (int) (outerBorderWidth * ratio);
                    innerBorderWidth = (int) (innerBorderWidth * ratio);
                    spacing = (int) (spacing * ratio);
                }
            }
            for (ImageTransformView layer : layers) {
                layer.setInitialFit(true);
                layer.onProgress(outerBorderWidth);
                layer.onStartProgress(innerBorderWidth);
                layer.onStopProgress(spacing);
                layer.onFrameChanged(hasRotate, px, py, sx, sy, mtx, isMoving);
            }
            layerWidth = getWidth();
            layerHeight = getHeight();
        }
        return isEditable;
    }

    /**
     * Does nothing when the current layout has the same id as the new one; otherwise it applies
     * the new layout as non-portrait. The argument must be non-null, because its getId and
     * isRegular are called.
     */
    public void setShape(final EditorLayout<Shape> shapeLayout) {
        if (this.shapeLayout != null) {
            if (this.shapeLayout.getId() == shapeLayout.getId()) {
                return;
            }
        }
        applyShape(shapeLayout, false);
    }

    /**
     * Copies the caller's items into the existing list, so later changes to the caller's list do
     * not reach getRequest, which attaches these items as presets.
     */
    public void setStickers(List<AdvancedFilterItem> stickers) {
        if (this.stickers != null) {
            this.stickers.clear();
            this.stickers.addAll(stickers);
        }
    }

    /**
     * Counts image loads while a replace is in progress, and only for the selected cell's current
     * Uri. When the count reaches imgCount, the listener gets onUriSelected and both counters and
     * isReplace reset. For example, with imgCount 3 the third matching callback fires, and with
     * imgCount 0 it never fires.
     */
    @Override
    public void onImageChanged(Uri uri) {
        if (selectedLayer != null && uri.equals(selectedLayer.getImageUri()) && isReplace) {
            loadImgCount++;
            if (loadImgCount == imgCount) {
                if (editListener != null && imgCount > 0) {
                    editListener.onUriSelected(uri);
                    loadImgCount = 0;
                    imgCount = 0;
                    isReplace = false;
                }
            }

        }
    }

    /**
     * Stores the value for getZIndex. Any value other than GONE clears the selection.
     */
    @Override
    public void setVisibility(int visible) {
        state = visible;
        if (visible != View.GONE) {
            selectedLayer = null;
        }
    }

    /**
     * Draws in two passes, all cell contents first and then all foregrounds, so each foreground
     * sits above every cell's content. Restoring to the saved count undoes any canvas saves a cell
     * left open.
     */
    @Override
    public void draw(Canvas canvas) {
        int save = canvas.getSaveCount();
        for (ImageTransformView layer : layers) {
            layer.draw(canvas);
        }
        for (ImageTransformView layer : layers) {
            layer.drawForeground(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getType() {
        return StringRes.collageLayerName;
    }

    @Override
    public int getMode() {
        return 2;
    }

    /**
     * Creates one preview task of process type 2 per cell, all sharing the same filter list. The
     * flags' isVisible sets whether the filter is enabled, and isEnabled sets whether the task is
     * cropped.
     */
    @Override
    public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> filters, FlagSet flags) {
        List<EditTask> requests = new ArrayList<>();
        for (ImageTransformView layer : layers) {
            EditTask request = new EditTask(ProcessStage.Preview, 2);
            request.setUri(layer.getImageUri());
            request.setFilterEnabled(flags.isVisible());
            request.setPresets(filters);
            request.setCropped(flags.isEnabled());
            request.setLayer(layer);
            requests.add(request);
        }
        return requests;
    }

    /**
     * Sets every cell in state 8 back to 32, redraws it and clears selectedLayer. It always clears
     * isTouching, even when no cell was selected.
     */
    public void resetSelected() {
        if (layers != null) {
            for (ImageTransformView layer : layers) {
                if (layer.getState() == 8) {
                    layer.setState(32);
                    layer.invalidate();
                    selectedLayer = null;
                }
            }
        }
        isTouching = false;
    }

    public boolean isTouching() {
        return isTouching;
    }

    /**
     * Left empty because touches arrive through the gesture callbacks and onTouchEvent below.
     */
    @Override
    public void handleTouch(MotionEvent event) {
    }

    /**
     * Creates one preview task of process type 1 per cell, tagged "collage", with the sticker list
     * as its presets. It then sets isEditable to false, so later bounds and transform callbacks
     * return false.
     */
    @Override
    public TaskBatch getRequest() {
        TaskBatch batch = new TaskBatch(ProcessStage.Preview);
        for (ImageTransformView layer : layers) {
            layer.setInitialFit(true);
            EditTask request = new EditTask(ProcessStage.Preview, 1);
            request.setUri(layer.getImageUri());
            request.setTag("collage");
            request.setLayer(layer);
            request.setPresets(stickers);
            batch.addTask(request);
        }
        isEditable = false;
        return batch;

    }

    @Override
    public void onStopProgress(int spacing) {
        this.spacing = spacing;
        for (ImageTransformView layer : layers) {
            layer.onStopProgress(spacing);
        }
        recycle();
    }

    @Override
    public void onStartProgress(int progress) {
        this.innerBorderWidth = progress;
        for (ImageTransformView layer : layers) {
            layer.onStartProgress(progress);
        }
        recycle();
    }

    @Override
    public void onProgress(int progress) {
        this.outerBorderWidth = progress;
        // Updating lastOuterBorderWidth as well means that a later switch from a PATH layout
        // restores this value rather than an older one.
        this.lastOuterBorderWidth = progress;
        for (ImageTransformView layer : layers) {
            layer.onProgress(progress);
        }
        recycle();
    }

    public int getSpacing() {
        return this.spacing;
    }

    /**
     * Restores the layer from JSON. PARAMS is optional and supplies the saved size, border widths
     * and spacing. Layout is required, and its Quadrangle or PathShape key chooses the shape type;
     * when neither key is present, any existing shapeLayout is kept. Each ShapeElement entry
     * builds one cell on the shape at the same index and returns its TaskGroup, and each cell's
     * Uri is appended to imageUris.
     */
    public List<TaskGroup> deserialize(JSONObject jo, ProcessStage stage) {
        isEditable = false;
        // Marks the loaded widths for one rescale, from the saved LayerWidth and LayerHeight to
        // the real size, at the next bounds change or rotation.
        isNeedUpdate = true;
        JSONObject params = jo.getJSONObject("PARAMS");
        if (params != null) {
            layerWidth = params.getFloatValue("LayerWidth");
            layerHeight = params.getFloatValue("LayerHeight");
            innerBorderWidth = params.getIntValue("InnerBorderWidth");
            outerBorderWidth = params.getIntValue("OuterBorderWidth");
            spacing = params.getIntValue("Spacing");
        }
        JSONObject layoutObject = jo.getJSONObject("Layout");
        if (layoutObject == null) {
            throw new InflateException("deSerialize CollageLayer failed by no layout.");
        }
        if (layoutObject.containsKey("Quadrangle")) {
            int layoutId = layoutObject.getIntValue("Id");
            EditorLayout<Shape> shapeLayout = new EditorLayout<>(layoutId, ShapeType.QUADRANGLE);
            shapeLayout.parseShapes(layoutObject, stage);
            this.shapeLayout = shapeLayout;

        } else if (layoutObject.containsKey("PathShape")) {
            int layoutId = layoutObject.getIntValue("Id");
            EditorLayout<Shape> shapeLayout = new EditorLayout<>(layoutId, ShapeType.PATH);
            shapeLayout.parseShapes(layoutObject, stage);
            this.shapeLayout = shapeLayout;
        }
        JSONArray items = jo.getJSONArray("ShapeElement");
        // A missing layout or a missing ShapeElement array both end in the InflateException in the
        // else branch.
        if (this.shapeLayout != null && items != null) {
            List<Shape> shapes = this.shapeLayout.getShapes();
            int size = items.size();
            if (shapes.size() != size)
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            List<TaskGroup> batches = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                Shape shape = shapes.get(i);
                ImageTransformView layer = new ImageTransformView(this, shape);
                layer.setInitialFit(true);
                TaskGroup batch = layer.fromJson(jsonObject, stage);
                batches.add(batch);
                imageUris.add(layer.getImageUri());
                layers.add(layer);
            }
            return batches;
        } else {
            throw new InflateException("deSerialize CollageLayer failed!");
        }
    }

    /**
     * Syncs the states with selectedLayer: the selected cell gets 8 and every other cell 32,
     * highlights are turned off everywhere, and only the selected cell is redrawn.
     */
    public void updateSelectionState() {
        for (ImageTransformView layer : layers) {
            if (layer == selectedLayer) {
                selectedLayer.setState(8);
                selectedLayer.setHighlight(false);
                selectedLayer.invalidate();
            } else {
                layer.setState(32);
                layer.setHighlight(false);
            }
        }
    }

    /**
     * Hit tests a touch for the swap flow, shifting y by startY into layer coordinates. Every hit
     * cell gets state 8. A hit cell that is not the selected one is highlighted, becomes
     * previousLayer and sets isTouching. Cells that are missed and not selected are reset, and the
     * result tells applySwap whether a swap partner is under the finger.
     */
    public boolean hitTestLayers(MotionEvent event, float startY) {
        float x = event.getX();
        float y = event.getY() - startY;
        isTouching = false;
        // Walks the list forwards, so when cells overlap, the last hit cell in the list ends up as
        // previousLayer.
        for (ImageTransformView layer : layers) {
            if (layer.hitTest(x, y)) {
                layer.setState(8);
                if (layer == selectedLayer) {
                    layer.setHighlight(false);
                } else {
                    isTouching = true;
                    layer.setHighlight(true);
                    if (previousLayer != layer) {
                        previousLayer = layer;
                    }
                }
            } else if (layer != selectedLayer) {
                layer.setState(32);
                layer.setHighlight(false);
            }
        }
        return isTouching;
    }

    /**
     * Applies the mirror only to the selected cell; with no selection it does nothing and skips
     * recycle().
     */
    public void applyFilter(Mirror mirror) {
        if (selectedLayer != null) {
            selectedLayer.setFlipMode(mirror);
            recycle();
        }
    }

    /**
     * Installs a layout and derives keepAspect from whether the layout is regular. A PATH layout
     * saves the outer width and forces it to 0, and other types restore it; for example, 20
     * becomes 0 on PATH and returns to 20 on QUADRANGLE. With images loaded, the shape count must
     * equal the image count, or an InflateException is thrown.
     */
    public void applyShape(final EditorLayout<Shape> shapeLayout, boolean isPortrait) {
        this.shapeLayout = shapeLayout;
        this.keepAspect = shapeLayout.isRegular();
        if (this.shapeLayout.getType() == ShapeType.PATH) {
            lastOuterBorderWidth = outerBorderWidth;
            outerBorderWidth = 0;
        } else {
            outerBorderWidth = lastOuterBorderWidth;
        }
        if (imageUris.size() > 0) {
            List<Shape> shapes = this.shapeLayout.getShapes();
            int size = imageUris.size();
            if (shapes.size() != size)
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            // Rebuilds all cells from scratch when the layer is not dirty or the cell count
            // differs. Otherwise the existing cells keep their state and take the new shapes,
            // which carry the outer width, inner width and spacing through setScaleX, setScaleY
            // and setRotation.
            if (!isDirty() || layers.size() != shapes.size()) {
                layers.clear();
                for (int i = 0; i < size; i++) {
                    Shape shape = shapes.get(i);
                    shape.reset();
                    ImageTransformView layer = new ImageTransformView(this, shape);
                    layer.setImageUri(imageUris.get(i));
                    layers.add(layer);
                }
            } else {
                for (int i = 0; i < size; i++) {
                    ImageTransformView layer = layers.get(i);
                    Shape shape = shapes.get(i);
                    shape.reset();
                    shape.setScaleX(outerBorderWidth);
                    shape.setScaleY(innerBorderWidth);
                    shape.setRotation(spacing);
                    // isPortrait chooses replaceShape over setShape when a cell moves onto its new
                    // shape.
                    if (isPortrait) {
                        layer.replaceShape(shape, shapeLayout.isRegular());
                    } else {
                        layer.setShape(shape, shapeLayout.isRegular());
                    }
                }
                recycle();
            }
        }
    }

    public void setTouching(boolean touching) {
        isTouching = touching;
    }

    /**
     * Pushes items to the editor only when the history has a current step. The items are built
     * from the source with an empty filter list.
     */
    public <A extends Activity & EditorHost> void applyToEditor(A editor, HistoryManager2 manager, MediaItemSource from) {
        if (manager.getCurrentStep() != null && from != null) {
            editor.onItemsChanged(from.buildItemsFromSource(new ArrayList<>(), new FlagSet(false, true, false)));
        }
    }

    /**
     * Like applyToEditor, but it passes the manager's process list as the filters and does not
     * require a current step.
     */
    public <A extends Activity & EditorHost> void applyFilterTo(A editor, HistoryManager2 manager, MediaItemSource from) {
        if (manager != null && from != null) {
            editor.onItemsChanged(from.buildItemsFromSource(manager.getProcessList(), new FlagSet(false, false, false)));
        }
    }

    /**
     * Only acts after hitTestLayers has set isTouching. Without both a selected cell and a
     * partner, it shows the swap hint, clears isTouching and returns false. If swapWith succeeds,
     * each cell reapplies the edit history found for its Uri, and the two Uris trade places in
     * imageUris; for example, entries at indices 0 and 2 are exchanged. The method returns true
     * even when swapWith fails.
     */
    public boolean applySwap(HistoryManager activity) {
        if (!isTouching) {
            return false;
        }
        if (previousLayer == null || selectedLayer == null) {
            Toast.makeText(context, context.getText(StringRes.swapHint), Toast.LENGTH_SHORT).show();
            isTouching = false;
            return false;
        }
        selectedLayer.setInitialFit(true);
        previousLayer.setInitialFit(true);
        if (selectedLayer.swapWith(previousLayer)) {
            EditHistory selectedHistory = activity.getHistory(selectedLayer.getImageUri());
            EditHistory previousHistory = activity.getHistory(previousLayer.getImageUri());
            selectedHistory.applyTo(selectedLayer);
            previousHistory.applyTo(previousLayer);
            int selectIndex = 0;
            int preIndex = 0;
            // An index stays at 0 when its Uri is not found in imageUris.
            for (int i = 0; i < imageUris.size(); i++) {
                if (selectedLayer.getImageUri().equals(imageUris.get(i))) {
                    selectIndex = i;
                }
                if (previousLayer.getImageUri().equals(imageUris.get(i))) {
                    preIndex = i;
                }
            }
            Collections.swap(imageUris, selectIndex, preIndex);
        }
        // Resets the partner's border color and clears the swap state, so the next swap needs a
        // fresh hitTestLayers.
        int toColor = context.getResources().getColor(ColorRes.layerBorderColor);
        previousLayer.setBorderColor(toColor);
        previousLayer = null;
        isTouching = false;
        return true;
    }

    /**
     * True while an image has not been delivered to its cell yet (onResult not called).
     */
    public boolean isLoading() {
        // Returns true as soon as any cell has no image info yet; with no cells, it returns false.
        for (ImageTransformView layer : layers) {
            if (layer.getImageInfo() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases each cell's thumbnail but keeps the cells in layers.
     */
    public void resetAll() {
        for (ImageTransformView layer : layers) {
            layer.recycleThumbnail();
        }
    }

    /**
     * Replaces the selected cell's image. It finds the cell's index by its current Uri, stores the
     * new Uri there, sends a type 1 task for the new Uri to the listener, and replays the old
     * image's edit history onto the new Uri through addPreviewLayers, which also sets imgCount for
     * onImageChanged. The old history is fetched before setImageUri changes the cell's Uri, so the
     * lookup still uses the old Uri.
     */
    public void replaceImage(Uri uri, HistoryManager historyManager, int reHighQuality) {
        if (selectedLayer != null) {
            isReplace = true;
            selectedLayer.setInitialFit(true);
            for (int i = 0; i < imageUris.size(); i++) {
                if (selectedLayer.getImageUri().equals(imageUris.get(i))) {
                    imageUris.set(i, uri);
                    EditHistory fromHistory = historyManager.getHistory(selectedLayer.getImageUri());
                    EditHistory toHistory = historyManager.getHistory(uri);
                    // Clears the new Uri's own history, so its edits come only from the old
                    // image's history.
                    if (toHistory.getItems().size() > 0) {
                        toHistory.getItems().clear();
                    }
                    EditTask task = new EditTask(ProcessStage.Preview, 1);
                    task.setUri(uri);
                    task.setLayer(selectedLayer);
                    if (editListener != null) {
                        editListener.onItemClicked(task);
                    }
                    addPreviewLayers(uri, fromHistory, reHighQuality);
                    selectedLayer.setImageUri(uri);
                    layers.set(i, selectedLayer);
                    break;
                }

            }
            // previousLayer is cleared even when the selected cell's Uri was not found in
            // imageUris.
            previousLayer = null;
        }
    }

    /**
     * Returns true when any cell reports isDirty. disableAll clears that flag on every cell.
     */
    public boolean hasLockedLayer() {
        if (layers != null) {
            for (ImageTransformView layer : layers) {
                if (layer.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when any cell is in state 8, the state a selected or touched cell receives.
     */
    public boolean hasActiveLayer() {
        if (layers != null) {
            for (ImageTransformView layer : layers) {
                if (layer.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false for every event. Cell hit tests go through hitTestLayers and selectLayerAt
     * instead.
     */
    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    public int getOuterBorderWidth() {
        return outerBorderWidth;
    }

    /**
     * Sets both border widths together, and the saved outer width as well, leaving spacing
     * unchanged, then forwards them to every cell.
     */
    public void setBorders(int outer, int inner) {
        outerBorderWidth = outer;
        lastOuterBorderWidth = outer;
        innerBorderWidth = inner;
        for (ImageTransformView layer : layers) {
            layer.onProgress(outerBorderWidth);
            layer.onStartProgress(innerBorderWidth);
        }
        recycle();
    }

    public int getInnerBorderWidth() {
        return innerBorderWidth;
    }

    /**
     * Clears the dirty flag on every cell, so hasLockedLayer returns false afterwards.
     */
    public void disableAll() {
        if (layers != null) {
            for (ImageTransformView layer : layers) {
                layer.setDirty(false);
            }
        }
    }

    public void setEditListener(TouchListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Always returns null, so callers must handle a null list.
     */
    @Override
    public List<EditTask> buildOperationItems(List<HistoryStep> steps, boolean renderSticker, boolean getEditableItemsForCollageLayer) {
        return null;
    }

    @Override
    public int getZIndex() {
        return state;
    }

    public boolean isKeepAspect() {
        return keepAspect;
    }

    public String getLayerType() {
        return "COLLAGE";
    }

    /**
     * Writes the layer type, then PARAMS with the keys deserialize reads back, then the layout
     * through shapeLayout, which must be non-null. Last comes the ShapeElement array in layers
     * order, which deserialize pairs with the shapes by index.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerType());
        writer.name("PARAMS");
        writer.beginObject();
        writer.name("LayerWidth");
        writer.value(layerWidth);
        writer.name("LayerHeight");
        writer.value(layerHeight);
        writer.name("InnerBorderWidth");
        writer.value(innerBorderWidth);
        writer.name("OuterBorderWidth");
        writer.value(outerBorderWidth);
        writer.name("Spacing");
        writer.value(spacing);
        writer.endObject();
        shapeLayout.serialize(writer);
        writer.name("ShapeElement");
        writer.beginArray();
        for (ImageTransformView layer : layers) {
            layer.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Sets an absolute angle from the angle captured in onDown; for example, a cell at 30 degrees
     * with a gesture rotation of 15 ends at 45.
     */
    @Override
    public boolean onRotate(ScaleEvent e) {
        if (selectedLayer != null) {
            float degree = e.getRotation() + curDegree;
            selectedLayer.setRotation(degree);
            return true;
        }
        return false;
    }

    /**
     * Scales the selected cell evenly by the detector's step-by-step factor, so repeated calls
     * compound.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selectedLayer != null) {
            float scaleFactor = detector.getScaleFactor();
            selectedLayer.scaleBy(scaleFactor, scaleFactor);
            return true;
        }
        return false;
    }

    /**
     * Moves the selected cell only while the current point is over it. The distances are negated
     * because a scroll distance is the previous position minus the current one; for example, a
     * finger moving 10 px right gives -10, which becomes a 10 px move right.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectedLayer != null && selectedLayer.hitTest(e2.getX(), e2.getY())) {
            selectedLayer.translateBy(-distanceX, -distanceY);
            return true;
        }
        return false;
    }

    /**
     * Captures the selected cell's angle for onRotate and forwards the event. It returns false, so
     * the down event is not reported as consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (selectedLayer != null) {
            curDegree = selectedLayer.getDegree();
            setReady(true);
            selectedLayer.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Treats the tap as a double tap when it comes within 300 ms of the previous one; for example,
     * taps at 1000 and 1200 ms are 200 ms apart, which counts as double. lastTapTime is updated
     * after selectLayerAt, so the current tap is judged against the previous one.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if ((System.currentTimeMillis() - lastTapTime) > 300L) {
            isDoubleTap = false;
        } else {
            isDoubleTap = true;
        }
        boolean hit = selectLayerAt(e.getX(), e.getY());
        lastTapTime = System.currentTimeMillis();
        return hit;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Forwards every event to the selected cell and always reports it as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectedLayer != null) {
            selectedLayer.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        for (ImageTransformView layer : layers) {
            layer.onDraw(canvas);
        }
    }

    /**
     * Acts only when a listener and a selection both exist. A press on the selected cell goes
     * straight to the listener; a press elsewhere first reselects through selectLayerAt, which
     * uses the isDoubleTap value left by the last tap.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (editListener != null) {
            if (selectedLayer != null) {
                if (selectedLayer.hitTest(x, y)) {
                    editListener.onTouch(e);
                    return;
                }
                selectLayerAt(x, y);
                editListener.onTouch(e);
            }
        }
    }

    @Override
    public ShapeType getTextStyle() {
        return shapeLayout != null ? shapeLayout.getType() : null;
    }

    /**
     * Allows a divider drag only while no cell is 50 px or less along the drag axis.
     */
    @Override
    public boolean onHandleDrag(boolean isHorizontal) {
        return checkLayerSize(isHorizontal);
    }

    /**
     * Ignores steps larger than 60 px. It also blocks the move when any cell 60 px wide or less
     * has an edge on the line and the move would shrink it; for example, a 50 px cell whose left
     * edge sits on the line blocks a move with dx 5. With a type 1 relation, every line listed by
     * the related line moves; otherwise this line and the related line move together, and nothing
     * moves without a relation.
     */
    @Override
    public void onShapeMoveX(LayoutLine layoutLine, float dx) {
        if (Math.abs(dx) > 60F) {
            return;
        }
        boolean canMove = true;
        for (ImageTransformView layer : layers) {
            RectF bd = layer.getBounds();
            float width = bd.right - bd.left;
            PointF center = layoutLine.getCenter();
            if (width <= 60F) {
                if ((center.x == bd.left && dx > 0) || (center.x == bd.right && dx < 0)) {
                    canMove = false;
                    break;
                }
            }
        }
        if (!canMove) {
            return;
        }
        Relation relation = layoutLine.getRelation();
        if (relation != null) {
            int rid = relation.getId();
            LayoutLine relatedLine = this.shapeLayout.getShape(rid, LayoutLine.class);
            if (relatedLine != null) {
                if (relation.getType() == 1) {
                    List<Integer> shapeIds = relatedLine.getShapeIds();
                    for (Integer rId : shapeIds) {
                        LayoutLine reLayoutLine = this.shapeLayout.getShapesOf(LayoutLine.class).get(rId);
                        if (reLayoutLine != null) {
                            reLayoutLine.moveX(dx, true);
                        }
                    }
                } else {
                    layoutLine.moveX(dx, true);
                    relatedLine.moveX(dx, true);
                }
            }
        }
    }

    /**
     * Vertical counterpart of onShapeMoveX: the same 60 px limits, this time on cell heights and
     * the top and bottom edges. It also requires a layout before following the relation.
     */
    @Override
    public void onShapeMoveY(LayoutLine layoutLine, float dy) {
        if (Math.abs(dy) > 60F) {
            return;
        }
        boolean canMove = true;
        for (ImageTransformView layer : layers) {
            RectF bd = layer.getBounds();
            float height = bd.bottom - bd.top;
            PointF center = layoutLine.getCenter();
            if (height <= 60F) {
                if ((center.y == bd.top && dy > 0) || (center.y == bd.bottom && dy < 0)) {
                    canMove = false;
                    break;
                }
            }
        }
        if (!canMove) {
            return;
        }
        Relation relation = layoutLine.getRelation();
        if (relation != null && this.shapeLayout != null) {
            int rid = relation.getId();
            LayoutLine relatedLine = this.shapeLayout.getShape(rid, LayoutLine.class);
            if (relatedLine != null) {
                if (relation.getType() == 1) {
                    List<Integer> shapeIds = relatedLine.getShapeIds();
                    for (Integer rId : shapeIds) {
                        LayoutLine reLayoutLine = this.shapeLayout.getShapesOf(LayoutLine.class).get(rId);
                        if (reLayoutLine != null) {
                            reLayoutLine.moveY(dy, true);
                        }
                    }
                } else {
                    layoutLine.moveY(dy, true);
                    relatedLine.moveY(dy, true);
                }
            }
        }
    }

    /**
     * While a divider handle is held, every other cell is set to state 16 and the layer is marked
     * not ready, until onHandleReleased.
     */
    @Override
    public void onHandleGrabbed(ImageTransformView layer) {
        isDrag = true;
        for (int i = layers.size() - 1; i >= 0; i--) {
            ImageTransformView tl = layers.get(i);
            if (tl != layer) {
                tl.setState(16);
            }
        }
        setReady(false);
    }

    /**
     * Returns every other cell to state 32 and marks the layer ready again, undoing
     * onHandleGrabbed.
     */
    @Override
    public void onHandleReleased(ImageTransformView layer) {
        isDrag = false;
        for (int i = layers.size() - 1; i >= 0; i--) {
            ImageTransformView tl = layers.get(i);
            if (tl != layer) {
                tl.setState(32);
            }
        }
        setReady(true);
    }
}
