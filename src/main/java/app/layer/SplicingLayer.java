/*
 * Lays out several images as cells of a splicing collage, one CropImageView per ClipShape of a
 * SplicingLayout, and handles their load requests, selection, swapping, replacement, drawing and
 * JSON round trip. setImageUris, setLayout and loadFromJson build the cells from the URI list and
 * the layout's shapes, and each needs exactly one shape per image. getRequest,
 * buildItemsFromSource and the export methods turn the cells into EditTask lists. Each finished
 * image load returns through onTemplateChanged, which reports the summed height to the
 * MultiTouchCallback. Gesture callbacks act on selectedElement; state 8 marks the selected or
 * picked cell and 32 the rest, and heights are scaled by referenceBounds width over the layout
 * width.
 */
package app.layer;

import app.crop.CropImageView;
import app.crop.StickerLayer;
import app.crop2.CropView;
import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.TaskBatch;
import app.collage.TaskGroup;
import app.editor.crop.Mirror;
import app.editor.listener.MediaItemSource;
import app.editor.listener.MultiTouchCallback;
import app.editor.view.ColorRes;
import app.editor.view.EditorLayerBase;
import gesture.ScaleEvent;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.pipeline.PipelineRequest;
import filter.params.AdvancedFilterItem;
import splicing.ClipShape;
import splicing.SplicingImage;
import splicing.SplicingLayout;
import splicing.SplicingParser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.app.Activity;
import android.view.View;

import app.editor.listener.EditorHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as a MediaItemSource for the editor host and receives each cell's onTemplateChanged
 * callback, because every CropImageView is constructed with this layer as its owner.
 */
public class SplicingLayer extends AbstractLayer<TaskBatch, List<TaskGroup>> implements MediaItemSource, CropImageView.TemplateListener {

    /**
     * Current layout. Its shape list must be as long as imageUris, and its width is the
     * denominator of every scale factor used for heights and offsets.
     */
    private SplicingLayout layout;
    /**
     * Image URIs in cell order. swapSelected and replaceImage rewrite entries so each position
     * keeps matching the image shown in that cell.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Returned by onBoundsChanged and applyTransform. getRequest and loadFromJson switch it off.
     */
    private boolean interceptTouch = true;
    /**
     * Cells in draw order. selectAt walks the list from the end, so the cell drawn last wins a hit
     * where cells overlap.
     */
    private List<CropImageView> elements = new ArrayList<>();
    private CropImageView selectedElement;
    /**
     * Partner cell for swapSelected. selectAt sets it to the previously selected cell, and pickAt
     * sets it to the cell picked under the finger.
     */
    private CropImageView swapElement;
    private MultiTouchCallback listener;
    /**
     * Written by onSingleTapUp before it calls selectAt. A double tap resets the hit cell's
     * transform instead of selecting it.
     */
    private boolean isDoubleTap = false;
    /**
     * Rotation of the selected cell captured in onDown. onRotate adds it to the gesture angle so
     * turning continues from the cell's current angle.
     */
    private float touchOffset = 0F;
    /**
     * Set by replaceImage. While it is set, onTemplateChanged reports a height after every load
     * instead of waiting for the full count.
     */
    private boolean replacingImage = false;
    private boolean selectable = true;
    private long lastTapTime;
    private Context layerContext;
    private boolean touchInside = true;
    /**
     * Accumulator that both height methods zero and refill on each call.
     */
    private float totalLength = 0;
    /**
     * When true, gestures move, scale and rotate the selected cell and overlay styles are skipped.
     * When false, updateElements reloads cells and layout moves are reported.
     */
    private boolean useTemplates = false;
    /**
     * Starts as a copy of the crop view's default bounds and is overwritten in onBoundsChanged.
     * Its width divided by the layout width converts layout units to view units.
     */
    private final RectF referenceBounds = new RectF(CropView.DEFAULT_BOUNDS);
    /**
     * Counts onTemplateChanged calls since setLayout or since the last height report.
     */
    private int imageCounter = 0;
    private boolean loadedFromJson = false;
    /**
     * firstOffset and lastOffset are in layout units. getScaledFirstOffset and getScaledLastOffset
     * convert them to view units.
     */
    private float firstOffset = 0F;
    private float lastOffset = 0F;
    private boolean layoutDirty = false;
    /**
     * Starts true and turns false after the first height report in onTemplateChanged.
     */
    private boolean previewEnabled = true;
    /**
     * Presets attached to every task that getRequest builds. setFilters refills the list in place.
     */
    private List<AdvancedFilterItem> filters = new ArrayList<>();
    /**
     * Visibility value last passed to setVisibility, which getZIndex also returns.
     */
    private int status = 0;

