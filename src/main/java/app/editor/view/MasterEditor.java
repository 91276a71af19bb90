/*
 * The root editor layer. It owns the layer list, passes bound changes on to every layer, draws the
 * layers, and writes and reads the whole composition as JSON. It keeps its own copy of the last
 * bounds. onRectChanged builds a matrix from those old bounds to the new rectangle, and
 * deSerialize restores them. Loading layers fills a TaskBatch: some layers add their tasks
 * directly, and the rest share one TaskGroup at the Extend stage, appended last.
 */
package app.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import model.BackgroundImageItem;
import app.collage.Layer;
import app.collage.LayerList;
import app.collage.ProcessStage;
import app.collage.TaskBatch;
import app.collage.TaskGroup;
import app.collage.ViewCallback;
import app.editor.listener.EditorHost;
import app.layer.BackgroundLayer;
import app.layer.BrushNewLayer;
import app.layer.CollageLayer;
import app.layer.DualExposureLayer;
import app.layer.FreeBackgroundLayer;
import app.layer.FreeSplicingLayer;
import app.layer.PosterCoverLayer;
import app.layer.PosterLayer;
import app.layer.SingleImageLayer;
import app.layer.SplicingBackgroundLayer;
import app.layer.SplicingCoverLayer;
import app.layer.SplicingLayer;
import app.layer.StickerLayer;
import app.layer.TextLayer;
import app.pipeline.PipelineRequest;
import app.poster.DrawableLoadTask;
import app.sticker.AssetStickerTask;
import app.sticker.GlideStickerTask;
import splicing.GlideDrawableLoader;

import java.io.IOException;
import java.util.List;

public class MasterEditor extends EditorLayerBase {
    private final String tag = "MasterEditor";
    /**
     * The rectangle last given to onRectChanged or restored from JSON; it is the old side of the
     * next layout transform.
     */
    private float boundsLeft;
    private float boundsRight;

    private float boundsTop;
    private float boundsBottom;
    /**
     * Set by deSerialize and cleared by the next onRectChanged, so the first layout after loading
     * always transforms layers from the restored bounds.
     */
    private boolean deserializing = false;
    public MasterEditor(Context context,EditorHost host)
    {
        super(context, host);
    }

    @Override
    protected void onRectChanged(float newLeft, float newTop, float newRight, float newBottom, boolean bAnim) {
        // A null matrix reaches the layers when the editor is neither changed nor freshly loaded.
        // On a first call the stored edges are still 0, so scaling from them would divide by a
        // zero width.
        Matrix mtx = null;
        LayerList layers = getStickers();
        // 根据旧边界到新边界的缩放和平移来变换各图层
        if (isChanged() || deserializing) {
            deserializing = false;
            float w1 = boundsRight - boundsLeft;
            float h1 = boundsBottom - boundsTop;

            float w2 = newRight - newLeft;
            float h2 = newBottom - newTop;
            mtx = new Matrix();
            // Example: old bounds 0,0,100,100 and new 0,0,200,200 scale by 2 about (50,50),
            // mapping (100,100) to (150,150). The translation of round(100 - 50) = 50 then lands
            // it on (200,200).
            mtx.setScale(w2 / w1, h2 / h1, (boundsRight + boundsLeft) / 2, (boundsBottom + boundsTop) / 2);
            // The shift between the two centres is rounded to whole pixels.
            mtx.postTranslate(Math.round((newRight + newLeft) / 2 - (boundsRight + boundsLeft) / 2),
                    Math.round((newBottom + newTop) / 2 - (boundsBottom + boundsTop) / 2));
        }

        for (Layer layer : layers) {
            // Each layer gets both the new rectangle and the matrix. A true result means its
            // layout changed, so the host is told about that layer's request.
            boolean layoutChange = layer.applyTransform(true, newLeft, newTop, newRight, newBottom, mtx, bAnim);
            if (layoutChange) {
                PipelineRequest request = layer.getRequest();
                EditorHost host = getEditor();
                if (host != null)
                    host.onSelectionChanged(request);
            }
        }
        // These edges become the old rectangle for the next call.
        boundsLeft = newLeft;
        boundsRight = newRight;
        boundsTop = newTop;
        boundsBottom = newBottom;
    }

    @Override
    protected void onBoundsUpdated(RectF bounds, RectF innerBounds, RectF outerbounds, boolean bAnim) {
        LayerList layers = getStickers();
        for (Layer layer : layers) {
            // Each layer decides whether the new borders affect it, and only those that report a
            // change notify the host.
            if (layer.onBoundsChanged(bounds, innerBounds, outerbounds, bAnim)) {
                PipelineRequest request = layer.getRequest();
                EditorHost host = getEditor();
                if (host != null)
                    host.onSelectionChanged(request);
            }
        }
    }

