/*
 * Manages the images of a free-layout collage as ImageLayer elements, with each element's URI kept
 * at the same index in imageUris. Elements come from bindSource, which pairs each URI with the
 * source's CropInfo, or from deserialize, which rebuilds them from the "FreeElement" JSON array
 * that serialize writes after the source. Image loading goes through EditTask objects whose
 * callback is the element itself. getRequest batches one task per element, addElement returns one
 * only once prepared is set, and buildItemsFromSource rebuilds them with given presets and flags.
 * A tap re-sets the selection held by the base class, replaceImage swaps the selected element's
 * image and replays its earlier edits, and moveToTop moves an element to the end of the list.
 */
package app.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.InflateException;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.StickerView;
import app.collage.TaskBatch;
import app.collage.TaskGroup;
import app.brush.model.FlagSet;
import app.crop.BaseTransformItem;
import app.crop.ImageLayer;
import app.crop.StickerLayer;
import app.editor.view.LayerType;
import app.editor.listener.MediaItemSource;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.pipeline.PipelineRequest;
import app.sticker.EmptyDrawableTask;
import android.app.Activity;

import app.editor.listener.EditorHost;
import layerdata.CropInfo;
import app.editor.item.ImageItem2;
import filter.params.AdvancedFilterItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在自由模式下的拼图实现。
 */
public class FreeSplicingLayer extends BaseOverlayLayer<ImageLayer, List<TaskGroup>> implements MediaItemSource {
    /**
     * imageUris runs parallel to imageElements, one entry per element in the same order; replaceImage,
     * bindSource and moveToTop depend on that pairing.
     */
    private List<Uri> imageUris = new ArrayList<>();
    /**
     * Flips to true on the first onBoundsChanged or applyTransform call, whichever comes first,
     * and never back. Only after that does addElement return a load task.
     */
    private boolean prepared = false;
    /**
     * Cleared by getRequest and deserialize, after which the first bounds or transform call
     * reports no elements to create.
     */
    private boolean autoAdd = true;
    private List<ImageLayer> imageElements = new ArrayList<>();
    /**
     * Never changed in this class, so every element gets setSizeFactor(false).
     */
    private boolean selectable = false;
    /**
     * Presets attached to every task from getRequest; setFilters replaces its contents in place.
     */
    private List<AdvancedFilterItem> filters = new ArrayList<>();
    private ImageItem2 source;
    private Context appContext;

    public FreeSplicingLayer(Context context, StickerView container) {
        super(context, container);
        appContext = context;
        setSelected(true);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // setTapDisabled(true) is called before the base class handles the tap. The listener then
        // gets the base result along with whatever is selected, and a non-null selection is cast
        // to ImageLayer and set again.
        setTapDisabled(true);
        boolean result = super.onSingleTapUp(event);
        BaseTransformItem bounds = getSelected();
        if (listener != null) {
            listener.onSelected(result, bounds);
        }
        if (bounds != null) {
            setSelected((ImageLayer) bounds);
        }
        return result;
    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF globalBounds, RectF containerBounds, boolean scaleMove) {
        super.onBoundsChanged(bounds, globalBounds, containerBounds, scaleMove);
        // Returns true only once per layer, on the first call, and only if autoAdd is still set
        // and elements exist. Example: bindSource adds three elements before layout, so the first
        // call returns true and every later one returns false.
        boolean create = false;
        if (!prepared) {
            prepared = true;
            create = autoAdd && imageElements.size() > 0;
        }
        return create;
    }



    /**
     * 不支持重组。
     */
    @Override
    public List<EditTask> buildOperationItems(List<HistoryStep> list, boolean sort, boolean applyToSelected) {
        // Callers get null, not an empty list.
        return null;
    }

    @Override
    public List<HistoryItem> getMediaItems() {
        List<HistoryItem> itemList = new ArrayList<>();
        for (ImageLayer element : imageElements) {
            // Elements still without a bitmap holder are skipped, so the list can be shorter than
            // imageElements.
            HistoryItem task = element.getBitmapHolder();
            if (task != null)
                itemList.add(task);
        }
        return itemList;
    }