    public SplicingLayer(Context context, EditorLayerBase stateHandler) {
        super(context, stateHandler);
        this.layerContext = context;
        // The layer stays not ready until selectAt leaves a cell selected.
        setReady(false);
    }

    /**
     * Replays the old image's edit history onto a replacement URI. Each EditTask in the history
     * becomes a preview task with the same process type and presets that targets the selected
     * cell. The batch goes to the host only when the history has items.
     */
    private <A extends Activity & EditorHost> void applyPreviewItems(Uri uri, EditHistory history, A activity, int currentIndex) {
        TaskBatch taskBatch = new TaskBatch(ProcessStage.Preview);
        List<HistoryItem> itemList = history.getItems();
        if (itemList.size() > 0) {
            // Walks from the newest history item to the oldest, so tasks enter the batch in
            // reverse history order.
            for (int i = itemList.size() - 1; i >= 0; i--) {
                HistoryItem historyItem = itemList.get(i);
                PipelineRequest editItem = historyItem.getEditor();
                if (editItem instanceof EditTask) {
                    EditTask adjustOperationItem = (EditTask) editItem;
                    int effectType = adjustOperationItem.getProcessType();
                    EditTask op = new EditTask(ProcessStage.Preview, adjustOperationItem.getProcessType());
                    op.setUri(uri);
                    op.setPresets(adjustOperationItem.getPresets());
                    op.setCropped(true);
                    op.setLayer(selectedElement);
                    op.setFlagged(true);
                    // Type 1 is the plain load type that getRequest and replaceImage use
                    // themselves, so copying it would load the image twice.
                    if (effectType != 1) {
                        taskBatch.addTask(op);
                    }
                }
            }

            activity.onSelectionChanged(taskBatch);
        }
    }

    /**
     * Hit-tests from the topmost cell down; the first hit decides and every other visited cell
     * goes to state 32. A hit on an unselected cell selects it and keeps the old selection as
     * swapElement. A hit on the selected cell deselects it. Returns whether any cell was hit.
     */
    private boolean selectAt(float x, float y) {
        boolean hit = false;
        for (int index = elements.size() - 1; index >= 0; index--) {
            CropImageView element = elements.get(index);
            if (!hit) {
                hit = element.containsPoint(x, y);
                if (hit) {
                    // A double tap clears the selection only when a listener is set. The break
                    // leaves cells below the hit unvisited, so their states are unchanged.
                    if (isDoubleTap) {
                        if (listener != null) {
                            element.resetTransform();
                            listener.onSelect(element, false);
                            if (selectedElement != null) {
                                selectedElement.setState(32);
                                selectedElement = null;
                            }
                        }
                        break;
                    }
                    if (selectedElement != element) {
                        // Keeps the previous selection so a following swapSelected can exchange
                        // the two cells.
                        if (swapElement != selectedElement) {
                            swapElement = selectedElement;
                        }

                        selectedElement = element;
                        selectedElement.setState(8);

                        if (listener != null && selectedElement != null) {
                            listener.onSelect(selectedElement, true);
                        }
                    } else {
                        if (selectedElement != null && listener != null) {
                            listener.onSelect(selectedElement, false);
                        }

                        selectedElement = null;
                        element.setState(32);
                    }
                } else {
                    element.setState(32);
                }
            } else {
                element.setState(32);
            }
        }

        // Readiness is only raised here and is not lowered again in this method.
        if (selectedElement != null) {
            setReady(true);
        }
        return hit;
    }

    @Override
    public boolean onBoundsChanged(RectF oldBounds, RectF bounds, RectF options, boolean limitBounds) {
        super.onBoundsChanged(oldBounds, bounds, options, limitBounds);
        // Every cell rescales its crop before the layer records the new reference width, so cells
        // use the same bounds the height methods will use.
        for (CropImageView element : elements) {
            element.setCropBounds(oldBounds, bounds, options, limitBounds);
        }
        // The first argument holds the new bounds (see setCropBounds above); they are kept as the
        // reference width for all scaled heights and offsets.
        referenceBounds.set(oldBounds);

        return interceptTouch;
    }

