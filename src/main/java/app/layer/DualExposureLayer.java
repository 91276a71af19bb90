/*
 * Holds bitmap stickers built from EditorSticker data, creates GlideStickerTask loads for them,
 * and can rebuild them from JSON. Stickers added through addSticker get a task once ready is set
 * by the first bounds change or transform. That first call returns true when elements exist and
 * adding is still allowed. getRequest and parseElements both clear allowAdd, and getRequest
 * batches one bounds-sized task per element into a TaskGroup for the Extend stage. serialize and
 * parseElements use the same "DualExposureElement" key, so an array written by one is read back by
 * the other.
 */
package app.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.collage.ProcessStage;
import app.collage.StickerView;
import app.collage.TaskGroup;
import app.crop.BaseTransformItem;
import app.crop.BitmapSticker;
import app.editor.view.LayerType;
import app.pipeline.PipelineRequest;
import app.sticker.EditorSticker;
import app.sticker.GlideStickerTask;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.filter.FilterParams;
import gesture.ScaleEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DualExposureLayer extends BaseOverlayLayer<BitmapSticker, List<GlideStickerTask>> {

    private final AssetManager assets;
    private DualExposureListener dualExposureListener;
    /**
     * Every EditorSticker passed to addSticker; the list is only ever appended to.
     */
    private final List<EditorSticker> addedStickers = new ArrayList<>();
    /**
     * False until the first onBoundsChanged or applyTransform; addSticker returns null before
     * then.
     */
    private boolean ready = false;
    private boolean allowAdd = true;

    public DualExposureLayer(Context context, StickerView host) {
        super(context, host);
        this.assets = context.getAssets();
        setSelected(true);
    }

    /**
     * Returns true only on the call that sets ready, and only while allowAdd holds and elements
     * exist.
     */
    @Override
    public boolean onBoundsChanged(RectF bounds, RectF oldBounds, RectF outBounds, boolean frameChanged) {
        super.onBoundsChanged(bounds, oldBounds, outBounds, frameChanged);
        boolean result = false;
        if (!ready) {
            ready = true;
            if (allowAdd && elements.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public PipelineRequest getRequest() {
        allowAdd = false;
        TaskGroup<GlideStickerTask> tg = new TaskGroup<>(ProcessStage.Extend, null);
        for (BitmapSticker bs : elements) {
            GlideStickerTask task = new GlideStickerTask(getContext(), bs.getStickerData());
            // Bounds are truncated to whole pixels, so a width of 719.9 becomes 719.
            task.setSize((int) bounds.width(), (int) bounds.height());
            task.setResult(bs);
            tg.addTask(task);
        }
        return tg;
    }

    @Override
    public boolean applyTransform(boolean locked, float translateX, float translateY, float transX, float transY, Matrix transMat, boolean needTransform) {
        super.applyTransform(locked, translateX, translateY, transX, transY, transMat, needTransform);
        boolean result = false;
        if (!ready) {
            ready = true;
            if (allowAdd && elements.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * collage is passed straight to the sticker; the view size is the caller's width and height.
     */
    public GlideStickerTask addSticker(EditorSticker s, boolean collage, int width, int height) {
        addedStickers.add(s);
        BitmapSticker sticker = new BitmapSticker(this, s);
        sticker.setViewSize(width, height);
        sticker.setNeedsInit(true);
        sticker.setCollage(collage);
        addElement(sticker);
        if (ready) {
            GlideStickerTask task = new GlideStickerTask(getContext(), s);
            task.setResult(sticker);
            return task;
        }
        return null;
    }

    /**
     * Builds one sticker and one unsized load task per entry of the "DualExposureElement" array,
     * appending each sticker to elements. An absent key makes fastjson return null, so the method
     * returns null; an empty array returns an empty list. allowAdd is cleared in every case.
     */
    public List<GlideStickerTask> parseElements(JSONObject jo, ProcessStage stage) {
        allowAdd = false;
        JSONArray ja = jo.getJSONArray("DualExposureElement");
        if (ja != null) {
            List<GlideStickerTask> taskList = new ArrayList<>();
            for (int i = 0, size = ja.size(); i < size; i++) {
                JSONObject json = ja.getJSONObject(i);
                BitmapSticker se = BitmapSticker.fromJson(this, json);
                elements.add(se);
                GlideStickerTask task = new GlideStickerTask(getContext(), se.getStickerData());
                // The task delivers its result to the sticker just parsed.
                task.setResult(se);
                taskList.add(task);

            }
            return taskList;
        }

        return null;
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    /**
     * Every tap is reported as handled, while hitTest never claims a touch.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    /**
     * Locking clears selection; unlocking selects the layer again.
     */
    public void setEditable(boolean locked) {
        if (locked) {
            setSelected(false);
        } else {
            setSelected(true);
        }
        setLocked(locked);
    }

    /**
     * Every element's interaction is reset on each touch, whatever its state.
     */
    @Override
    public void handleTouch(MotionEvent event) {
        if (elements != null) {
            for (BitmapSticker object : elements) {
                if (object instanceof BaseTransformItem) {
                    ((BaseTransformItem) object).resetInteraction(event);
                }
            }
        }
    }

    @Override
    public boolean onRotateBegin(ScaleEvent scaleEvent) {
        return false;
    }

    @Override
    public int getMode() {
        return LayerType.DUAL_EXPOSURE;
    }


    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // An empty layer writes nothing. Otherwise, one object holds the layer name under "LAYER"
        // and each sticker's own serialization in the array.
        if (elements.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());
            writer.name("DualExposureElement");
            writer.beginArray();
            for (BitmapSticker object : elements) {
                object.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    public String getLayerName() {
        return "DualExposureLayer";
    }

    public void setListener(DualExposureListener listener) {
        this.dualExposureListener = listener;
    }

    /**
     * The same FilterParams object is handed to every sticker.
     */
    public void applyFilter(FilterParams fp) {
        for (BitmapSticker sticker : elements) {
            sticker.setCallback(fp);
        }
    }

    public interface DualExposureListener {

    }
}