    @Override
    public boolean applyTransform(boolean perspective, float imageWidth, float imageHeight, float containerWidth, float containerHeight, Matrix targetMatrix, boolean immediate) {
        // Shares prepared with onBoundsChanged, so only the first of the two calls can return
        // true.
        super.applyTransform(perspective, imageWidth, imageHeight, containerWidth, containerHeight, targetMatrix, immediate);
        boolean created = false;
        if (!prepared) {
            prepared = true;
            created = autoAdd && imageElements.size() > 0;
        }
        return created;
    }

    public EditTask addElement(Uri uri, boolean unblocked, CropInfo data) {
        // The element is registered with the base list through addElement(ImageLayer) and then
        // appended to imageElements. imageUris is not touched here, so callers keep that pairing
        // themselves; bindSource does this by reading its URIs from imageUris.
        ImageLayer element = new ImageLayer(this, data);
        element.setImageUri(uri);
        element.setIndex(data.getIndex());
        element.setNeedsInit(false);
        element.setCollage(unblocked);
        element.setPendingLayout(true);
        element.setSizeFactor(selectable);
        addElement(element);
        element.setState(16);
        imageElements.add(element);
        // Before the first layout the element is only queued and null is returned. Afterwards a
        // cropped preview task is returned, with the element as its callback.
        if (prepared) {
            EditTask task = new EditTask(ProcessStage.Preview, 1);
            task.setUri(element.getImageUri());
            task.setCropped(true);
            task.setCallback(element);
            return task;
        } else {
            return null;
        }
    }

    public void updateSource(ImageItem2 source) {
        this.source = source;
        if (source != null && imageElements != null) {
            // CropInfo entries are matched to elements by position and renumbered to that
            // position, so the list must have at least as many entries as imageElements or get
            // throws.
            List<CropInfo> data = source.getCropInfos();
            for (int i = 0; i < imageElements.size(); i++) {
                CropInfo dataEntry = data.get(i);
                dataEntry.setIndex(i);
                imageElements.get(i).setLayerData(dataEntry);
            }
        }

    }

    /**
     * 提取原始数据进行预览。
     */
    @Override
    public PipelineRequest getRequest() {
        // Clears autoAdd, then builds one preview task per element, tagged "free" and carrying the
        // current filters; with no elements the batch is empty.
        autoAdd = false;
        TaskBatch group = new TaskBatch(ProcessStage.Preview);
        for (ImageLayer element : imageElements) {
            EditTask task = new EditTask(ProcessStage.Preview, 1);
            task.setUri(element.getImageUri());
            element.setPendingLayout(true);
            task.setTag("free");
            task.setPresets(filters);
            task.setCallback(element);
            group.addTask(task);
        }
        return group;
    }