    @Override
    public boolean onRotate(ScaleEvent event) {
        if (selectedElement != null && useTemplates) {
            float scale = event.getRotation() + touchOffset;
            selectedElement.setDegree(scale);

            return true;
        }
        return false;
    }

    /**
     * Replaces the URI list. If a layout is already set, it appends one new cell per URI bound to
     * shape i, and it throws InflateException when the shape count differs. Overlay styles read
     * images.get(i), so a non-empty image list must cover every index.
     */
    public void setImageUris(List<Uri> list) {
        imageUris.clear();
        imageUris.addAll(list);
        if (layout != null) {
            List<ClipShape> clips = layout.getShapes();
            List<SplicingImage> images = layout.getImages();
            int size = imageUris.size();
            if (clips.size() != size) {
                throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
            }
            for (int i = 0; i < size; i++) {
                ClipShape shape = clips.get(i);
                shape.reset();
                CropImageView view = new CropImageView(this, shape);
                if (images != null && !useTemplates && images.size() > 0) {
                    SplicingImage image = images.get(i);
                    view.setOverlayStyle(image);
                    float pad = image.getPaddingTop();
                    view.setPaddingTop(pad);
                    view.setTopHeight(layout.getTopHeight());
                    view.setLayoutWidth(layout.getWidth());

                    // Only the last image index sets the offsets, so firstOffset ends up as the
                    // last image's top padding.
                    if (i == images.size() - 1) {
                        firstOffset = pad;
                        lastOffset = layout.getLastOffset();
                    }
                } else {
                    view.setHasStroke(false);
                }
                view.setImageUri(imageUris.get(i));
                view.setUseTemplates(useTemplates);
                view.setIndex(i);

                elements.add(view);
            }
        }
    }

    @Override
    public List<HistoryItem> getMediaItems() {
        List<HistoryItem> itemList = new ArrayList<>();
        for (CropImageView element : elements) {
            HistoryItem historyItem = element.getImageSource();
            if (historyItem != null) {
                itemList.add(historyItem);
            }
        }
        return itemList;
    }

    public void setLayout(SplicingLayout layout, boolean move) {
        // The counter is reset before the same-id check, so re-applying the current layout still
        // restarts load counting.
        imageCounter = 0;
        if (this.layout != null && this.layout.getId() == layout.getId()) {
            return;
        }
        this.layout = layout;
        useTemplates = this.layout.isUseTemplates();
        // With no URIs the layout is only stored. Cells are built later by setImageUris.
        if (imageUris.size() > 0) {
            List<ClipShape> clips = this.layout.getShapes();
            List<SplicingImage> images = this.layout.getImages();
            int size = imageUris.size();
            if (clips.size() != size) {
                throw new InflateException("deSerialize SplicingHelper failed:[Shape.size != element.Size]");
            }
            // Reuse path: cells keep their image URI and are only rebound to the new shapes and
            // styles, then flagged for reload. Otherwise every cell is recreated from imageUris.
            if (isDirty() && elements.size() == clips.size()) {
                // reuse the existing elements for the new shapes
                for (int i = 0; i < size; i++) {
                    CropImageView element = elements.get(i);
                    ClipShape shape = clips.get(i);
                    if (images != null && !useTemplates && images.size() > 0) {
                        SplicingImage image = images.get(i);
                        element.setOverlayStyle(image);
                        float pad = image.getPaddingTop();
                        element.setPaddingTop(pad);
                        element.setTopHeight(this.layout.getTopHeight());
                        element.setLayoutWidth(this.layout.getWidth());

                        if (i == images.size() - 1) {
                            firstOffset = pad;
                            lastOffset = this.layout.getLastOffset();
                        }
                    } else {
                        element.setHasStroke(false);
                    }
                    shape.reset();

                    element.resetState();
                    element.setIndex(i);
                    element.setUseTemplates(useTemplates);
                    element.setPendingLoad(true);
                    element.setClipShape(clips.get(i));
                }
            } else {
                elements.clear();
                for (int i = 0; i < size; i++) {
                    ClipShape shape = clips.get(i);
                    shape.reset();
                    CropImageView view = new CropImageView(this, shape);
                    view.setImageUri(imageUris.get(i));
                    if (images != null && !useTemplates && images.size() > 0) {
                        SplicingImage image = images.get(i);
                        view.setOverlayStyle(image);
                        float pad = image.getPaddingTop();
                        view.setPaddingTop(pad);
                        view.setTopHeight(this.layout.getTopHeight());
                        view.setLayoutWidth(this.layout.getWidth());

                        if (i == images.size() - 1) {
                            firstOffset = pad;
                            lastOffset = this.layout.getLastOffset();
                        }
                    } else {
                        view.setHasStroke(false);
                    }

                    view.setIndex(i);
                    view.resetState();
                    view.setPendingLoad(true);
                    view.setUseTemplates(useTemplates);
                    elements.add(view);
                }
            }

            // The move is reported with the reference width and the offset-adjusted height of all
            // cells, before updateElements reloads them.
            if (listener != null && !useTemplates && move) {
                float width = referenceBounds.width();
                float height = computeTotalHeight(imageUris.size(), true);
                listener.onMove(width, height, elements);
            }

            updateElements();
        }
    }

