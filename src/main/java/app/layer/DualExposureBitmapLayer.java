/*
 * Holds brush stickers built from EditorSticker data and a ready bitmap, and turns them into
 * GlideStickerTask loads. addSticker adds an element but returns a task only once ready is set,
 * which happens on the first bounds change or transform. That first call returns true if elements
 * already exist and adding is still allowed. getRequest clears allowAdd and groups one task per
 * element, sized to the layer bounds, into a TaskGroup for the Extend stage. clickable is set
 * together with the lock and is what a single tap returns.
 */
package app.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.collage.ProcessStage;
import app.collage.StickerView;
import app.collage.TaskGroup;
import app.crop.BaseTransformItem;
import app.crop.BrushSticker;
import app.editor.view.LayerType;
import app.pipeline.PipelineRequest;
import app.sticker.EditorSticker;
import app.sticker.GlideStickerTask;
import gesture.ScaleEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DualExposureBitmapLayer extends BaseOverlayLayer<BrushSticker, List<GlideStickerTask>> {

    private final AssetManager assets;
    /**
     * Every EditorSticker passed to addSticker, in order; the list is only ever appended to.
     */
    private final List<EditorSticker> addedStickers = new ArrayList<>();
    /**
     * False until the first onBoundsChanged or applyTransform; stickers added before then get no
     * task.
     */
    private boolean ready = false;
    /**
     * Cleared by getRequest, after which the first ready call returns false.
     */
    private boolean allowAdd = true;
    private Matrix transform = new Matrix();
    private boolean clickable = false;

    public DualExposureBitmapLayer(Context context, StickerView container) {
        super(context, container);
        this.assets = context.getAssets();
        setSelected(true);
    }

    /**
     * Example: a sticker added before layout gets no task from addSticker; the first bounds change
     * then sets ready and returns true because an element exists.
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
        for (BrushSticker brushSticker : elements) {
            GlideStickerTask task = new GlideStickerTask(getContext(), brushSticker.getStickerData());
            // Bounds are truncated, so a width of 1079.6 requests 1079.
            task.setSize((int) bounds.width(), (int) bounds.height());
            task.setResult(brushSticker);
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
     * The bitmap is set directly and the handles are hidden; the returned task, if any, delivers
     * its result to this sticker.
     */
    public GlideStickerTask addSticker(EditorSticker s, Bitmap bitmap, Matrix matrix, int width, int height) {
        addedStickers.add(s);
        BrushSticker sticker = new BrushSticker(this, s);
        sticker.setViewSize(width, height);
        sticker.setNeedsInit(true);
        sticker.setCollage(false);
        sticker.setBitmap(bitmap);
        sticker.setHandlesVisible(false);
        addElement(sticker);
        if (ready) {
            GlideStickerTask task = new GlideStickerTask(getContext(), s);
            task.setResult(sticker);
            return task;
        }
        return null;
    }

    /**
     * The argument sets clickable and the lock together, and clears selection while locked.
     */
    public void setClickable(boolean locked) {
        this.clickable = locked;
        if (locked) {
            setSelected(false);
        } else {
            setSelected(true);
        }
        setLocked(locked);
    }

    /**
     * Every element's interaction is reset, whatever its state.
     */
    @Override
    public void handleTouch(MotionEvent event) {
        if (elements != null) {
            for (BrushSticker object : elements) {
                if (object instanceof BaseTransformItem) {
                    ((BaseTransformItem) object).resetInteraction(event);
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return clickable;
    }

    /**
     * Always claims the touch, while onSingleTapUp reports only clickable.
     */
    @Override
    public boolean hitTest(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onRotateBegin(ScaleEvent scaleEvent) {
        return false;
    }

    @Override
    public int getMode() {
        return LayerType.DUAL_EXPOSURE;
    }


    /**
     * An empty layer writes nothing, not even an empty object. Otherwise, one object holds the
     * layer name and an array of each sticker's own serialization.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        if (elements.size() > 0) {
            writer.beginObject();
            writer.name("LAYER");
            writer.value(getLayerName());
            // Uses the same element key as DualExposureLayer; the layer name tells the two apart.
            writer.name("DualExposureElement");
            writer.beginArray();
            for (BrushSticker object : elements) {
                object.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
    }

    public String getLayerName() {
        return "DualExposureBitmapLayer";
    }
}
