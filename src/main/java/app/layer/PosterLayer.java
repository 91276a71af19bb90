/*
 * Runs a poster editor layer that keeps one sticker element per path shape of a PosterLayout, with
 * each element's image Uri held at the same index in imageUris. setLayout, restoreImages and
 * deserializeLayer build or reshape the elements, and each throws InflateException when the shape
 * count and the image count differ. Taps pick focusedElement through hit-testing, and scroll,
 * scale, rotate and touch events act on that element. selectAtEvent and swapSelectedImages pair
 * focusedElement with lastSelected so the two can exchange images and edit histories. Elements
 * become EditTask batches for the editor host, and serialize writes Width, Height and a
 * PosterElement array, the keys deserializeLayer reads back.
 */
package app.layer;

import app.editor.listener.MediaItemSource;
import app.editor.listener.TouchCallback;
import app.editor.view.ColorRes;
import app.editor.view.EditorLayerBase;
import app.editor.view.LayerType;
import app.editor.crop.Mirror;
import app.crop.StickerLayer;
import app.crop.StickerLayer2;
import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.TaskBatch;
import app.collage.TaskGroup;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.pipeline.PipelineRequest;
import app.poster.PathSticker;
import app.poster.PosterHelper;
import app.poster.PosterImage;
import app.poster.PosterLayout;
import gesture.ScaleEvent;
import filter.params.AdvancedFilterItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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

import app.editor.listener.EditorHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends AbstractLayer with TaskBatch requests and TaskGroup lists from deserialization. As
 * MediaItemSource it reports each element's image data, and as StickerLayer2.Callback it is passed
 * to every element it creates.
 */