    public void setFilters(List<AdvancedFilterItem> items) {
        if (filters != null) {
            filters.clear();
            filters.addAll(items);
        }
    }

    public <A extends Activity & EditorHost> void exportPreview(A activity, HistoryManager2 manager, MediaItemSource source) {
        // Runs only when the history has a current step. The source builds tasks with an empty
        // preset list.
        if (manager.getCurrentStep() != null && source != null) {
            FlagSet flags = new FlagSet(false, true, false);
            List<EditTask> items = source.buildItemsFromSource(new ArrayList<>(), flags);
            activity.onItemsChanged(items);
        }
    }

    /**
     * Exchanges images between selectedElement and swapElement. When the swap succeeds, it
     * reapplies each image's stored history and swaps their URIs in imageUris. It then recolors
     * the partner's border, clears the partner and selectable, and reloads the cells. Returns
     * false when selection is off or a cell is missing.
     */
    public <A extends Activity & EditorHost> boolean swapSelected(A activity) {
        if (selectable) {
            if (swapElement != null && selectedElement != null) {
                layoutDirty = true;
                if (selectedElement.swapSourceWith(swapElement)) {
                    EditHistory currentHistory = activity.loadItem(selectedElement.getImageUri());
                    EditHistory swapHistory = activity.loadItem(swapElement.getImageUri());
                    currentHistory.applyTo(selectedElement);
                    swapHistory.applyTo(swapElement);

                    int currentIndex = 0;
                    int swapIndex = 0;
                    // A URI that is not found leaves its index at 0. Example: [a, b, c] with cells
                    // holding c and a gives indices 2 and 0, which yields [c, b, a].
                    for (int index = 0; index < imageUris.size(); index++) {
                        if (selectedElement.getImageUri().equals(imageUris.get(index))) {
                            currentIndex = index;
                        }
                        if (swapElement.getImageUri().equals(imageUris.get(index))) {
                            swapIndex = index;
                        }
                    }

                    Collections.swap(imageUris, currentIndex, swapIndex);
                }
                int border = activity.getResources().getColor(ColorRes.highlightColor);
                swapElement.setBorderColor(border);
                swapElement = null;
                // Each swap consumes selectable, so another pickAt or setSelectable is needed
                // before the next one.
                selectable = false;

                updateElements();

                return true;
            }

            selectable = false;
        }
        return false;
    }

    /**
     * Called by a cell each time its image finishes loading. fitScale comes from that cell and is
     * passed to onMove as the first value, where setLayout passes the reference width instead.
     */
    @Override
    public void onTemplateChanged(Uri uri, int index, float fitScale) {
        imageCounter++;
        // Reached once per image load. With templates off and a listener set, it fires only when
        // the counter reaches the URI count. Because the trailing "|| replacingImage" binds to the
        // whole condition, it also fires on every load while replacingImage is set and a listener
        // exists. Resetting the counter lets the next layout pass count from zero again.
        if ((imageUris != null && imageCounter == imageUris.size() && listener != null && !useTemplates || replacingImage) && listener != null) {
            float height = computeTotalHeight(imageUris.size(), true);

            listener.onMove(fitScale, height, elements);
            // previewEnabled is cleared here, and nothing in this class sets it again.
            imageCounter = 0;
            previewEnabled = false;
        }
    }

