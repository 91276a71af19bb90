/*
 * An image layer for the crop editor that receives its bitmap asynchronously through onResult,
 * from the tasks that loadFromJson builds. On the first usable result it scales the bitmap
 * rectangle about its centre by the crop scale times sizeFactor, giving both bounds and the
 * drawing matrix. drawOverlay draws through that matrix, and setMirror rebuilds it with sign
 * flips. The fields matrix, bounds, mirror and pendingLayout are shared by these paths, so a
 * mirror read from JSON waits until bounds exist. serialize writes the IMAGE and FreeMirror keys
 * that loadFromJson reads back.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.editor.crop.Mirror;
import app.editor.view.EditorLayerBase;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.layer.BaseOverlayLayer;
import layerdata.CropInfo;
import layerdata.LayerFactory;

import java.io.IOException;

public class ImageLayer extends BaseTransformItem implements ResultCallback<HistoryItem> {
    private Bitmap bitmap;
    private RectF bounds;
    private Uri imageUri;
    private Matrix matrix;
    private Mirror mirror = Mirror.NONE;
    private int index = 0;
    private Paint paint;
    /**
     * True until the first non-null bitmap is laid out in onResult; setPendingLayout re-arms it.
     */
    private boolean pendingLayout = true;
    /**
     * When set, the next layout in onResult sets mirror back to NONE once and clears the flag.
     */
    private boolean resetMirror = false;
    /**
     * Sign factors for the mirror: -1 flips that axis and is multiplied into the scale in
     * setMirror.
     */
    private float flipScaleX = 1.0F;
    private float flipScaleY = 1.0F;

    private HistoryItem bitmapHolder;

    private Bitmap scratchBitmap;

    private CropInfo layerData;

    /**
     * Set by loadFromJson; makes onResult reapply the stored mirror and is passed to
     * resetTransform.
     */
    private boolean fromJson = false;

    /**
     * Multiplies the crop scale in every layout; 0.5 until setSizeFactor picks 0.45 or 1.0.
     */
    private float sizeFactor = 0.5f;

    private boolean isLoaded = false;
    /**
     * Starts with an identity matrix and an anti-aliased paint whose path corners are rounded with
     * radius 2.
     */
    public ImageLayer(BaseOverlayLayer container, CropInfo data) {
        super(container);

        this.matrix = new Matrix();
        this.layerData = data;

        CornerPathEffect pathEffect = new CornerPathEffect(2);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setPathEffect(pathEffect);

        setShowBorder(true);
        setDeleteVisible(false);
        setMode(4);
    }

    /**
     * getIntValue yields 0 when "index" is absent; null input returns null.
     */
    public static CropInfo parseLayer(JSONObject jsonObject) {
        if (jsonObject != null) {
            CropInfo crop = LayerFactory.fromJson(jsonObject);
            int index = jsonObject.getIntValue("index");
            crop.setIndex(index);
            return crop;
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Corner handles and the delete button are forced off before every base draw.
        setHideCornerHandles(true);
        setDeleteVisible(false);
        super.onDraw(canvas);
    }

    @Override
    public void onResult(HistoryItem result) {

        // The holder and its bitmap are stored on every result, even when no layout follows.
        this.bitmapHolder = result;
        this.bitmap = result.getBitmap();
        try {
            // Layout runs once per arming of pendingLayout, and only when crop info exists and
            // bounds are null; other results just redraw.
            if (bitmap != null && pendingLayout) {
                pendingLayout = false;
                RectF src = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
                if (layerData != null && bounds == null) {
                    resetTransform(fromJson);
                    Matrix localMatrix = new Matrix();
                    this.bounds = new RectF();
                    // Example: a 1000 by 800 bitmap with scale 1.0 and sizeFactor 0.5 is scaled
                    // about (500,400), giving bounds (250,200) to (750,600).
                    float scale = this.layerData.getScale() * sizeFactor;
                    localMatrix.postScale(scale, scale, src.centerX(), src.centerY());
                    localMatrix.mapRect(this.bounds, src);
                    setPendingCrop(this.layerData);
                    // The matrix becomes exactly the centre scale, so the bitmap draws inside
                    // bounds.
                    matrix.reset();
                    this.matrix.set(localMatrix);
                    initTransform();
                    // The pending reset comes before the fromJson branch, so a restored layer then
                    // uses NONE.
                    if (this.resetMirror) {
                        this.mirror = Mirror.NONE;
                        this.resetMirror = false;
                    }
                    // setMirror rebuilds the matrix with the saved flip and also redraws.
                    if (this.fromJson) {
                        setMirror(mirror);
                    }else {
                        invalidateView();
                    }
                } else {
                    invalidateView();
                }
            } else {
                invalidateView();
            }
        }catch (OutOfMemoryError e) {}
    }

    @Override
    public void onError() {
    }

    /**
     * A second call finds null and does nothing.
     */
    public void recycleScratch() {
        if (scratchBitmap != null && !scratchBitmap.isRecycled()) {
            this.scratchBitmap.recycle();
            this.scratchBitmap = null;
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public TaskGroup loadFromJson(JSONObject jsonObject, ProcessStage stage) {
        // The layer is the callback of the group and of every preset task, so finished results
        // arrive in onResult; null input returns null.
        super.loadFromJson(jsonObject, stage);
        if (jsonObject != null) {
            this.fromJson = true;
            this.imageUri = Uri.parse(jsonObject.getString("IMAGE"));
            this.layerData = LayerFactory.fromJson(jsonObject);
            TaskGroup<EditTask> task = new TaskGroup<EditTask>(stage, imageUri);
            int mirrorCode = jsonObject.getIntValue("FreeMirror");
            // The mirror is only stored here, because setMirror needs bounds; onResult applies it
            // after layout.
            this.applyMirror(Mirror.Companion.fromCode((char)mirrorCode));
            JSONArray presets = jsonObject.getJSONArray("PRESETS");
            if (presets != null) {
                int size = presets.size();
                for (int i = 0; i < size; i++) {
                    JSONObject json = presets.getJSONObject(i);
                    int processType = json.getIntValue("ProcessType");
                    EditTask editTask = new EditTask(stage, processType);
                    editTask.setUri(this.imageUri);
                    editTask.setCallback(this);
                    editTask.setActive(true);
                    editTask.loadPresets(json, stage);
                    task.addTask(editTask);
                }
            }
            task.setCallback(this);
            return task;
        }
        return null;
    }

    /**
     * Replaces the crop info and clears the mirror, then redoes the onResult layout at once if a
     * bitmap is already loaded.
     */
    public void setLayerData(CropInfo data) {
        this.layerData = data;
        resetMirror();
        if (bitmap != null && this.layerData != null) {
            final float scale = this.layerData.getScale() * sizeFactor;
            RectF bmpSrc = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());;
            resetTransform(fromJson);
            Matrix localMatrix = new Matrix();
            this.bounds = new RectF();
            localMatrix.postScale(scale, scale, bmpSrc.centerX(), bmpSrc.centerY());
            localMatrix.mapRect(this.bounds, bmpSrc);
            this.matrix.set(localMatrix);
            setPendingCrop(this.layerData);
            initTransform();
            invalidateView();
        }
    }

    /**
     * Only redraws unless mirror, matrix, bounds and crop info are all present.
     */
    public void setMirror(Mirror mirror) {
        if (mirror != null && matrix != null && bounds != null && layerData != null) {
            this.mirror = mirror;
            switch (mirror) {
                case NONE:
                    flipScaleX = 1.0f;
                    flipScaleY = 1.0f;
                    break;
                case HORIZONTAL:
                    flipScaleX = -1.0f;
                    flipScaleY = 1.0f;
                    break;
                case VERTICAL:
                    flipScaleX = 1.0f;
                    flipScaleY = -1.0f;
                    break;
                case BOTH:
                    flipScaleX = -1.0f;
                    flipScaleY = -1.0f;
                    break;
                default:
                    break;
            }
            // Example: HORIZONTAL with scale 1.0 and sizeFactor 0.5 gives setScale(-0.5, 0.5)
            // about the bounds centre, which is the bitmap centre after layout, so the image flips
            // in place.
            final float scale = layerData.getScale() * sizeFactor;
            // setScale replaces the whole matrix, so any earlier translation is lost. The scale
            // here includes sizeFactor, matching the one used in layout.
            matrix.setScale(flipScaleX * scale, flipScaleY * scale, bounds.centerX(), bounds.centerY());
        }
        invalidateView();
    }

    @Override
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    @Override
    protected void writeExtras(JsonWriter writer) {

    }

    /**
     * Only later layouts use the new factor; the current matrix is kept.
     */
    public void setSizeFactor(boolean doBackground) {
        if (doBackground) {
            this.sizeFactor = 0.45f;
        } else {
            this.sizeFactor = 1.0f;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // Nothing shows until a bitmap arrives; position and flip come from matrix.
        if (bitmap != null)
            canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /**
     * Needs imageUri and layerData set and a host container that is an EditorLayerBase; the edit
     * history is written only when the editor has one for the URI.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        super.serialize(writer);
        writer.name("IMAGE");
        writer.value(this.imageUri.toString());

        EditorLayerBase layerBase = (EditorLayerBase) this.host.getContainer();
        EditHistory history = layerBase.getEditor().loadItem(imageUri);
        if (history != null) {
            history.serialize(writer);
        }

        writer.name("Id");
        writer.value(this.layerData.getId());
        writer.name("X");
        writer.value(this.layerData.getX());
        writer.name("Y");
        writer.value(this.layerData.getY());
        writer.name("Rotate");
        writer.value(this.layerData.getRotate());
        writer.name("Width");
        writer.value(this.layerData.getWidth());
        writer.name("Height");
        writer.value(this.layerData.getHeight());
        writer.name("Scale");
        writer.value(this.layerData.getScale());
        writer.name("index");
        writer.value(this.index);
        if (mirror != null) {
            writer.name("FreeMirror");
            writer.value(this.mirror.value());
        }
        writer.endObject();
    }

    /**
     * Only the field changes; the matrix keeps any flip until the next layout or setMirror.
     */
    public void resetMirror() {
        this.mirror = Mirror.NONE;
    }

    @Override
    public Uri getImageUri() {
        return imageUri;
    }

    public Mirror getMirror() {
        return this.mirror;
    }

    /**
     * Stores the mirror without touching the matrix, since bounds may not exist yet.
     */
    private void applyMirror(Mirror mirror) {
        this.mirror = mirror;
    }

    public HistoryItem getBitmapHolder() {
        return bitmapHolder;
    }

    /**
     * With bounds null, the next armed onResult lays the layer out again, and setMirror does
     * nothing until then.
     */
    public void clearBounds() {
        this.bounds = null;
    }

    public void setPendingLayout(boolean pendingLayout) {
        this.pendingLayout = pendingLayout;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Read and cleared by the next layout in onResult.
     */
    public void setResetMirror(boolean resetMirror) {
        this.resetMirror = resetMirror;
    }
}