    @Override
    public void onLayerAdded(int idx) {
        // isLocked is always false here, so this check only matters in subclasses that override
        // it.
        if (isLocked()) return;
        // Before the first layout the editor has no real bounds yet, and the layer will be laid
        // out with the rest later.
        if (!isChanged()) return;
        LayerList layers = getStickers();
        Layer newLayer = layers.get(idx);
        // A layer added after layout is given the current rectangles at once so it lines up with
        // the existing layers.
        if (newLayer.onBoundsChanged(bounds, innerBounds, outerBounds, false)) {
            PipelineRequest request = newLayer.getRequest();
            EditorHost host = getEditor();
            if (host != null)
                host.onSelectionChanged(request);
        }
        // The callback is asked to redraw so the new layer appears.
        ViewCallback<EditorLayerBase> cb = getCallback();
        if (cb!= null)
            cb.invalidate();
    }

    @Override
    public void onLayerRemoved(int index,int size)
    {

    }


    public boolean isLocked()
    {
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Writes an object with a "Bounds" object of four edges and a "Layers" array, in which
        // each layer writes its own entry in list order; deSerialize reads the same keys.
        writer.beginObject();
        {
            writer.name("Bounds");
            writer.beginObject();
            writer.name("Left");
            writer.value(boundsLeft);
            writer.name("Right");
            writer.value(boundsRight);
            writer.name("Top");
            writer.value(boundsTop);
            writer.name("Bottom");
            writer.value(boundsBottom);
            writer.endObject();
        }
        {
            writer.name("Layers");
            writer.beginArray();

            LayerList layers = getStickers();
            for (Layer layer : layers) {
                layer.serialize(writer);
            }
            writer.endArray();
        }
        writer.endObject();
    }