    /**
     * Cells are told about the transform only when it changed. The parameters are forwarded to
     * each cell in the same order.
     */
    @Override
    public boolean applyTransform(boolean changed, float display, float scale, float x, float y, Matrix width, boolean height) {
        super.applyTransform(changed, display, scale, x, y, width, height);
        if (changed) {
            for (CropImageView element : elements) {
                element.onLayoutChanged(true, display, scale, x, y, width, height);
            }
        }

        return interceptTouch;
    }

    /**
     * Two passes draw every cell body first and then every foreground, so no later cell body
     * covers an earlier cell's foreground. Restoring to the saved count undoes any saves a cell
     * left open.
     */
    @Override
    public void draw(Canvas canvas) {
        int restore = canvas.getSaveCount();
        for (StickerLayer elem : elements) {
            elem.draw(canvas);
        }

        for (StickerLayer elem : elements) {
            elem.drawForeground(canvas);
        }
        canvas.restoreToCount(restore);
    }

    /**
     * Demotes every selected cell (state 8) to 32 and redraws it. selectable is cleared even when
     * nothing was selected.
     */
    public void clearSelection() {
        if (elements != null) {
            for (CropImageView element : elements) {
                if (element.getState() == 8) {
                    element.setState(32);
                    element.invalidateView();
                    selectedElement = null;
                }
            }
        }

        selectable = false;
    }