    public List<TaskGroup> deserialize(JSONObject object, ProcessStage stage) {
        autoAdd = false;
        // The array order becomes the element order in imageUris, imageElements and the returned
        // task list. A missing array throws InflateException rather than returning null.
        JSONArray elementsArray = object.getJSONArray("FreeElement");
        if (elementsArray != null) {
            int length = elementsArray.size();
            List<TaskGroup> tasks = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = elementsArray.getJSONObject(i);
                CropInfo data = ImageLayer.parseLayer(item);
                Uri imageUri = Uri.parse(item.getString("IMAGE"));
                ImageLayer element = new ImageLayer(this, data);
                element.setImageUri(imageUri);
                element.setPendingLayout(true);
                element.setSizeFactor(selectable);
                TaskGroup entry = element.loadFromJson(item, stage);
                tasks.add(entry);
                imageUris.add(imageUri);
                imageElements.add(element);
                // The element is added to both the base list and imageElements directly, without going
                // through addElement(ImageLayer).
                elements.add(element);
            }
            return tasks;
        } else {
            throw new InflateException("deSerialize CollageLayer failed!");
        }
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerType());
        // source must already be set by bindSource or updateSource, since it is written without a
        // null check.
        source.serialize(writer);
        writer.name("FreeElement");
        writer.beginArray();
        for (ImageLayer e : imageElements) {
            e.serialize(writer);
        }
        writer.endArray();
        writer.endObject();
    }


    public String getLayerType() {
        return "FreeEffectSplicingLayer";
    }

    @Override
    public int getMode() {
        return LayerType.MODE_FREE_SPLICING;
    }

    /**
     * True while an image has not been delivered to its cell yet (onResult not called).
     */
    public boolean isLoading() {
        // With no elements this returns false.
        for (ImageLayer element : imageElements) {
            if (element.getBitmapHolder() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the selected image back to state 32 (not selected) and drops the selection.
     */
    public void clearSelection() {
        ImageLayer image = getSelected();
        if (image != null) {
            image.setState(32);
            image.invalidateView();
            setSelected(null);
        }
    }

    public boolean hasErrorElement() {
        // Looks for state 8, the same value restartFailed resets.
        if (elements != null)
            for (StickerLayer l : elements) {
                if (l.getState() == 8) {
                    return true;
                }
            }
        return false;
    }

    public <A extends Activity & EditorHost> void applyResult(A activity, HistoryManager2 manager, MediaItemSource source) {
        if (manager != null && source != null) {
            // The items come from the given source, which need not be this layer. They are built
            // from the manager's process list with all three flags false.
            activity.onItemsChanged(source.buildItemsFromSource(manager.getProcessList(), new FlagSet(false, false, false)));
        }
    }

    public <A extends Activity & EditorHost> void applyEmptyResult(A activity, HistoryManager2 manager, MediaItemSource source) {
        // manager is dereferenced before the null check on source, so it must not be null. The
        // items are rebuilt with no presets.
        if (manager.getCurrentStep() != null && source != null) {
            activity.onItemsChanged(source.buildItemsFromSource(new ArrayList<>(), new FlagSet(false, true, false)));
        }
    }

    public void refreshElements() {
        for (ImageLayer element : imageElements) {
            element.recycleScratch();
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }

    @Override
    public void handleTouch(MotionEvent event) {

    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    public <A extends Activity & EditorHost> EmptyDrawableTask replaceImage(Uri uri, A activity) {
        ImageLayer image = getSelected();
        // Requires a selection, since getSelected() is used without a null check. The old URI's
        // history is loaded before setImageUri changes it, the new URI's history is emptied, and
        // sendPreview then replays the old edits onto the new image. When no entry of imageUris
        // matches, only the bounds and layout flag change; the method returns null in every case.
        image.clearBounds();
        Uri currUri = image.getImageUri();
        image.setPendingLayout(true);
        for (int i = 0; i < imageUris.size(); i++) {
            if (currUri.equals(imageUris.get(i))) {

                EditHistory originalHistory = activity.loadItem(image.getImageUri());
                image.setImageUri(uri);
                image.setResetMirror(true);
                imageUris.set(i, uri);
                // Stores the selected element at the matched index, keeping both lists aligned.
                imageElements.set(i, image);
                EditHistory history = activity.loadItem(uri);
                if (history.getItems().size() > 0) {
                    history.getItems().clear();
                }
                EditTask task = new EditTask(ProcessStage.Preview, 1);
                task.setUri(uri);
                task.setCallback(image);
                activity.onSelectionChanged(task);
                sendPreview(uri, originalHistory, activity);
                break;
            }
        }
        return null;
    }

    public void setImageUris(List<Uri> imageUris) {
        // Copies into the existing list, so later changes to the argument do not reach it.
        this.imageUris.clear();
        this.imageUris.addAll(imageUris);
    }

    public void restartFailed() {
        if (elements != null) {
            // Every element in state 8 is set back to 32 and redrawn.
            for (ImageLayer item : elements) {
                if (item.getState() == 8) {
                    item.setState(32);
                    item.invalidateView();
                }
            }
        }
    }

    public void bindSource(ImageItem2 source) {
        this.source = source;
        // Elements are created only when the URI count equals the CropInfo count. Example: three
        // URIs and three entries give three elements indexed 0 to 2, while two URIs and three
        // entries create nothing, though source is still stored. The tasks returned by addElement
        // are discarded.
        if (imageUris != null && imageUris.size() > 0 && source != null) {
            List<CropInfo> list = source.getCropInfos();
            if (list != null && imageUris.size() == list.size()) {
                for (int i = 0; i < imageUris.size(); i++) {
                    Uri uri = imageUris.get(i);
                    CropInfo data = list.get(i);
                    data.setIndex(i);
                    addElement(uri, false, data);
                }
            }
        }
    }

    @Override
    public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> presets, FlagSet flags) {
        List<EditTask> edits = new ArrayList<>();
        for (ImageLayer image : imageElements) {
            // Process type 2; filtering follows flags.isVisible() and cropping follows
            // flags.isEnabled().
            EditTask task = new EditTask(ProcessStage.Preview, 2);
            task.setUri(image.getImageUri());
            task.setFilterEnabled(flags.isVisible());
            task.setPresets(presets);
            task.setCropped(flags.isEnabled());
            task.setCallback(image);
            edits.add(task);
        }
        return edits;
    }

    public void setFilters(List<AdvancedFilterItem> newFilters) {
        // filters is never null here, so this always replaces the list's contents; a null newFilters
        // would throw.
        if (filters != null) {
            filters.clear();
            filters.addAll(newFilters);
        }
    }

    /**
     * 切换元素时升层。
     */
    public void moveToTop(ImageLayer image) {
        // The chosen element is moved to the end of imageElements, the top of the stack, and imageUris
        // is rebuilt so the pairing stays aligned. If the element is not found, only the rebuild
        // happens.
        if (imageElements != null && imageElements.size() > 0) {
            ImageLayer searchLayer = null;
            int index = 0;
            // Matches by identity. Example: with [A, B, C] and B chosen, the list becomes [A, C,
            // B] and imageUris becomes [uA, uC, uB].
            for (int i = 0; i < imageElements.size(); i++) {
                if (image == imageElements.get(i)) {
                    index = i;
                    searchLayer = imageElements.get(i);
                    break;
                }
            }
            if (searchLayer != null) {
                imageElements.remove(index);
                imageElements.add(searchLayer);
            }
            if (imageUris != null) {
                imageUris.clear();
                for (ImageLayer itemEntry : imageElements) {
                    imageUris.add(itemEntry.getImageUri());
                }
            }
        }
    }

    private <A extends Activity & EditorHost> void sendPreview(Uri currUri, EditHistory originalHistory, A activity) {
        // Walks the old history from last to first and rebuilds each EditTask for the new URI with
        // its process type and presets. Items that are not an EditTask, and tasks of process type
        // 1, are left out.
        TaskBatch batch = new TaskBatch<>(ProcessStage.Preview);
        List<HistoryItem> items = originalHistory.getItems();
        if (items.size() > 0) {
            for (int j = items.size() - 1; j >= 0; j--) {
                HistoryItem itemHolder = items.get(j);
                PipelineRequest e = itemHolder.getEditor();
                if (e instanceof EditTask) {
                    EditTask holder = (EditTask) e;
                    int processType = holder.getProcessType();
                    EditTask task = new EditTask(ProcessStage.Preview, holder.getProcessType());
                    task.setUri(currUri);
                    task.setPresets(holder.getPresets());
                    task.setCropped(true);
                    // The callback is the current selection cast to ResultCallback.
                    task.setCallback((ResultCallback) getSelected());
                    task.setFlagged(true);
                    if (processType == 1)
                        continue;
                    batch.addTask(task);
                }
            }
            // Sent whenever the history is non-empty, even if every task was left out; an empty
            // history sends nothing.
            activity.onSelectionChanged(batch);
        }
    }
}
