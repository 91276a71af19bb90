/*
 * Manages a layer of sticker elements, each a LayerBitmapSource wrapping an EditorSticker, and
 * produces AssetStickerTask requests that load their content. Stickers come from addSticker or
 * parseFromJson. addSticker returns a task at once only after the layer has been sized; otherwise
 * the tasks are built later by getRequest. The first of onBoundsChanged or applyTransform flips
 * the shared initialized flag, and returns true when there are elements and getRequest or
 * parseFromJson has not yet run, since either of those clears the need. serialize writes the keys
 * that parseFromJson reads back.
 */
package app.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.collage.ProcessStage;
import app.collage.StickerView;
import app.collage.TaskGroup;
import app.crop.BaseTransformItem;
import app.crop.LayerBitmapSource;
import app.editor.view.LayerType;
import app.filter.FilterParams;
import app.pipeline.PipelineRequest;
import app.sticker.AssetStickerTask;
import app.sticker.EditorSticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickerLayer extends BaseOverlayLayer<LayerBitmapSource, List<AssetStickerTask>>
        implements LayerBitmapSource.StickerCallback {
    /**
     * Notified by onTap on every tap of the layer.
     */
    public interface ChangeListener {
        void onChanged();
    }

    private final List<EditorSticker> models = new ArrayList<>();

    private final AssetManager assets;

    /**
     * Set by whichever of onBoundsChanged or applyTransform runs first; once true, addSticker
     * returns a task immediately.
     */
    private boolean initialized = false;
    /**
     * Cleared by getRequest and parseFromJson, after which the first sizing callback returns false
     * even if elements exist.
     */
    private boolean needsSetup = true;

    private ChangeListener changeListener;

    /**
     * When false, stickers added later start at offsetX/offsetY with a pending reapply instead of
     * default initial placement.
     */
    private boolean defaultPlacement = true;
    private float offsetX = 0, offsetY = 0;

    public StickerLayer(Context hostContext, StickerView view) {
        super(hostContext, view);
        this.assets = hostContext.getAssets();
        setSelected(true);
    }

    @Override
    public boolean onBoundsChanged(RectF cropArea, RectF drawableArea, RectF initialViewRect, boolean isInitialized) {
        super.onBoundsChanged(cropArea, drawableArea, initialViewRect, isInitialized);
        // True only on the first sizing call of this layer. For example, a first call with
        // needsSetup still true and two elements returns true, and every later call returns false.
        boolean onSizeChanged = !initialized;
        initialized = true;
        if (onSizeChanged) {
            return needsSetup && elements.size() > 0;
        }
        return false;
    }

    @Override
    public void onTap() {
        if (changeListener != null)
            changeListener.onChanged();
    }


    @Override
    protected void drawContent(Canvas canvas) {
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    @Override
    public PipelineRequest getRequest() {
        // Cleared first so a later first sizing callback does not ask for requests again.
        needsSetup = false;
        // Builds one Extend-stage task per current element, each given its element through
        // setResult; an empty layer yields an empty group.
        TaskGroup requestGroup = new TaskGroup<>(ProcessStage.Extend, null);
        for (LayerBitmapSource element : elements) {
            EditorSticker sticker = element.getStickerData();
            AssetStickerTask request = new AssetStickerTask(getContext(), sticker);
            request.setResult(element);
            requestGroup.addTask(request);
        }
        return requestGroup;
    }

    @Override
    public boolean applyTransform(boolean animate, float centerX, float centerY, float scale, float rotation, Matrix translateMatrix, boolean sensitive) {
        super.applyTransform(animate, centerX, centerY, scale, rotation, translateMatrix, sensitive);
        // Shares the initialized flag with onBoundsChanged, so only the first of the two callbacks
        // can return true.
        boolean onSizeChanged = !initialized;
        initialized = true;
        if (onSizeChanged) {
            return needsSetup && elements.size() > 0;
        }
        return false;
    }

    /**
     * pos is passed to setFlip and sticky to setCollage. Returns null before the layer is sized;
     * such elements get their tasks from getRequest instead.
     */
    public AssetStickerTask addSticker(EditorSticker model, boolean sticky, int pos) {
        this.models.add(model);
        LayerBitmapSource element = new LayerBitmapSource(this, model);
        element.setListener(this);
        element.setFlip(pos);
        if (!defaultPlacement) {
            element.setPendingReapply(true);
            element.setTranslate(offsetX, offsetY);
        }
        // True under default placement, false when the element was placed at the stored offset.
        element.setNeedsInit(defaultPlacement);
        element.setCollage(sticky);
        this.addElement(element);
        if (initialized) {
            AssetStickerTask task = new AssetStickerTask(getContext(), model);
            task.setResult(element);
            return task;
        }
        return null;
    }

    public List<AssetStickerTask> parseFromJson(JSONObject data, ProcessStage stage) {
        needsSetup = false;
        // This local shadows the elements field; parsed stickers are appended to this.elements and
        // do not replace existing ones.
        JSONArray elements = data.getJSONArray("StickerElement");
        int showState = data.getIntValue("SHOW_STATE");
        visible = data.getBooleanValue("isShowLayer");
        // SHOW_STATE holds the z-index written by serialize and is applied here through
        // setVisibility.
        setVisibility(showState);
        if (elements != null) {
            List<AssetStickerTask> requestGroup = new ArrayList<>();
            int count = elements.size();
            for (int i = 0; i < count; i++) {
                JSONObject item = elements.getJSONObject(i);
                LayerBitmapSource model = LayerBitmapSource.parse(this, item);
                this.elements.add(model);
                EditorSticker sticker = model.getStickerData();
                AssetStickerTask request = new AssetStickerTask(getContext(), sticker);
                request.setResult(model);
                requestGroup.add(request);
            }
            // Returns one task per parsed sticker, or null when the JSON has no StickerElement
            // array.
            return requestGroup;
        }
        return null;
    }

    /**
     * The same preset object is handed to every element.
     */
    public void applyStyle(FilterParams preset) {
        for (LayerBitmapSource element : elements) {
            element.setEditor(preset);
        }
    }

    public void setOffset(float left, float top) {
        this.offsetX = left;
        this.offsetY = top;
    }

    public void setListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void handleTouch(MotionEvent event) {
        if (elements != null) {
            for (app.crop.StickerLayer element : elements) {
                if (element instanceof BaseTransformItem) {
                    ((BaseTransformItem) element).resetInteraction(event);
                }
            }
        }
    }


    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // An empty layer writes nothing, not even an empty object.
        if (elements.size() > 0) {
            writer.beginObject();

            writer.name("LAYER");
            writer.value(getLayerName());

            writer.name("SHOW_STATE");
            writer.value(getZIndex());

            writer.name("isShowLayer");
            writer.value(visible);

            writer.name("StickerElement");
            writer.beginArray();
            for (LayerBitmapSource sticker : elements) {
                sticker.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    public int getMode() {
        return LayerType.STICKER;
    }

    /**
     * Returns null when the layer holds no elements.
     */
    public LayerBitmapSource getFirstElement() {
        LayerBitmapSource ans = null;
        Iterator<LayerBitmapSource> sticker = elements.iterator();
        if (sticker.hasNext()) {
            ans = sticker.next();
        }
        return ans;
    }

    public String getLayerName() {
        return "StickerLayer";
    }

    /**
     * Only affects stickers added afterwards; elements already in the layer keep their placement.
     */
    public void setDefaultPlacement(boolean locked) {
        this.defaultPlacement = locked;
    }
}