    @Override
    public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> presets, FlagSet flags) {
        List<EditTask> historyItems = new ArrayList<>();
        for (CropImageView element : elements) {
            EditTask operationItem = new EditTask(ProcessStage.Preview, 2);
            operationItem.setUri(element.getImageUri());
            operationItem.setPresets(presets);
            operationItem.setFilterEnabled(flags.isVisible());
            operationItem.setCropped(flags.isEnabled());
            operationItem.setLayer(element);
            historyItems.add(operationItem);
        }
        return historyItems;
    }

    /**
     * Rebuilds the layout and cells from JSON, appending to imageUris and elements, and returns
     * one TaskGroup per cell from its fromJson. Null JSON returns null, though touch interception
     * is already off. Missing Layout or SplicingElement, or a cell count that differs from the
     * shape count, throws InflateException.
     */
    public List<TaskGroup> loadFromJson(JSONObject json, ProcessStage stage) {
        interceptTouch = false;
        loadedFromJson = true;
        if (null != json) {
            // Width, Height, isUseTemplates and SplicingElement are the same top-level keys that
            // serialize writes.
            int width = json.getIntValue("Width");
            int height = json.getIntValue("Height");
            useTemplates = json.getBooleanValue("isUseTemplates");
            JSONObject layoutObj = json.getJSONObject("Layout");
            if (layoutObj == null) {
                throw new InflateException("deSerialize SplicingLayer failed by no layout.");
            }
            int id = layoutObj.getIntValue("Id");
            String icon = layoutObj.getString("Icon");
            JSONArray shapesArray = layoutObj.getJSONArray("PathShape");
            SplicingLayout layout = new SplicingLayout(id);
            layout.setWidth(width);
            layout.setHeight(height);
            layout.setIcon(icon);
            layout.setUseTemplates(useTemplates);
            if (null != shapesArray) {
                // The path count is stored as text.
                layout.setPathCount("" + shapesArray.size());
                for (int i = 0; i < shapesArray.size(); i++) {
                    JSONObject shapeObj = shapesArray.getJSONObject(i);
                    int sid = shapeObj.getIntValue("Id");
                    String path = shapeObj.getString("Path");
                    // Each shape path is built against the JSON width and height, which are also
                    // stored as the layout size.
                    ClipShape shape = new ClipShape(sid, path, width, height);
                    layout.addShape(shape);
                    layout.put(sid, shape);
                }
            }

            JSONArray imageArray = layoutObj.getJSONArray("Image");
            if (null != imageArray) {
                for (int i = 0; i < imageArray.size(); i++) {
                    JSONObject imgObj = imageArray.getJSONObject(i);
                    SplicingImage image = SplicingParser.parseImage(imgObj);
                    layout.addImage(image);
                    layout.put(image.getId(), image);
                }
            }

            this.layout = layout;

            JSONArray elementArray = json.getJSONArray("SplicingElement");
            if (layout == null || elementArray == null) {
                throw new InflateException("deSerialize SplicingLayer failed!");
            }

            List<ClipShape> clips = layout.getShapes();
            int size = elementArray.size();
            if (clips.size() != size) {
                throw new InflateException("deSerialize SplicingLayer failed:[Shape.size != element.Size]");
            }

            List<TaskGroup> batches = new ArrayList<>();
            // Cell i is paired with shape i, so element and shape order in the JSON must match.
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = elementArray.getJSONObject(i);
                ClipShape shape = clips.get(i);
                CropImageView view = new CropImageView(this, shape);
                view.setPendingLoad(true);
                // As in setLayout, the overlay style is applied only when the image list is
                // non-empty. get(i) then needs an image for every element.
                if (this.layout.getImages() != null && !useTemplates && this.layout.getImages().size() > 0) {
                    SplicingImage image = this.layout.getImages().get(i);
                    view.setOverlayStyle(image);
                }
                TaskGroup batch = view.fromJson(jsonObject, stage);
                batches.add(batch);
                imageUris.add(view.getImageUri());

                elements.add(view);
            }

            return batches;
        }
        return null;
    }

    /**
     * Restores the plain look: the selected cell keeps state 8, every other cell goes to 32,
     * highlights are cleared on all cells, and only the selected cell is redrawn.
     */
    public void resetSelectionState() {
        for (CropImageView element : elements) {
            if (element == selectedElement) {
                selectedElement.setState(8);
                selectedElement.setHighlighted(false);
                selectedElement.invalidateView();
            } else {
                element.setState(32);
                element.setHighlighted(false);
            }
        }
    }

    /**
     * Picks a swap partner under the finger. Every touched cell gets state 8, and a touched cell
     * other than the selection is highlighted and becomes swapElement. Untouched cells other than
     * the selection are reset. Returns whether a partner was picked, which is also stored in
     * selectable.
     */
    public boolean pickAt(float x, float y) {
        selectable = false;
        for (CropImageView element : elements) {
            if (element.containsPoint(x, y)) {
                element.setState(8);
                if (element == selectedElement) {
                    element.setHighlighted(false);
                } else {
                    selectable = true;
                    element.setHighlighted(true);

                    if (swapElement != element) {
                        swapElement = element;
                    }
                }
            } else {
                if (element != selectedElement) {
                    element.setState(32);
                    element.setHighlighted(false);
                }
            }
        }

        return selectable;
    }

    @Override
    public List<EditTask> buildOperationItems(List<HistoryStep> steps, boolean buildingCache, boolean belowLayer) {
        return null;
    }

    /**
     * Mirrors the selected cell and then calls recycle from the base layer. It does nothing
     * without a selection.
     */
    public void applyFilter(Mirror orientation) {
        if (selectedElement != null) {
            selectedElement.setFlipMode(orientation);
            recycle();
        }
    }

    /**
     * Sums the display height of cells whose index is below n, adding each cell's top padding
     * scaled by reference width over layout width. With offset, it adds the scaled top height and
     * last offset and subtracts the scaled first offset. Example: widths 1080/720 give 1.5;
     * heights 600+400 plus padding 10+10 give 1030; top 20 gives 30, last 40 gives 60, first 10
     * gives 15, for 1105 in all.
     */
    public float computeTotalHeight(int n, boolean offset) {
        totalLength = 0;
        float scale = 1;
        float topHeight = 0;
        float lastOffset = 0;
        for (CropImageView element : elements) {
            // The scale is taken from the first cell. It is recomputed only while topHeight stays
            // 0.
            if (topHeight == 0) {
                scale = referenceBounds.width() / layout.getWidth();
                topHeight = element.getTopHeight() * scale;
                lastOffset = layout.getLastOffset() * scale;
            }
            if (element.getIndex() < n) {
                totalLength += element.getScaleImageHeight() + element.getPaddingTop() * scale;
            }
        }

        if (offset) {
            return totalLength + topHeight + lastOffset - getScaledFirstOffset();
        } else {
            return totalLength + topHeight;
        }
    }

    /**
     * Example: lastOffset 40 with reference width 1080 and layout width 720 returns 60. Without a
     * layout the raw layout-unit value is returned.
     */
    public float getScaledLastOffset() {
        if (referenceBounds != null && layout != null) {
            float scale = referenceBounds.width() / layout.getWidth();
            return lastOffset * scale;
        }

        return lastOffset;
    }

    @Override
    public TaskBatch getRequest() {
        TaskBatch batch = new TaskBatch(ProcessStage.Preview);
        interceptTouch = false;
        for (CropImageView element : elements) {
            EditTask task = new EditTask(ProcessStage.Preview, 1);
            task.setUri(element.getImageUri());
            element.setPendingLoad(true);
            task.setLayer(element);
            task.setPresets(filters);
            task.setTag("splicing");

            batch.addTask(task);
        }

        return batch;
    }

    /**
     * Same scaling as getScaledLastOffset. This value is subtracted in computeTotalHeight with
     * offset set.
     */
    public float getScaledFirstOffset() {
        if (referenceBounds != null && layout != null) {
            float scale = referenceBounds.width() / layout.getWidth();
            return firstOffset * scale;
        }

        return firstOffset;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void handleTouch(MotionEvent event) {
        if (selectedElement != null) {
            selectedElement.resetScaleAnchor(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (selectedElement != null) {
            if (selectedElement.isUseTemplates()) {
                float x = event.getX();
                float y = event.getY();
                touchInside = selectedElement.containsPoint(x, y);
            }

            touchOffset = selectedElement.getRotate();
            selectedElement.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (elements != null && elements.size() <= 1) {
            if (listener != null) {
                listener.onRelease();
                return;
            }
        }

        if (listener != null) {
            touchInside = true;
            if (selectedElement != null && selectedElement.containsPoint(x, y)) {
                listener.onTouch(event);
            } else {
                // selectAt reads isDoubleTap from the last single tap, so a long press right after
                // a tap takes the double-tap branch.
                selectAt(x, y);

                listener.onTouch(event);
                if (selectedElement != null) {
                    selectedElement.setState(8);
                }
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (selectedElement != null && useTemplates) {
            float scale = detector.getScaleFactor();
            selectedElement.scaleBy(scale, scale);
            return true;
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (selectedElement != null) {
            touchInside = selectedElement.containsPoint(e2.getX(), e2.getY());

            if (touchInside) {
                if (useTemplates) {
                    selectedElement.translateBy(-distanceX, -distanceY);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // a second tap within 300 ms counts as a double tap
        if (System.currentTimeMillis() - lastTapTime > 300L) {
            isDoubleTap = false;
        } else {
            isDoubleTap = true;
        }

        boolean result = selectAt(event.getX(), event.getY());

        // The time is recorded after selectAt, so the next tap is measured from this one.
        lastTapTime = System.currentTimeMillis();
        if (selectedElement == null || !result) {
            if (listener != null) {
                listener.onRelease();
            }
        }

        if (selectedElement != null) {
            touchInside = true;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (selectedElement != null) {
            selectedElement.onTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getZIndex() {
        return status;
    }

    @Override
    public void setVisibility(int visibility) {
        status = visibility;
        if (visibility != View.GONE) {
            selectedElement = null;
        }
    }

    /**
     * Like computeTotalHeight, but each cell's height comes from its bitmap aspect at scaledWidth,
     * and the first offset is not subtracted. Example: a 2000x1500 bitmap at scaledWidth 1000
     * contributes 750 plus its scaled padding.
     */
    public float computeScaledHeight(float scaledWidth, int size, boolean offset) {
        totalLength = 0;
        float scale = 1;
        float topHeight = 0;
        float lastOffset = 0;
        for (CropImageView element : elements) {
            if (topHeight == 0) {
                scale = referenceBounds.width() / layout.getWidth();
                topHeight = element.getTopHeight() * scale;
                lastOffset = layout.getLastOffset() * scale;
            }
            if (element.getIndex() < size) {
                float ratio = scaledWidth / element.getBitmapWidth();
                float paddingTop = element.getPaddingTop() * scale;
                totalLength += element.getBitmapHeight() * ratio + paddingTop;
            }
        }

        if (offset) {
            return totalLength + topHeight + lastOffset;
        } else {
            return totalLength + topHeight;
        }
    }

    /**
     * True when any cell is in the selected or picked state 8.
     */
    public boolean hasActiveElement() {
        if (elements != null) {
            for (CropImageView element : elements) {
                if (element.getState() == 8) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike exportPreview, this uses the manager's process list as presets and all-false flags.
     */
    public <A extends Activity & EditorHost> void exportLayer(A activity, HistoryManager2 manager, MediaItemSource source) {
        if (manager != null && source != null) {
            FlagSet flags = new FlagSet(false, false, false);
            List<EditTask> items = source.buildItemsFromSource(manager.getProcessList(), flags);
            activity.onItemsChanged(items);
        }
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value(getLayerName());
        jsonWriter.name("Width");
        jsonWriter.value(layout.getWidth());
        jsonWriter.name("Height");
        jsonWriter.value(layout.getHeight());
        jsonWriter.name(("isUseTemplates"));
        jsonWriter.value(useTemplates);

        layout.serialize(jsonWriter);

        jsonWriter.name("SplicingElement");
        jsonWriter.beginArray();
        for (CropImageView element : elements) {
            element.serialize(jsonWriter);
        }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }

    /**
     * True while an image has not been delivered to its cell yet (onResult not called).
     */
    public boolean isLoading() {
        for (CropImageView element : elements) {
            if (element.getImageSource() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any cell reports itself dirty.
     */
    public boolean hasDraggingElement() {
        if (elements != null) {
            for (CropImageView element : elements) {
                if (element.isDirty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only without templates: each cell gets its current image source again (null if not yet
     * loaded) with the pending flag set, so it lays out again under its current shape. layoutDirty
     * is cleared.
     */
    public void updateElements() {
        if (!useTemplates) {
            layoutDirty = false;
            for (CropImageView element : elements) {
                HistoryItem item = element.getImageSource();
                element.setPendingLoad(true);
                element.onResult(item);
            }
        }
    }

    /**
     * Frees each cell's bitmap. The cells stay in the list.
     */
    public void releaseElements() {
        for (CropImageView element : elements) {
            element.recycleBitmap();
        }
    }

    /**
     * Replaces the selected cell's image. It finds the cell's URI slot and loads histories for the
     * old and new URI, emptying the new one. It then requests the new image and replays the old
     * edits onto it. The cell's URI is changed only after the old history is loaded, because that
     * lookup uses the cell's current URI. Only the first matching slot is replaced.
     */
    public <A extends Activity & EditorHost> void replaceImage(Uri uri, A activity, int currentIndex) {
        if (selectedElement != null) {
            replacingImage = true;
            selectedElement.setPendingLoad(true);
            for (int i = 0; i < imageUris.size(); i++) {
                if (selectedElement.getImageUri().equals(imageUris.get(i))) {
                    imageUris.set(i, uri);
                    EditHistory history = activity.loadItem(selectedElement.getImageUri());
                    EditHistory newHistory = activity.loadItem(uri);
                    if (newHistory.getItems().size() > 0) {
                        newHistory.getItems().clear();
                    }

                    EditTask op = new EditTask(ProcessStage.Preview, 1);
                    op.setUri(uri);
                    op.setLayer(selectedElement);
                    activity.onSelectionChanged(op);

                    applyPreviewItems(uri, history, activity, currentIndex);

                    selectedElement.setImageUri(uri);
                    // Puts the selected cell at the slot of the replaced URI so elements and
                    // imageUris stay aligned by index.
                    elements.set(i, selectedElement);
                    break;
                }
            }

            // The swap partner is cleared even when no URI matched.
            swapElement = null;
        }
    }

    /**
     * Returns every cell to state 32, clears the dirty and highlight flags, and drops the
     * selection.
     */
    public void resetElements() {
        if (elements != null) {
            for (CropImageView element : elements) {
                element.setState(32);
                element.setDirty(false);
                element.setHighlighted(false);
            }

            if (selectedElement != null) {
                selectedElement = null;
            }
        }
    }

    /**
     * The value written under the LAYER key by serialize.
     */
    public String getLayerName() {
        return "SplicingLayer";
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    /**
     * Last inside/outside result from onDown, onScroll, a long press or a tap that left a
     * selection.
     */
    public boolean isTouchInside() {
        return touchInside;
    }

    public void setListener(MultiTouchCallback listener) {
        this.listener = listener;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * swapSelected acts only while this is true, and pickAt, clearSelection and swapSelected
     * change it.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