    @Override
    public TaskBatch deSerialize(JSONObject obj, ProcessStage stage) {

        // Marks the restored bounds so the next onRectChanged builds a transform even if the
        // editor is unchanged.
        deserializing = true;
        JSONObject bounds = obj.getJSONObject("Bounds");
        boundsLeft = bounds.getFloatValue("Left");
        boundsRight = bounds.getFloatValue("Right");
        boundsTop = bounds.getFloatValue("Top");
        boundsBottom = bounds.getFloatValue("Bottom");

        JSONArray layerList = obj.getJSONArray("Layers");

        // The batch is returned even when "Layers" is absent, in which case it holds no tasks.
        TaskBatch batch = new TaskBatch(stage);
        if (layerList != null) {
            LayerList layers = getStickers();
            TaskGroup stickerTasks = null;
            layers.setAutoVisibility(true);
            {
                for (int i = 0, n = layerList.size(); i < n; ++i) {
                    JSONObject layerInfo = layerList.getJSONObject(i);
                    // The type string selects the layer class; an entry with an unknown type adds
                    // no layer and no task.
                    String type = layerInfo.getString("LAYER");
                    // The show state is applied only to sticker, text and brush layers.
                    int showState = layerInfo.getIntValue("SHOW_STATE");

                    if ("BACKGROUND".equals(type)) {
                        BackgroundLayer backgroundLayer = new BackgroundLayer(getContext(), this);
                        backgroundLayer.loadParams(layerInfo, stage);
                        layers.add(backgroundLayer);
                    } else if ("COLLAGE".equals(type)) {
                        CollageLayer collageLayer = new CollageLayer(getContext(), this);
                        // Layers of this kind return their load tasks, which go straight into the
                        // batch.
                        batch.addAll(collageLayer.deserialize(layerInfo, stage));
                        layers.add(collageLayer);
                    } else if ("SingeImage".equals(type)) {
                        SingleImageLayer singleImageLayer = new SingleImageLayer(getContext(), this);
                        batch.addTask(singleImageLayer.parsePresets(layerInfo, stage));
                        layers.add(singleImageLayer);
                    } else if ("StickerLayer".equals(type)) {
                        StickerLayer stickerLayer = new StickerLayer(context, this);
                        stickerLayer.setVisibility(showState);
                        List<AssetStickerTask> loadStickers = stickerLayer.parseFromJson(layerInfo, stage);
                        // The shared group is created lazily by the first layer that needs it, and
                        // every later asset-loading layer adds to that same group.
                        if (stickerTasks == null)
                        {
                            stickerTasks = new TaskGroup<AssetStickerTask>(ProcessStage.Extend,null);
                        }

                        stickerTasks.addAll(loadStickers);
                        layers.add(stickerLayer);
                    } else if ("Text".equals(type)) {
                        TextLayer textLayer = new TextLayer(context, this);
                        textLayer.setVisibility(showState);
                        textLayer.parseFromJson(layerInfo, stage);
                        layers.add(textLayer);
                    } else if ("BrushNewLayer".equals(type)) {
                        BrushNewLayer brushNewLayer = new BrushNewLayer(context, this);
                        brushNewLayer.setVisibility(showState);
                        brushNewLayer.parseElement(layerInfo, stage);
                        layers.add(brushNewLayer);
                    } else if ("DualExposureLayer".equals(type)) {
                        DualExposureLayer dualExposureLayer = new DualExposureLayer(context, this);
                        List<GlideStickerTask> exposureTask = dualExposureLayer.parseElements(layerInfo, stage);
                        if (stickerTasks == null)
                        {
                            stickerTasks = new TaskGroup<AssetStickerTask>(ProcessStage.Extend,null);
                        }
                        stickerTasks.addAll(exposureTask);
                        layers.add(dualExposureLayer);
                    } else if ("FreeEffectSplicingLayer".equals(type)) {
                        FreeSplicingLayer freeSplicingLayer = new FreeSplicingLayer(getContext(), this);
                        batch.addAll(freeSplicingLayer.deserialize(layerInfo, stage));
                        layers.add(freeSplicingLayer);
                    } else if ("FREE_BACKGROUND".equals(type)) {
                        FreeBackgroundLayer backgroundLayer = new FreeBackgroundLayer(context, this);
                        List<BackgroundImageItem> freeSplicingTask = backgroundLayer.deserialize(layerInfo, stage);
                        if (stickerTasks == null)
                        {
                            stickerTasks = new TaskGroup<BackgroundImageItem>(ProcessStage.Extend,null);
                        }
                        stickerTasks.addAll(freeSplicingTask);
                        layers.add(backgroundLayer);
                    } else if ("PosterLayer".equals(type)) {
                        PosterLayer posterLayer = new PosterLayer(getContext(), this);
                        batch.addAll(posterLayer.deserializeLayer(layerInfo, stage));
                        layers.add(posterLayer);
                    } else if ("POSTER_BACKGROUND".equals(type)) {
                        PosterCoverLayer posterCoverLayer = new PosterCoverLayer(context, this);
                        List<DrawableLoadTask> backgroundTask = posterCoverLayer.loadParams(layerInfo, stage);
                        if (stickerTasks == null)
                        {
                            stickerTasks = new TaskGroup<DrawableLoadTask>(ProcessStage.Extend,null);
                        }
                        stickerTasks.addAll(backgroundTask);

                        layers.add(posterCoverLayer);
                    } else if ("SplicingLayer".equals(type)) {
                        SplicingLayer splicingLayer = new SplicingLayer(getContext(), this);
                        batch.addAll(splicingLayer.loadFromJson(layerInfo, stage));
                        layers.add(splicingLayer);
                    } else if ("SPLICING_COVER".equals(type)){
                        SplicingCoverLayer coverLayer = new SplicingCoverLayer(context, this);
                        List<GlideDrawableLoader> task = coverLayer.fromJson(layerInfo,stage);
                        if (stickerTasks == null)
                        {
                            stickerTasks = new TaskGroup<GlideDrawableLoader>(ProcessStage.Extend,null);
                        }
                        stickerTasks.addAll(task);


                        layers.add(coverLayer);
                    } else if ("SPLICING_BACKGROUND".equals(type)) {
                        SplicingBackgroundLayer backgroundLayer = new SplicingBackgroundLayer(context, this);
                        List<GlideDrawableLoader> task = backgroundLayer.loadFromJson(layerInfo, stage);
                        if (stickerTasks == null)
                        {
                            stickerTasks = new TaskGroup<GlideDrawableLoader>(ProcessStage.Extend,null);
                        }
                        stickerTasks.addAll(task);
                        layers.add(backgroundLayer);
                    }

                }
            }

            // The shared group is added after every direct task, and only when at least one layer
            // filled it.
            if (stickerTasks!=null)
            {
                batch.addTask(stickerTasks);
            }
        }
        return batch;
    }

    @Override
    public void onDrawStickers(Canvas canvas) {
        LayerList layers = getStickers();

        // Layers draw in two passes, so every overlay lands above the content of all layers
        // whatever their order.
        for (Layer layer : layers) {
            layer.draw(canvas);
        }
        for (Layer layer : layers)
            layer.drawOverlay(canvas);
    }

    @Override
    public void onLayerMoved(int from, int to) {
    }

    @Override
    public void onLayersChanged() {
        // Any change to the layer list, as well as a visibility change below, raises the editor's
        // change notification.
        notifyChanged();
    }

    @Override
    public void onVisibilityChanged(int idx, int vis) {
        notifyChanged();
    }

}