public class PosterLayer extends AbstractLayer<TaskBatch, List<TaskGroup>> implements
        MediaItemSource, StickerLayer2.Callback {
    private boolean ignoredFlag = false;
    /**
     * onBoundsChanged and applyTransform return this value. It starts true, getRequest and
     * deserializeLayer set it false, and nothing in this class sets it back to true.
     */
    private boolean consumeEvents = true;
    private List<StickerLayer2> elements = new ArrayList<>();
    /**
     * The element that scroll, scale, rotate and touch events act on, or null when none is
     * selected. A repeat tap, a double tap, releaseSelectedElements or setVisibility with a value
     * other than View.GONE clears it.
     */
    private StickerLayer2 focusedElement;
    /**
     * Wall-clock milliseconds of the previous single tap. onSingleTapUp compares the gap against
     * 300 ms to detect a double tap.
     */
    private long lastTapTime;
    private boolean doubleTap = false;
    /**
     * The focused element's degree captured in onDown. onRotate adds the gesture delta to this
     * base, so it sets an absolute angle instead of adding to the last one.
     */
    private float rotationOffset = 0;
    // Poster 是否变化
    private boolean changed = false;
    /**
     * Set to the history size in addPreviewImages. setLayout and restoreImages use local variables
     * of the same name instead.
     */
    private int imageCount = 0;
    // poster layout desc
    private PosterLayout layout;
    private int selectedIndex = 0;
    private boolean swapMode = false;
    // 记录选取的图片，用于允许交换
    private StickerLayer2 lastSelected;
    /**
     * Anti-aliased fill in paintColor (white). draw paints the background rectangle with it before
     * the elements.
     */
    private Paint fillPaint;
    private int paintColor = Color.WHITE;
    /**
     * Passed as presets to every task from getRequest. setTextLayers refills this same list
     * instead of replacing the reference.
     */
    private List<AdvancedFilterItem> textLayers = new ArrayList<>();
    private TouchCallback listener;
    /**
     * Holds the last value given to setVisibility, and getZIndex returns it.
     */
    private int state = 0;
    // Poster 中各图片的Uri
    private List<Uri> imageUris = new ArrayList<>();
    private Context context;

    /**
     * Keeps the context for toasts and starts the layer not ready. selectElementAt raises
     * readiness once an element is focused.
     */
    public PosterLayer(Context context, EditorLayerBase coreLayer) {
        super(context, coreLayer);
        this.context = context;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(paintColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(1.0f);
        setReady(false);
    }

    /**
     * Elements whose image data is still null are skipped, so the result can be shorter than
     * elements.
     */
    @Override
    public List<HistoryItem> getMediaItems() {
        List<HistoryItem> items = new ArrayList<>();
        for (StickerLayer2 s : elements) {
            HistoryItem item = s.getImageData();
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 添加预览图片
     */
    private <A extends Activity & EditorHost> void addPreviewImages(Uri uri, EditHistory manager, A editor, int usage) {
        TaskBatch request = new TaskBatch<>(ProcessStage.Preview);
        List<HistoryItem> items = manager.getItems();
        // Overwritten with the history size even when it is zero.
        imageCount = items.size();
        if (items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                HistoryItem item = items.get(i);
                PipelineRequest itemEditor = item.getEditor();
                if (itemEditor instanceof EditTask) {
                    EditTask task = (EditTask) itemEditor;
                    int processType = task.getProcessType();
                    EditTask preview = new EditTask(ProcessStage.Preview, task.getProcessType());
                    preview.setUri(uri);
                    preview.setPresets(task.getPresets());
                    preview.setCropped(true);
                    preview.setLayer(focusedElement);
                    preview.setFlagged(true);
                    if (processType != 1) {
                        request.addTask(preview);
                    }
                }
            }
            editor.onSelectionChanged(request);
        }
    }

    /**
     * Hit-tests from the end of the list, so the last-drawn (topmost) element wins, and every
     * earlier element is then set to state 32. A double tap resets the hit element, reports it
     * unselected and drops focus. When listener is null that branch does nothing, but it still
     * stops the loop. Returns whether any element contained the point.
     */
    private boolean selectElementAt(float x, float y) {
        boolean hit = false;
        for (int i = elements.size() - 1; i >= 0; i--) {
            StickerLayer2 layer = elements.get(i);
            if (hit) {
                layer.setState(32);
                continue;
            }
            boolean contains = layer.contains(x, y);
            if (contains) {
                hit = true;
                if (doubleTap) {
                    if (listener != null) {
                        layer.reset2();
                        listener.onSelect(layer, false);
                        if (focusedElement != null) {
                            focusedElement.setState(32);
                            focusedElement = null;
                        }
                    }
                    break;
                }
                // A tap on a new element focuses it and keeps the previous focus as lastSelected.
                // A tap on the already focused element toggles it off instead.
                if (focusedElement != layer) {
                    if (lastSelected != focusedElement) {
                        lastSelected = focusedElement;
                    }
                    focusedElement = layer;
                    focusedElement.setState(8);
                    if (focusedElement != null && listener != null) {
                        listener.onSelect(focusedElement, true);
                    }
                } else {
                    if(focusedElement != null && listener != null) {
                        listener.onSelect(focusedElement, false);
                    }
                    focusedElement = null;
                    layer.setState(32);
                }
            } else {
                layer.setState(32);
            }
        }
        // Nothing in this class lowers readiness after the constructor, so clearing focus leaves
        // it raised.
        if (focusedElement != null) {
            setReady(true);
        }
        return hit;
    }

    /**
     * Does nothing unless the manager has a current step. It then builds items from source with an
     * empty preset list and hands them to the host.
     */
    public <A extends Activity & EditorHost> void exportPoster(A editor, HistoryManager2 manager, MediaItemSource source) {
        HistoryStep last = manager.getCurrentStep();
        if(last == null) {
            return;
        }
        if (source != null) {
            List<EditTask> items = source.buildItemsFromSource(new ArrayList<AdvancedFilterItem>(), new FlagSet(
                    false, true, false));
            editor.onItemsChanged(items);
        }
    }

    /**
     * Uses the manager's process list as presets with all flags false. A null manager or source
     * makes this a no-op.
     */
    public <A extends Activity & EditorHost> void applyHistoryItems(A editor, HistoryManager2 manager, MediaItemSource source) {
        if (manager != null && source != null) {
            editor.onItemsChanged(source.buildItemsFromSource(manager.getProcessList(), new FlagSet(
                    false, false, false)));
        }
    }

    /**
     * Each element gets the new bounds after the base class does. The return value becomes false
     * once getRequest or deserializeLayer has run.
     */
    @Override
    public boolean onBoundsChanged(RectF src, RectF realSrc, RectF scaledRect, boolean left) {
        super.onBoundsChanged(src, realSrc, scaledRect, left);
        for (StickerLayer2 layer : elements) {
            layer.updateBounds(src, realSrc, scaledRect, left);
        }
        return consumeEvents;
    }

    /**
     * Needs swapMode plus both focusedElement and lastSelected. On a successful image swap, each
     * element reloads the host's edit history for its new Uri and applies it, and the two Uris
     * trade places in imageUris. The border reset, the clearing of lastSelected and the end of
     * swap mode happen even when swapImageWith fails, and true is still returned.
     */
    public <A extends Activity & EditorHost> boolean swapSelectedImages(A editor) {
        if (swapMode && lastSelected != null && focusedElement != null) {
            StickerLayer2 first = focusedElement;
            StickerLayer2 two = lastSelected;
            if (first.swapImageWith(two)) {
                EditHistory h1 = editor.loadItem(first.getImageUri());
                EditHistory h2 = editor.loadItem(two.getImageUri());
                h1.applyTo(first);
                h2.applyTo(two);
                // Both indices default to 0, so a Uri missing from imageUris is treated as
                // position 0. If a Uri occurs more than once, the last match wins.
                int index1 = 0, index2 = 0;
                for (int i = 0; i < imageUris.size(); i++) {
                    if (focusedElement.getImageUri().equals(imageUris.get(i))) {
                        index1 = i;
                    }
                    if (lastSelected.getImageUri().equals(imageUris.get(i))) {
                        index2 = i;
                    }
                }
                Collections.swap(imageUris, index1, index2);
            }
            int color = editor.getResources().getColor(ColorRes.swap_border);
            two.setBorderColor(color);
            lastSelected = null;
            swapMode = false;
            return true;
        } else {
            // The hint toast appears only when swap mode was on but a partner was missing. Swap
            // mode ends either way.
            if (swapMode) {
                Context context = this.context;
                Toast.makeText(context, context.getText(LayerType.swap_hint), Toast.LENGTH_SHORT).show();
            }
            swapMode = false;
        }
        return false;
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
    }

    /**
     * The new angle is the degree captured in onDown plus the gesture's rotation delta. For
     * example, 30 at touch down and a delta of 15 gives 45.
     */
    @Override
    public boolean onRotate(ScaleEvent event) {
        if (focusedElement != null) {
            float degree = event.getRotationDelta() + rotationOffset;
            focusedElement.setDegree(degree);
            return true;
        }
        return false;
    }

    /**
     * Only a renewing transform reaches the elements, and each element's layout always receives
     * renew as true. Non-renewing calls only update the base class.
     */
    @Override
    public boolean applyTransform(boolean renew, float tx, float ty, float scaleX, float scaleY,
                                  Matrix m, boolean decoding) {
        super.applyTransform(renew, tx, ty, scaleX, scaleY, m, decoding);
        if (renew) {
            for (StickerLayer2 layer : elements) {
                layer.applyLayout(true, tx, ty, scaleX, scaleY, m, decoding);
            }
        }
        return consumeEvents;
    }

    /**
     * The fill rectangle is sized from getWidth() and getHeight(). The canvas save count is
     * restored after the elements are drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        // The save count is taken before drawing, so any save an element leaves unbalanced is
        // undone afterwards.
        int count = canvas.getSaveCount();
        canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        for (StickerLayer layer : elements) {
            layer.draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    /**
     * 取消选择所有的Layers
     */
    public void deselectAll() {
        // Removes the highlight from every element. The focused element keeps state 8, stays
        // focused and is the only one invalidated. All other elements go to state 32.
        for (StickerLayer2 another : elements) {
            if (another == focusedElement) {
                focusedElement.setState(8);
                focusedElement.setHighlighted(false);
                focusedElement.invalidateView();
            } else {
                another.setState(32);
                another.setHighlighted(false);
            }
        }
    }

    /**
     * Each element's foreground is drawn after the base overlay, in list order.
     */
    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        for (StickerLayer layer : elements) {
            layer.drawForeground(canvas);
        }
    }

    /**
     * Hit-tests with y shifted up by offset, visiting all elements in list order. Every containing
     * element gets state 8. A hit on an unfocused element turns on swap mode, highlights it and
     * makes it lastSelected, while a hit on the focused element only clears its highlight. If two
     * unfocused elements both contain the point, lastSelected ends as the later one. Returns swap
     * mode, which swapSelectedImages consumes.
     */
    public boolean selectAtEvent(MotionEvent event, float offset) {
        StickerLayer2 fresh = null;
        float x = event.getX();
        float y = event.getY() - offset;
        StickerLayer2 hit = null;
        // Swap mode is recomputed on each call, so touching no unfocused element turns it off.
        swapMode = false;
        for (StickerLayer2 layer : elements) {
            if (layer.contains(x, y)) {
                layer.setState(8);
                hit = layer;
                if (hit == focusedElement) {
                    hit.setHighlighted(false);
                } else {
                    swapMode = true;
                    fresh = hit;
                    hit.setHighlighted(true);
                    if (lastSelected != fresh) {
                        lastSelected = fresh;
                    }
                }
                continue;
            }
            // The focused element keeps its state and highlight when it is not under the point.
            if (layer == focusedElement) {
                continue;
            }
            layer.setState(32);
            layer.setHighlighted(false);
        }
        return swapMode;
    }

    /**
     * Flings are never handled.
     */
    @Override
    public boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Moves the focused element only while the current pointer is inside it. The gesture reports
     * distance as previous minus current position, so a finger moving right by 10 gives distanceX
     * -10 and a translation of +10.
     */
    @Override
    public boolean onScroll(MotionEvent ev1, MotionEvent ev2, float distanceX, float distanceY) {
        if (focusedElement != null && focusedElement.contains(ev2.getX(), ev2.getY())) {
            float dX = -distanceX;
            float dY = -distanceY;
            focusedElement.translateBy(dX, dY);
            return true;
        }
        return false;
    }

    public boolean isSwapMode() {
        return swapMode;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Taps up to and including 300 ms apart count as a double tap. For example, taps at 1000 and
     * 1250 ms give delta 250 and doubleTap true, while 1000 and 1400 give false. The time is
     * recorded after selection, so the next tap measures from this one.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long delta = System.currentTimeMillis() - lastTapTime;
        if (delta > 300) {
            doubleTap = false;
        } else {
            doubleTap = true;
        }
        float x = e.getX();
        float y = e.getY();
        boolean selected = selectElementAt(x, y);
        lastTapTime = System.currentTimeMillis();
        // onRelease fires when nothing was hit or when the tap left nothing focused, such as a
        // toggle-off or a double tap.
        if ((focusedElement == null || !selected) && listener != null) {
            listener.onRelease();
        }
        return selected;
    }

    /**
     * Every element in state 8 goes back to 32, is repainted and loses focus. If no element is in
     * state 8, focus stays, but swap mode always ends.
     */
    public void releaseSelectedElements() {
        if (elements != null) {
            for (StickerLayer2 layer : elements) {
                if (layer.getState() == 8) {
                    layer.setState(32);
                    layer.invalidateView();
                    focusedElement = null;
                }
            }
        }
        swapMode = false;
    }

    /**
     * Creates one preview task with process type 2 per element, in element order. flags.isVisible
     * sets filter enabling and flags.isEnabled sets the cropped flag. The same source list is
     * passed as presets to every task.
     */
    @Override
    public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> source,
                                               FlagSet flags) {
        List<EditTask> items = new ArrayList<>();
        for (StickerLayer2 layer : elements) {
            EditTask task = new EditTask(ProcessStage.Preview, 2);
            task.setUri(layer.getImageUri());
            task.setFilterEnabled(flags.isVisible());
            task.setPresets(source);
            task.setCropped(flags.isEnabled());
            task.setLayer(layer);
            items.add(task);
        }
        return items;
    }

    /**
     * Changes only the focused element and then calls recycle. With nothing focused, nothing
     * happens.
     */
    public void applyFilter(Mirror filter) {
        if (focusedElement != null) {
            focusedElement.setFlipMode(filter);
            recycle();
        }
    }

    /**
     * Always returns null, not an empty list.
     */
    @Override
    public List<EditTask> buildOperationItems(List<HistoryStep> source,
                                              boolean active, boolean decoding) {
        return null;
    }

    /**
     * 获得背景图片集合
     */
    public void restoreImages(List<Uri> uris) {
        // The Uri list is replaced even when no layout is set yet. Elements are rebuilt, one per
        // shape with its state reset, only when a layout exists. A count mismatch throws after
        // imageUris has already changed.
        imageUris.clear();
        imageUris.addAll(uris);
        if (layout != null) {
            List<PathSticker> shapes = layout.getPathShapes();
            int imageCount = imageUris.size();
            if (shapes.size() != imageCount) {
                throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
            }
            elements.clear();
            for (int i = 0; i < imageCount; i++) {
                PathSticker pathShape = shapes.get(i);
                pathShape.reset();
                StickerLayer2 layer = new StickerLayer2(this, pathShape);
                layer.setImageUri(imageUris.get(i));
                layer.setNeedsBounds(true);
                elements.add(layer);
            }
        }
    }

    /**
     * A layout with the current id is ignored. With images present, the shape count must match the
     * image count, otherwise InflateException is thrown with the new layout already stored.
     */
    public void setLayout(PosterLayout newLayout) {
        if (layout != null && layout.getId() == newLayout.getId()) {
            return;
        }
        layout = newLayout;
        if (imageUris.size() > 0) {
            List<PathSticker> shapes = layout.getPathShapes();
            int imageCount = imageUris.size();
            if (shapes.size() != imageCount) {
                throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
            }
            // A dirty layer with matching counts keeps its element objects but gives each a reset
            // transform and its new shape, then recycles. Otherwise the elements are rebuilt from
            // imageUris in order.
            if (isDirty() && elements.size() == shapes.size()) {
                for (int i = 0; i < imageCount; i++) {
                    StickerLayer2 layer = elements.get(i);
                    PathSticker pathShape = shapes.get(i);
                    pathShape.reset();
                    layer.resetTransform();
                    layer.setNeedsBounds(true);
                    layer.setShape(shapes.get(i));
                }
                recycle();
            } else {
                elements.clear();
                for (int i = 0; i < imageCount; i++) {
                    PathSticker shape = shapes.get(i);
                    shape.reset();
                    StickerLayer2 layer = new StickerLayer2(this, shape);
                    layer.setImageUri(imageUris.get(i));
                    layer.setNeedsBounds(true);
                    layer.resetTransform();
                    elements.add(layer);
                }
            }
        }
    }

    /**
     * Builds one type-1 task tagged "poster" per element with textLayers as presets, and has every
     * element recompute its bounds. It also turns consumeEvents off for later bounds and transform
     * callbacks.
     */
    @Override
    public TaskBatch getRequest() {
        consumeEvents = false;
        TaskBatch batch = new TaskBatch<>(ProcessStage.Preview);
        for (StickerLayer2 layer : elements) {
            EditTask task = new EditTask(ProcessStage.Preview, 1);
            task.setUri(layer.getImageUri());
            task.setLayer(layer);
            layer.setNeedsBounds(true);
            task.setTag("poster");
            task.setPresets(textLayers);
            batch.addTask(task);
        }
        return batch;
    }

    /**
     * With at most one element and a listener, a long press only releases. Otherwise, without a
     * listener nothing happens. A press inside the focused element goes straight to the listener.
     * Elsewhere the point is tap-selected first, reusing the doubleTap flag from the last single
     * tap, and any resulting focus is forced to state 8.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (elements != null && elements.size() <= 1 && listener != null) {
            listener.onRelease();
            return;
        }
        if (listener != null) {
            if (focusedElement != null && focusedElement.contains(x, y)) {
                listener.onTouch(e);
            } else {
                selectElementAt(x, y);
                listener.onTouch(e);
                if (focusedElement != null) {
                    focusedElement.setState(8);
                }
            }
        }
    }

    /**
     * Scales uniformly by the detector's per-event factor, so 1.1 enlarges the element by 10% for
     * that step.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (focusedElement != null) {
            float factor = detector.getScaleFactor();
            focusedElement.scaleByFactor(factor, factor);
            return true;
        }
        return false;
    }

    /**
     * Captures the base angle for onRotate and forwards the down event. It returns false, so the
     * event is not claimed here.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (focusedElement != null) {
            rotationOffset = focusedElement.getDegree();
            focusedElement.onTouchEvent(e);
        }
        return false;
    }

    /**
     * Lets the focused element reset its scale anchor from this event.
     */
    @Override
    public void handleTouch(MotionEvent e) {
        if (focusedElement != null) {
            focusedElement.resetScaleAnchor(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (focusedElement != null) {
            focusedElement.onTouchEvent(e);
        }
        return false;
    }

    /**
     * Always false.
     */
    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    /**
     * True while an image has not been delivered to its cell yet (onResult not called).
     */
    public boolean isLoading() {
        for (StickerLayer2 layer : elements) {
            if (layer.getImageData() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frees the images' bitmaps when the editor closes.
     */
    public void release() {
        // Recycles each element's bitmap but leaves the elements in the list.
        for (StickerLayer2 layer : elements) {
            layer.recycleBitmap();
        }
    }

    /**
     * 检测是否有处于选中状态的图片
     */
    public boolean hasSelectedElement() {
        // Uses state 8, the value selectElementAt assigns on focus, as the marker.
        if (elements != null) {
            for (StickerLayer2 layer : elements) {
                if (layer.getState() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测是否有图片被修改
     */
    public boolean anyElementModified() {
        // Returns true at the first dirty element. clearElementFlags resets these flags.
        if (elements != null) {
            for (StickerLayer2 layer : elements) {
                if (layer.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清除所有图片的操作痕迹
     */
    public void refreshElements() {
        // Applies to every element the same reset2 call that a double tap applies to one element.
        for (StickerLayer2 layer : elements) {
            layer.reset2();
        }
    }

    /**
     * Any value other than View.GONE drops focus, while GONE keeps it. getZIndex returns the
     * stored value.
     */
    @Override
    public void setVisibility(int state) {
        this.state = state;
        if (state != View.GONE) {
            focusedElement = null;
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getZIndex() {
        return state;
    }

    public void setListener(TouchCallback l) {
        listener = l;
    }

    /**
     * 切换图片,图片历史会重新赋值给新数据
     */
    public <A extends Activity & EditorHost> void replaceImage(Uri uri, A editor, int usage) {
        if (focusedElement != null) {
            // changed and the bounds request are set even if no slot matches.
            changed = true;
            focusedElement.setNeedsBounds(true);
            for (int i = 0; i < imageUris.size(); i++) {
                if (focusedElement.getImageUri().equals(imageUris.get(i))) {
                    imageUris.set(i, uri);
                    // Loaded before setImageUri below, while the element still reports the old
                    // Uri.
                    EditHistory h1 = editor.loadItem(focusedElement.getImageUri());
                    EditHistory h2 = editor.loadItem(uri);
                    if (h2.getItems().size() > 0) {
                        h2.getItems().clear();
                    }
                    EditTask task = new EditTask(ProcessStage.Preview, 1);
                    task.setUri(uri);
                    task.setLayer(focusedElement);
                    editor.onSelectionChanged(task);
                    addPreviewImages(uri, h1, editor, usage);
                    focusedElement.setImageUri(uri);
                    elements.set(i, focusedElement);
                    break;
                }
            }
            lastSelected = null;
        }
    }

    /**
     * 可能存在的文字图层
     */
    public void setTextLayers(List<AdvancedFilterItem> textLayers) {
        // Copies the items into the existing list, so later changes to the argument list do not
        // reach this layer.
        if (this.textLayers != null) {
            this.textLayers.clear();
            this.textLayers.addAll(textLayers);
        }
    }

    /**
     * 清空元素的操作状态
     */
    public void clearElementFlags() {
        // After this, anyElementModified returns false until an element is modified again.
        if (elements != null) {
            for (StickerLayer2 layer : elements) {
                layer.setDirty(false);
            }
        }
    }

    @Override
    public int getMode() {
        return 0;
    }

    public String getLayerName() {
        return "PosterLayer";
    }

    /**
     * Requires a layout, since Width and Height come from it. Elements are written in list order,
     * which deserializeLayer pairs with shapes by index.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerName());
        writer.name("Width");
        writer.value(layout.getWidth());
        writer.name("Height");
        writer.value(layout.getHeight());
        layout.serialize(writer);
        writer.name("PosterElement");
        writer.beginArray();
        for (StickerLayer2 layer : elements) {
            layer.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }

    /**
     * Rebuilds a PosterLayout from the Layout object, and the stored Width and Height size every
     * path shape. Each PathShape and Image entry is added and indexed by its id. Then one element
     * is created per PosterElement entry over the shape at the same index, restored from JSON, and
     * its Uri is appended to imageUris. elements and imageUris are appended to without being
     * cleared, and one TaskGroup per element is returned in order.
     */
    public List<TaskGroup> deserializeLayer(JSONObject json, ProcessStage usage) {
        consumeEvents = false;
        int width = json.getIntValue("Width");
        int height = json.getIntValue("Height");
        JSONObject layout = json.getJSONObject("Layout");
        if (layout == null) {
            throw new InflateException("deSerialize PosterLayer failed by no layout.");
        }
        int id = layout.getIntValue("Id");
        String file = layout.getString("Icon");
        JSONArray paths = layout.getJSONArray("PathShape");
        PosterLayout posterLayout = new PosterLayout(id);
        posterLayout.setWidth(width);
        posterLayout.setHeight(height);
        posterLayout.setFileName(file);
        // The folder is the shape count as text, so four shapes give "4".
        posterLayout.setFolder("" + paths.size());
        for (int i = 0; i < paths.size(); i++) {
            JSONObject horizontal = paths.getJSONObject(i);
            int pathId = horizontal.getIntValue("Id");
            String shapePath = horizontal.getString("Path");
            PathSticker shape = new PathSticker(pathId, shapePath, width, height);
            posterLayout.addPathShape(shape);
            posterLayout.putItem(pathId, shape);
        }
        JSONArray structures = layout.getJSONArray("Image");
        for (int i = 0; i < structures.size(); i++) {
            JSONObject horizontal = structures.getJSONObject(i);
            PosterImage image = PosterHelper.parseImage(horizontal);
            posterLayout.addImage(image);
            posterLayout.putItem(image.getId(), image);
        }
        this.layout = posterLayout;
        JSONArray stickers = json.getJSONArray("PosterElement");
        // this.layout was assigned just above, so only a missing PosterElement array reaches this
        // throw.
        if (this.layout == null || stickers == null) {
            throw new InflateException("deSerialize PosterLayer failed!");
        }
        List<PathSticker> shapes = this.layout.getPathShapes();
        int count = stickers.size();
        // Each serialized element needs exactly one shape. For example, three shapes and four
        // elements throw here.
        if (shapes.size() != count) {
            throw new InflateException("deSerialize PosterLayer failed:[Shape.size != element.Size]");
        }
        List<TaskGroup> rs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject serializable = stickers.getJSONObject(i);
            PathSticker shape = shapes.get(i);
            StickerLayer2 layer = new StickerLayer2(this, shape);
            layer.setNeedsBounds(true);
            rs.add(layer.fromJson(serializable, usage));
            imageUris.add(layer.getImageUri());
            elements.add(layer);
        }
        return rs;
    }
}
