/*
 * Draws one source bitmap through imageMatrix and lets the user edit it by touch, in the tool held
 * in the mode field: a lens blur whose centre, radius and angle are dragged (mode 2), a
 * white-balance pick point (mode 4), or freehand mask strokes with undo and redo (modes 3, 5 and
 * 6). hitTest turns touches into view-pixel state such as touchX, touchY and brushRadius. That
 * state is converted to source-bitmap pixels through cropRect and sent to the editor host as a
 * single EditTask. Processed bitmaps come back through onResult, which swaps sourceBitmap, keeps
 * baseRect and cropRect in step with the new size and pushes the crop to the view. The crop
 * callbacks set baseRect, cropRect, transformState and the scale fields that updateMatrix and the
 * coordinate conversions read, so a crop must be applied before touch points map to the right
 * pixels. Many methods end in recycle, which here only asks the owner to redraw.
 */
package app.layer;

import static app.crop2.CropView.DEFAULT_BOUNDS;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.collage.ViewCallback;
import app.editor.crop.BrushPath;
import app.editor.crop.BrushStroke;
import app.editor.crop.CropParameter;
import app.editor.listener.EditorHost;
import app.editor.listener.ItemCallback;
import app.collage.LayerList.LayerListener;
import app.editor.listener.MediaItemSource;
import app.editor.listener.ModeCallback;
import app.editor.listener.SelectionCallback;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.EditorLayerBase;
import app.editor.view.LayerType;
import app.brush.model.EditRequest;
import app.brush.model.FlagSet;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.EditorFilterManager;
import app.imageprocess.ImageProcess;
import app.pipeline.PipelineRequest;
import gesture.ScaleEvent;
import filter.params.AdvancedFilterItem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleImageLayer extends AbstractLayer<EditTask, TaskGroup<EditTask>> implements ResultCallback<HistoryItem>, MediaItemSource, SelectionCallback, ModeCallback {

    /**
     * Maps the source bitmap into view pixels, and every draw mode draws through it. It is set by
     * the crop callbacks and by updateMatrix, and getOffsetX and getOffsetY read its translation.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Public and shared by drawStrokes and drawPreviewPath, which set its xfermode, width and mask
     * filter before each path. After a draw it holds the settings of the last stroke drawn.
     */
    public Paint brushPaint;
    private Matrix tempMatrix = new Matrix();
    /**
     * Created on first use by ensureProcessor or applyFilter. releaseProcessor resets it but keeps
     * the instance.
     */
    private EditorFilterManager processor;
    /**
     * A copy of the current history step's process list, taken when blur or white-balance mode is
     * entered. applyOperation merges each edit into it, and applyAdjustment stores it in the
     * committed HistoryStep.
     */
    private List<AdvancedFilterItem> operationList = new ArrayList<>();
    /**
     * The editor's history manager. It is fetched in the constructor and again in onModeChanged,
     * and it supplies the crop step, the original bitmap and the fallback copy used by
     * reloadImage.
     */
    private HistoryManager2 imageData;

    /**
     * Crop parameters, or null when no crop is applied. When isModified reports true, updateMatrix
     * takes its computeTransform result instead of a plain fit-to-view scale.
     */
    private CropParameter transformState;
    /**
     * Scale for drawing resultBitmap in mode 6 when the image is not cropped. applyResult sets it.
     */
    private Matrix drawMatrix = new Matrix();
    /**
     * The blur or white-balance item being edited. Its touch point is written in source-bitmap
     * pixels by applyTransform and applyBalanceAt.
     */
    private AdvancedFilterItem currentOperation;
    /**
     * A snapshot of the saved step's parameters taken when a tool is entered. applyAdjustment
     * compares currentOperation against it to decide whether anything changed.
     */
    private AdvancedFilterItem previousOperation = new AdvancedFilterItem();
    /**
     * The processed overlay: a pixelated, mosaic or decoded bitmap from applyResult, or a filtered
     * copy from applyEffect. In the brush modes it is masked by the strokes.
     */
    private Bitmap resultBitmap;
    /**
     * Holds the edited bitmap while showOriginal displays the history's original in its place.
     */
    private Bitmap cachedBitmap;
    /**
     * The bitmap every mode draws. It is replaced by onResult, reloadBitmap, reloadImage and
     * showOriginal/showEdited. draw and hitTest do nothing while it is null.
     */
    private Bitmap sourceBitmap;
    /**
     * When non-null, serialize appends it to the image's history as an extra entry before writing
     * that history.
     */
    private PipelineRequest filterParams;
    private Uri imageUri;

    private static final float DEFAULT_BLUR_RADIUS = 10.0f;
    private static final float HANDLE_SCALE_FACTOR = 2.0f;

    private LayerListener listener;
    /**
     * The last history item received by onResult. getMediaItems returns it, and reloadImage takes
     * its bitmap back after a preview of the original.
     */
    private HistoryItem imageHolder;

    /**
     * Returned from onBoundsChanged and applyTransform. getRequest and parsePresets clear it.
     */
    private boolean isReady = true;

    private boolean hasContent = false;

    // 绘制路径相关
    private BrushPath linePath;          // 视图坐标的线条路径
    /**
     * imagePath and pathPreview live as long as the layer and are reset at each ACTION_UP.
     * linePath and lineImagePath are created fresh on each ACTION_DOWN and handed over to the
     * finished BrushStroke.
     */
    private BrushPath pathPreview;       // 原图坐标的预览路径
    private BrushPath imagePath;         // 当前正在绘制的预览路径
    private BrushPath lineImagePath;     // 原图坐标的线条路径
    private EditorHost imageEditorHost;

    /**
     * The last touch in view pixels. It also serves as the blur centre and the white-balance point
     * that draw marks, and onBoundsChanged rescales it when the view is resized.
     */
    private float touchX = 0f, touchY = 0f;
    /**
     * Set to -1 on each touch down. In mode 4, draw passes it to setColor as the colour of the
     * ring around the pick point.
     */
    private int pointerId = -1;

    /**
     * A circle of radius iconSize centred at (iconSize, iconSize), built in the constructor so it
     * fills the circleDiameter square of boundsDrawable.
     */
    private Path circlePath = new Path();

    private final Matrix scaleMatrix = new Matrix();
    private int iconSize = 150;
    /**
     * Radius of the animated dots drawn around the blur handle. It is read from resources in the
     * constructor.
     */
    private float circleRadius = 3;

    private boolean isOperateMode = false;
    private boolean isLocked = false;
    private boolean isFirstLoad = true;
    private boolean isPreviewing = false;
    /**
     * False while a finger is down or the blur intro animation runs. draw shows the blur handles
     * and the brush cursor only while it is false; message 0 of LayerHandler, ACTION_UP and
     * ACTION_CANCEL set it back to true.
     */
    private boolean isStrokeFinished = true;
    /**
     * True while the original bitmap is shown (reloadBitmap, showOriginal). While it is set,
     * onResult ignores results, updateMatrix fits baseRect to the view, and the brush modes skip
     * strokes.
     */
    private boolean isProcessing = false;

    /**
     * Half the length of each arm of the white-balance crosshair, in view pixels.
     */
    private int crosshairSize = 20;
    /**
     * maxWidth/maxHeight and singleWidth/singleHeight are written by serialize, read back by
     * parsePresets, and copied onto each preset EditTask as its max and target size.
     */
    private int maxWidth;
    private int maxHeight;
    private int singleWidth = 1920;
    private int singleHeight = 1920;
    /**
     * The view area in view pixels. applyTransform sets it with its origin at 0,0, onBoundsChanged
     * copies the given bounds, and it is the target of every view-to-image conversion.
     */
    private RectF viewRect = new RectF();
    /**
     * The full source bounds in bitmap pixels. onResult, reloadBitmap and reloadImage set it to
     * the bitmap size, and onCropUpdated sets it from the crop state's origin bounds.
     */
    private final RectF baseRect = new RectF(DEFAULT_BOUNDS);
    /**
     * Stored on each stroke. drawStrokes and drawPreviewPath draw only strokes whose mode is 1.
     */
    private int drawMode = 1;
    /**
     * Soft-edge width of brush strokes, used as the BlurMaskFilter radius. It is stored on each
     * stroke as its gradient width.
     */
    private float blurRadius = DEFAULT_BLUR_RADIUS;
    private static final String DATA_CACHE_DIR = "single_data_path";
    /**
     * Set to 2 when a brush stroke ends.
     */
    private int pendingSaveStep = 0;
    private boolean isMoved = false;
    /**
     * Vertical gap, in view pixels, from the linear-blur centre line to each of the two drawn
     * lines. applyTransform computes it from brushRadius and rotation.
     */
    private float lineOffset = 0.0f;
    private int rotateMode = 0; // 0 为圆形, 1 为线性, 2 为路径
    private float downX, downY;
    private PaintFlagsDrawFilter drawFilter;

    /**
     * The crop in source-bitmap pixels. It equals baseRect when nothing is cropped, and every
     * conversion from view to image pixels divides by its size.
     */
    private final RectF cropRect = new RectF(DEFAULT_BOUNDS);

    /**
     * reloadBitmap saves cropRect here before showing the full original, and reloadImage restores
     * it.
     */
    private final RectF initialCropRect = new RectF(DEFAULT_BOUNDS);

    /**
     * Radius of the filled centre handle in linear blur. Touches within twice this distance grab
     * the handle, and clampTouchPoint keeps the centre this far inside the view.
     */
    private float handleRadius = 20.0f;
    private boolean isNearHandle = false;
    private int highlightColor = Color.BLUE;
    /**
     * The platform's touch slop in pixels. A move counts only after a finger travels farther than
     * this from its down point on either axis.
     */
    private int touchSlop;
    /**
     * A copy of cropRect, taken each time a crop is mapped in updateCropView or onCropUpdated.
     */
    private final RectF previewRect = new RectF(DEFAULT_BOUNDS);

    private boolean isCropped = false;

    private final int defaultMode = 1;
    private int mode = 0;  // 2 为模糊, 4 为白平衡, 3/5/6 为画笔
    /**
     * isZooming is set when a second finger lands in blur mode and cleared when a pointer lifts.
     * While it is set, single-finger drags stop moving the centre.
     */
    private boolean isZooming = false;
    /**
     * Pinch zoom factor, clamped to 0.5..3. brushRadius becomes a fifth of the view width times
     * this factor.
     */
    private float zoomScale = 1.0f;
    private float zoomOffset = 0f;
    /**
     * Finger spacing at the last pinch step. Each move compares the new spacing against it.
     */
    private float pinchDistance = 1.0f;
    private final float maxZoom = 3.0f;
    private final float edgeBlur = 0.5f;
    /**
     * Rotation limit in degrees. It keeps rotation short of 90 so that the tan in updateRotation
     * and the cos in applyTransform stay finite.
     */
    private final float maxAngle = 89.999f;
    /**
     * Posts to the main looper. releaseAll clears it and sets it to null, so later onResult calls
     * skip their messages.
     */
    private LayerHandler uiHandler = new LayerHandler(this);

    /**
     * isAnimating guards startRotateAnimation against a second start. isAnimationPlaying makes
     * draw add the animated dots.
     */
    private boolean isAnimating = false;

    /**
     * Only written by serialize and returned by getFocusProgress.
     */
    private int focusProgress = 90;
    /**
     * tan(rotation), the slope of the two linear-blur lines drawn in draw.
     */
    private float slope = 0f;
    /**
     * Linear-blur angle in degrees, kept within ±maxAngle by updateRotation.
     */
    private float rotation = 0.0f;

    /**
     * Blur circle radius, or half the linear band width, in view pixels. It is read from
     * resources, rescaled by onBoundsChanged, changed by pinch zoom, and reset by
     * applyTransform(true).
     */
    private float brushRadius = 150.0f;

    private boolean isAnimationPlaying = false;

    // 标志是否是裁剪输出
    private boolean isCropOutput = false;
    /**
     * 1 once a two-finger pinch starts in blur mode, 0 after ACTION_CANCEL.
     */
    private int touchMode = 0;
    /**
     * Added to the angle computed during each rotate drag in updateRotation.
     */
    private float baseRotation = 0f;
    /**
     * The crop state's scale. getScaledWidth and getScaledHeight multiply scaleX and scaleY by it.
     */
    private float imageScale = 1f;
    private boolean isHighlighting = false;
    /**
     * Ratio of baseRect to the crop source frame, set by updateCropView and onCropUpdated. It
     * shadows Android's view scale names, but these are plain fields of this layer.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float imageWidthRatio = 1.0f;
    private float imageHeightRatio = 1.0f;
    private ItemCallback layerCallback;
    private VelocityTracker velocityTracker = null;
    private List<Object> pendingObjects = new ArrayList<>();
    private Paint resultPaint;
    private PorterDuffXfermode xfermode;
    private Paint circlePaint;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint maskPaint;
    private Paint eraserPaint;
    private Paint strokePaint;
    private Paint cropBorderPaint;
    private Paint dashPaint;
    /**
     * strokes is the visible prefix of allStrokes, strokeIndex entries long. undo and redo rebuild
     * it from allStrokes, and drawStrokes draws only strokes.
     */
    private List<BrushStroke> strokes = new ArrayList<>();
    private List<BrushStroke> allStrokes = new ArrayList<>();
    private ShapeDrawable boundsDrawable;
    private int strokeIndex = 0;
    /**
     * halfStrokeWidth is the radius of the brush-size cursor circle, so it is recomputed whenever
     * strokeWidth changes.
     */
    private float strokeWidth = 22;
    private float halfStrokeWidth = strokeWidth / 2;
    /**
     * Set by parsePresets. While it is set, the brush modes draw only the source bitmap.
     */
    private boolean isBusy = false;
    /**
     * One-shot request for onResult to recompute imageMatrix when the next bitmap arrives.
     */
    private boolean pendingUpdate = false;
    private boolean isEraser = false;
    private boolean isDirtyFlag = false;
    /**
     * Side of boundsDrawable, twice iconSize. The constructor recomputes it after iconSize becomes
     * 50dp.
     */
    private int circleDiameter = 150 * 2;
    /**
     * True while a crop is being laid onto the view. While it is set, applyTransform leaves
     * viewRect alone, and the touch conversions add the crop offset.
     */
    private boolean isCropping = false;
    /**
     * Stage of the blur intro animation. Each 180 ms of its 720 ms run advances it, removing one
     * ring of dots at a time: phases 0 and 1 draw three rings, 2 draws two, 3 draws one, and 4
     * draws none.
     */
    private int animationPhase = 0;
    /**
     * True when the crop step's crop size differs from its view size. onResult reads it once to
     * keep cropRect, then clears it.
     */
    private boolean isCropLoaded = false;

    /**
     * Source width divided by view width, set in applyResult and stored on each stroke. For
     * example, 4000 px shown in 1000 px gives 4.
     */
    private float viewScale = 1f;
    /**
     * Divisor used by downscaleBitmap. Each side is shrunk by this factor before the image is
     * stretched back for the mosaic look.
     */
    private float sampleDensity = 32f;
    private boolean isEnabled = true;
    private boolean isDirty = false;
    private boolean isGridShown = false;
    /**
     * Passed along in buildOperationItems. finishPendingEdit uses it to drop brush work when the
     * next result arrives, and onResult clears it.
     */
    private boolean needsRefresh = false;

    /**
     * Output of computeTouchInImage: touchX/touchY converted to source-bitmap pixels.
     */
    private float imageTouchX, imageTouchY;

    /**
     * Builds every paint once from resource dimensions and colours; later code only reconfigures
     * them. It also fetches the editor host and its history manager through owner, so owner must
     * already be set by the superclass constructor.
     */
    public SingleImageLayer(Context context, EditorLayerBase config) {
        super(context, config);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        drawFilter = new PaintFlagsDrawFilter(0, 3);
        Resources resources = context.getResources();
        brushRadius = resources.getDimensionPixelOffset(DimenRes.blur_circle_radius);
        handleRadius = resources.getDimensionPixelOffset(DimenRes.blur_handle_radius);
        circleRadius = resources.getDimensionPixelOffset(DimenRes.blur_dot_radius);
        highlightColor = context.getResources().getColor(ColorRes.highlight);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokeWidth = resources.getDimensionPixelSize(DimenRes.brush_size);
        // Recomputed because the field initializer halved the default width of 22 before the
        // resource size was loaded.
        halfStrokeWidth = strokeWidth / 2.0f;

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(3.0f);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 20.0f, 20.0f, 20.0f, 20.0f}, 1.0f));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(3.0f);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(3.0f);

        // Loaded before eraserPaint and brushPaint are built, so both mask filters use the
        // resource blur instead of DEFAULT_BLUR_RADIUS.
        blurRadius = resources.getDimensionPixelSize(DimenRes.brush_blur);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setFilterBitmap(false);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR removes the pixels under the stroke, and the blur mask feathers the edge of the
        // erased area.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(strokeWidth);
        brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(resources.getColor(ColorRes.brush_border));
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(resources.getDimensionPixelSize(DimenRes.brush_border_width));

        cropBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cropBorderPaint.setAntiAlias(true);
        cropBorderPaint.setColor(highlightColor);
        cropBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        cropBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        cropBorderPaint.setStyle(Paint.Style.STROKE);
        cropBorderPaint.setStrokeWidth(5.0f);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps resultBitmap only where pixels already exist in the current layer. In modes
        // 3 and 5 those pixels are the painted strokes, so the overlay shows through the brush
        // marks only.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        imagePath = new BrushPath(DATA_CACHE_DIR);
        pathPreview = new BrushPath(DATA_CACHE_DIR);

        // circleDiameter follows iconSize so that the drawable bounds and circlePath describe the
        // same square.
        iconSize = EditorUtils.dpToPx(context, 50.0f);
        circleDiameter = iconSize * 2;
        boundsDrawable = new ShapeDrawable(new RectShape());
        boundsDrawable.setBounds(0, 0, circleDiameter, circleDiameter);
        scaleMatrix.setScale(1.0f, 1.0f);
        circlePath.addCircle(iconSize, iconSize, iconSize, Path.Direction.CW);

        // If there is no host, imageData stays null here; onModeChanged fetches it again later.
        imageEditorHost = owner.getEditor();
        if (imageEditorHost != null) {
            imageData = imageEditorHost.getHistoryManager();
        }

        resultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resultPaint.setFilterBitmap(false);
        // Used by mode 6 the same way as maskPaint: resultBitmap is drawn with SRC_IN over the
        // stroke layer so it appears only inside the strokes.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        resultPaint.setXfermode(xfermode);
    }

    public void setPaintMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shrinks the bitmap by sampleDensity, at least 8 px per side, without filtering, so it shows
     * hard pixel blocks when drawn back at full size. applyResult calls it with sourceBitmap,
     * where the factor is 1. For example, a 1920x1080 image becomes 60x34, since 1080 / 32 = 33.75
     * rounds to 34.
     */
    private Bitmap downscaleBitmap(Bitmap source) {
        if (source == null || sourceBitmap == null || sourceBitmap.isRecycled()) {
            return source;
        }
        float reductionFactor = Math.max((float) (source.getWidth() / sourceBitmap.getWidth()), (float) (source.getHeight() / sourceBitmap.getHeight()));
        int targetWidth = Math.round((source.getWidth() / sampleDensity) / reductionFactor);
        int targetHeight = Math.round((source.getHeight() / sampleDensity) / reductionFactor);
        targetWidth = Math.max(targetWidth, 8);
        targetHeight = Math.max(targetHeight, 8);
        return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
    }

    /**
     * Runs layer callbacks on the main looper. It holds the layer through a WeakReference so
     * queued messages do not keep it alive, and it drops messages after the layer is collected.
     * Message 0 ends the gesture and redraws, 1 pushes the crop rect to the view, and 2 remaps the
     * crop from transformState.
     */
    private static class LayerHandler extends Handler {
        private final WeakReference<SingleImageLayer> layerRef;

        public LayerHandler(SingleImageLayer layer) {
            super(Looper.getMainLooper());
            this.layerRef = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(Message msg) {
            SingleImageLayer layer = layerRef.get();
            if (layer == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    layer.isStrokeFinished = true;
                    layer.recycle();
                    break;

                case 1:
                    layer.syncCropRect();
                    break;

                case 2:
                    if (layer.transformState != null) {
                        layer.updateCropView(layer.viewRect, layer.transformState.getCropBounds());
                    }
                    break;
            }
        }
    }

    /**
     * Takes the crop state's transform from baseRect into viewRect as the new image matrix, marks
     * the image cropped and redraws. onCropStarted does the same without the redraw.
     */
    @Override
    public void onCropSelected(CropParameter state) {
        Matrix transform = state.computeTransform(baseRect, viewRect);
        this.imageScale = state.getScale();
        this.transformState = state;

        this.imageMatrix.set(transform);
        this.isCropped = true;

        recycle();
    }

    @Override
    public void onCropStarted(CropParameter state) {
        Matrix transform = state.computeTransform(baseRect, viewRect);
        this.imageScale = state.getScale();
        this.transformState = state;

        this.imageMatrix.set(transform);
        this.isCropped = true;
    }

    /**
     * Writes the keys that parsePresets reads back (IMAGE, maxWidth, maxHeight, singleWidth,
     * singleHeight, isOperateMode), plus isCrop and focusProgress, then the image's history from
     * the editor. imageUri must be set before this is called, because its toString is written.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER"); // 图层标记
        writer.value(getLayerName());
        writer.name("IMAGE"); // 图片 URI
        writer.value(imageUri.toString());
        writer.name("maxWidth"); // 原始图片最大宽度
        writer.value(maxWidth);
        writer.name("maxHeight"); // 原始图片最大高度
        writer.value(maxHeight);

        writer.name("singleWidth"); // 修改后图片最大宽度
        writer.value(singleWidth);
        writer.name("singleHeight"); // 修改后图片最大高度
        writer.value(singleHeight);
        writer.name("focusProgress");
        writer.value(focusProgress);
        writer.name("isOperateMode");
        writer.value(isOperateMode);
        writer.name("isCrop");
        writer.value(isCropped);
        // filterParams is added to the loaded history before that history serializes itself, so it
        // is written with the other entries.
        EditHistory history = owner.getEditor().loadItem(imageUri);
        if (history != null) {
            if (filterParams != null) {
                history.add(history.create(filterParams, imageUri));
            }
        }

        if (history != null) {
            history.serialize(writer);
        }
        writer.endObject();
    }

    public float getViewScale() {
        return viewScale;
    }

    /**
     * The layer's touch handler. It returns false only when there is no bitmap; otherwise it
     * updates state for the current mode on every action and ends with a redraw. On down it
     * records the start point and starts velocity tracking. On move it checks the touch slop
     * before changing anything, and on up it finishes a brush stroke or commits the white-balance
     * point.
     */
    @Override
    public boolean hitTest(MotionEvent event) {
        //如果原图为空，直接返回
        if (sourceBitmap == null) return false;

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // 记录按下坐标
                downX = event.getX();
                downY = event.getY();

                // Going false makes draw show the blur handle or brush cursor for as long as the
                // finger is down.
                isStrokeFinished = false;

                // 初始化或清理速度跟踪器
                if (velocityTracker == null) {
                    // One tracker is reused across gestures and released only on ACTION_CANCEL.
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                // In linear mode a down on the centre handle turns it highlighted and starts a
                // move; a down elsewhere starts a rotation. In path mode the first point is
                // stored, and in circle mode the blur centre jumps to the finger at once.
                if (mode == 2) {
                    if (rotateMode == 1) {
                        // Grabbing counts within twice handleRadius of the current centre, for
                        // example within 40 px when the radius is 20.
                        isNearHandle = isTouchingHandle(downX, downY);
                        if (isNearHandle) {
                            fillPaint.setColor(highlightColor);
                        } else {
                            fillPaint.setColor(Color.WHITE);
                        }
                    } else if (rotateMode == 2) {
                        // Path mode keeps paths in both view and image pixels. addPathPoint
                        // converts the down point and starts both image-space paths.
                        this.linePath = new BrushPath(null);
                        this.lineImagePath = new BrushPath(null);
                        touchX = event.getX();
                        touchY = event.getY();
                        addPathPoint(true);
                    } else {
                        this.linePath = new BrushPath(null);
                        this.lineImagePath = new BrushPath(null);
                        touchX = event.getX();
                        touchY = event.getY();
                        // Sends the new centre in image pixels to the editor right away, so the
                        // blur follows the first touch.
                        applyTransform(false);
                    }

                } else if (mode == 3 || mode == 5) {
                    // 线条开始
                    touchX = event.getX();
                    // The view point starts linePath and imagePath after addPathPoint has started
                    // the two image-space paths, so all four begin at the same spot.
                    touchY = event.getY();

                    // 创建新的线条路径对象
                    linePath = new BrushPath(null);
                    lineImagePath = new BrushPath(null);

                    // 添加路径起始点
                    addPathPoint(true);
                    linePath.moveTo(touchX, touchY);
                    imagePath.moveTo(touchX, touchY);
                } else if (mode == 4) {
                    // White balance samples at the touch point on down, on each move past the
                    // slop, and again on up.
                    this.pointerId = -1;
                    this.touchX = event.getX();
                    this.touchY = event.getY();
                    applyBalanceAt();

                } else if (mode == 6) {
                    // 线条开始
                    touchX = event.getX();
                    touchY = event.getY();

                    // 创建新的线条路径对象
                    linePath = new BrushPath(null);
                    lineImagePath = new BrushPath(null);

                    // 添加路径起始点
                    addPathPoint(true);
                    linePath.moveTo(touchX, touchY);
                    imagePath.moveTo(touchX, touchY);

                    // 首次添加画笔时，若 resultBitmap 为空，自动初始化一份
                    if (mode == 6 && resultBitmap == null) {
                        // Count 0 makes applyResult fill resultBitmap with the pixelated copy of
                        // the source. The first stroke in mode 6 therefore has an overlay to
                        // reveal. The item's alpha is 0.
                        EditRequest request = new EditRequest();
                        request.setCount(0);
                        AdvancedFilterItem item = new AdvancedFilterItem();
                        item.setAlpha(0f);
                        request.setSettings(item);
                        applyResult(mode, request, false);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                VelocityTracker tracker = this.velocityTracker;
                // A move counts once either axis is more than touchSlop from the down point. For
                // example, with a slop of 24, a 30 px move to the right counts.
                boolean moved = (Math.abs(event.getX() - this.downX) > this.touchSlop)
                        || (Math.abs(event.getY() - this.downY) > this.touchSlop);
                // A move past the slop marks the gesture as in progress again, even if something
                // else had marked it finished.
                if (moved && this.isStrokeFinished) {
                    this.isStrokeFinished = false;
                }

                if (tracker != null) {
                    tracker.addMovement(event);
                    // Units of 1000 give the velocity in pixels per second.
                    tracker.computeCurrentVelocity(1000);
                }
                if (mode == 2) {
                    // While a pinch runs, the centre and the angle are held still.
                    if (!this.isZooming) {
                        if (rotateMode == 1) {
                            if (this.isNearHandle) {
                                this.touchX = event.getX();
                                this.touchY = event.getY();
                                clampTouchPoint();
                            } else if (moved) {
                                float endX = event.getX();
                                float endY = event.getY();
                                // If the finger has crossed the vertical line through the centre
                                // since going down, the rotation uses the centre's x. For example,
                                // with the centre at x=200, a down at 300 and a move to 150, x=200
                                // is used.
                                boolean crossLeftEdge = (this.downX > this.touchX && endX < this.touchX);
                                boolean crossRightEdge = (this.downX < this.touchX && endX > this.touchX);
                                float usedX = (crossLeftEdge || crossRightEdge) ? this.touchX : endX;
                                updateRotation(usedX, endY);
                            }

                        } else {
                            // In circle and path mode, dragging moves the blur centre.
                            this.touchX = event.getX();
                            this.touchY = event.getY();
                        }
                    }

                    if (moved) {
                        if (event.getPointerCount() == 2 && (rotateMode == 1 || rotateMode == 0)) {
                            float newDistance = pointerSpacing(event);
                            // The change in spacing is doubled and divided by the view width. For
                            // example, fingers spreading 100 px in a 1000 px view add 0.2; at
                            // scale 1.2 the radius becomes 1000 × 1.2 / 5 = 240 px.
                            float zoomDelta = 2.0f * (newDistance - this.pinchDistance) / viewRect.width();
                            this.zoomScale = Math.min(this.zoomScale + zoomDelta, 3.0f);
                            this.zoomScale = Math.max(this.zoomScale, 1.0f / 2.0f);
                            if (this.zoomScale <= 3.0f && this.zoomScale >= 1.0f / 2.0f) {
                                brushRadius = (viewRect.width() * zoomScale) / 5;
                            }
                            this.pinchDistance = newDistance;
                            // Resends the blur so the new radius reaches the editor.
                            applyTransform(false);
                        } else if (event.getPointerCount() == 1 && !this.isZooming) {
                            applyTransform(false);
                        }
                    }
                } else if (mode == 3 || mode == 5 || mode == 6) {
                    // 移动时更新线条路径
                    if (moved) {
                        // Only moves past the slop are added. The view point extends linePath and
                        // imagePath, and addPathPoint adds the same point in image pixels.
                        touchX = event.getX();
                        touchY = event.getY();
                        if (linePath == null) {
                            linePath = new BrushPath(null);
                        }
                        linePath.lineTo(touchX, touchY);
                        imagePath.lineTo(touchX, touchY);
                        addPathPoint(false);
                    }

                } else if (mode == 4) {
                    if (moved) {
                        touchX = event.getX();
                        touchY = event.getY();
                        applyBalanceAt();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                if (mode == 3 || mode == 5 || mode == 6) {
                    // 保存当前线条并准备绘制下一条
                    BrushStroke stroke = new BrushStroke();
                    // The stroke keeps the width, eraser flag, soft edge and view scale in effect
                    // when the finger lifts. Changing those settings later does not alter strokes
                    // already drawn.
                    if (linePath != null) {

                        linePath.setName(DATA_CACHE_DIR);
                        lineImagePath.setName(DATA_CACHE_DIR);
                        stroke.setLinePath(linePath);
                        stroke.setSize(strokeWidth);
                        stroke.setDrawMode(drawMode);
                        stroke.setEraser(isEraser);
                        stroke.setViewScale(viewScale);
                        stroke.setLineImagePath(lineImagePath);
                        stroke.setGradientWidth(blurRadius);

                        strokes.add(stroke);
                        // Both preview paths are cleared so the next stroke starts empty; the
                        // finished stroke is now drawn from strokes.
                        imagePath.reset();
                        pathPreview.reset();
                        // A new stroke after undo discards the redo tail: when the undo position
                        // is before the end of the history, or the visible list differs in size
                        // from the full history, the history is replaced by the visible list.
                        // Example: 5 strokes, undo twice (3 shown), draw one more, and the
                        // history becomes those 4.
                        if (strokeIndex < allStrokes.size() || allStrokes.size() != strokes.size()) {
                            allStrokes.clear();
                            allStrokes.addAll(strokes);
                        }
                        // The index now points past the newest stroke, so getUndoState allows undo
                        // but not redo.
                        strokeIndex = allStrokes.size();
                        pendingSaveStep = 2;
                        if (this.layerCallback != null) {
                            this.layerCallback.onIndexChanged(2);
                        }

                    }

                } else if (mode == 4) {
                    // The last point is sent again on lift.
                    applyBalanceAt();
                }

                isStrokeFinished = true;
                break;

            // The tracker is released here; the next ACTION_DOWN obtains a new one.
            case MotionEvent.ACTION_CANCEL:
                isStrokeFinished = true;
                touchMode = 0;

                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger in blur mode starts a pinch. The spacing taken here is the
                // baseline for the first zoom step.
                if (mode == 2 && event.getPointerCount() == 2) {
                    isZooming = true;
                    pinchDistance = pointerSpacing(event);

                    touchMode = 1;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger that is not the last ends the pinch. The remaining finger
                // then moves the centre again.
                isZooming = false;
                break;
        }

        // Every handled event asks the owner to redraw.
        recycle();
        return true;
    }

    /**
     * Converts the current touchX/touchY into source pixels with computeTouchInImage. It starts
     * the two image-space paths when isFirstPoint is true and extends them otherwise. sourceBitmap
     * must be set, as hitTest ensures.
     */
    private void addPathPoint(boolean isFirstPoint) {
        // 把 touchX touchY 映射到原图坐标
        computeTouchInImage();

        if (lineImagePath == null) {
            lineImagePath = new BrushPath(null);
        }
        if (isFirstPoint) {
            lineImagePath.moveTo(imageTouchX, imageTouchY);
            pathPreview.moveTo(imageTouchX, imageTouchY);
        } else {
            lineImagePath.lineTo(imageTouchX, imageTouchY);
            pathPreview.lineTo(imageTouchX, imageTouchY);
        }
    }

    /**
     * Copies into a new item only the fields the current mode uses: the point for white balance;
     * the point, gradient radius, intensity and radius for blur. The copy is merged into the list
     * and sent to the host as a one-item EditTask. Because the list receives the copy, later
     * changes to currentOperation do not alter the list until the next call.
     */
    private void applyOperation(List<AdvancedFilterItem> operations, AdvancedFilterItem operation) {

        EditorHost imageEditorHost = owner.getEditor();
        if (imageEditorHost == null || operation == null) return;

        AdvancedFilterItem currentOperation = new AdvancedFilterItem();
        currentOperation.setFilterId(operation.getFilterId());
        if (mode == 4) {
            currentOperation.setTouchX(operation.getTouchX());
            currentOperation.setTouchY(operation.getTouchY());
        } else if (mode == 2) {
            currentOperation.setTouchX(operation.getTouchX());
            currentOperation.setTouchY(operation.getTouchY());
            currentOperation.setGradientRadius(operation.getGradientRadius());
            currentOperation.setIntensity(operation.getIntensity());
            currentOperation.setRadius(operation.getRadius());
        }
        addOrReplaceOperation(operations, currentOperation);

        List<EditTask> imageParamList = buildItemsFromSource(Collections.singletonList(currentOperation), new FlagSet(false, false, false));
        imageEditorHost.onItemsChanged(imageParamList);
    }

    /**
     * Overwrites the point, intensity, gradient radius and radius of the first entry with the same
     * filter id, or appends the item when containsType finds no such id. When containsType reports
     * the id but the loop finds no identical id, the method returns without adding.
     */
    private void addOrReplaceOperation(List<AdvancedFilterItem> operations, AdvancedFilterItem operation) {
        ImageProcess.FilterType filterId = operation.getFilterId();
        if (EditorUtils.containsType(filterId, operations)) {
            for (AdvancedFilterItem item : operations) {
                if (item.getFilterId() == filterId) {
                    item.setFilterId(filterId);
                    item.setTouchX(operation.getTouchX());
                    item.setTouchY(operation.getTouchY());
                    item.setIntensity(operation.getIntensity());
                    item.setGradientRadius(operation.getGradientRadius());
                    item.setRadius(operation.getRadius());
                    return;
                }
            }
            return;
        }
        operations.add(operation);
    }

    /**
     * Hands the bitmap to the history manager. It does nothing if there is no host or no bitmap.
     */
    private void sendBitmapToImage(Bitmap bitmap) {
        if (imageEditorHost != null && bitmap != null) {
            HistoryManager2 manager = imageEditorHost.getHistoryManager();
            if (manager != null) {
                manager.setBitmap(bitmap);
            }
        }
    }

    //裁剪模式
    @Override
    public void onCropEnabled(boolean ready) {
        // Only true does anything: crop mode ends, cropRect returns to the full baseRect, and the
        // view gets the new borders without animation.
        if (ready) {
            isCropping = false;
            if (owner != null) {
                ViewCallback callback = owner.getCallback();
                if (callback != null) {
                    cropRect.set(baseRect);
                    callback.onBordersChanged(baseRect, cropRect, false);
                }
            }
        }
    }

    public void setUpdatePending(boolean pending) {
        pendingUpdate = pending;
    }

    public void setNeedsRefresh(boolean refresh) {
        needsRefresh = refresh;
    }

    /**
     * Removes every queued message before dropping the handler, so nothing runs on the layer
     * afterwards.
     */
    public void releaseAll() {

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        releaseProcessor();
    }

    /**
     * Scales targetCrop from the crop frame's coordinates into baseRect's. For example, with a
     * base of 4000x3000 and a frame of 1000x750, both scales are 4, so a crop (100,100,500,400)
     * becomes (400,400,2000,1600). The result is stored as cropRect and previewRect and sent to
     * the view with animation.
     */
    private void updateCropView(RectF sourceFrame, RectF targetCrop) {
        ViewCallback callback = owner.getCallback();
        if (callback != null) {
            isCropping = true;

            Matrix transformMatrix = new Matrix();

            float scaleX = baseRect.width() / sourceFrame.width();
            float scaleY = baseRect.height() / sourceFrame.height();
            transformMatrix.postScale(scaleX, scaleY);

            transformMatrix.mapRect(cropRect, targetCrop);
            previewRect.set(cropRect);

            callback.onBordersChanged(baseRect, cropRect, true);
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }
    }

    /**
     * Pushes the crop parameters into history, takes baseRect from the state's origin bounds, and
     * maps targetRect into base pixels as in updateCropView. An animated update notifies the view;
     * otherwise transformState is rebuilt from the two rects instead.
     */
    @Override
    public void onCropUpdated(RectF sourceRect, RectF targetRect, CropParameter state, boolean isAnimate, boolean isLoaded) {
        this.isCropLoaded = isLoaded;
        if (imageData != null) {
            imageData.applyParameters(state);
        }

        if (owner != null) {
            ViewCallback callback = owner.getCallback();
            if (callback != null) {
                baseRect.set(state.getOriginBounds());
                isCropping = true;
                Matrix transformMatrix = new Matrix();

                float scaleX = baseRect.width() / sourceRect.width();
                float scaleY = baseRect.height() / sourceRect.height();
                transformMatrix.postScale(scaleX, scaleY);

                transformMatrix.mapRect(cropRect, targetRect);
                previewRect.set(cropRect);

                this.scaleX = scaleX;
                this.scaleY = scaleY;

                if (isAnimate) {
                    callback.onBordersChanged(baseRect, cropRect, true);
                } else {
                    transformState = new CropParameter();
                    transformState.initialize(targetRect, sourceRect);
                }
            }
        }

    }

    /**
     * Reapplies the crop saved in history. With a crop step, isCropLoaded is true only when the
     * crop and view sizes differ, and onCropUpdated lays the crop out. Without one, all crop state
     * returns to uncropped and the view gets the full base rect.
     */
    public void applyCropFromImage(HistoryManager2 historyManager, boolean isAnimate) {
        HistoryStep cropStep = historyManager.findStepById(HistoryManager2.ToolType.CROP);
        CropParameter state = cropStep != null ? cropStep.getParameter() : null;
        if (state != null) {
            RectF baseBounds = state.getCropBounds();
            RectF viewBounds = state.getViewBounds();

            if ((baseBounds.width() == viewBounds.width()) && (baseBounds.height() == viewBounds.height())) {
                this.isCropLoaded = false;
            } else {
                this.isCropLoaded = true;
            }

            this.transformState = new CropParameter();
            this.imageScale = state.getScale();
            this.transformState.initialize(state.getCropBounds(), state.getViewBounds());
            this.isCropped = true;
            onCropUpdated(state.getViewBounds(), state.getCropBounds(), state, isAnimate, isCropLoaded);
        } else {
            this.isCropLoaded = false;
            this.transformState = null;
            this.imageScale = 1.0f;
            this.isCropped = false;
            onCropEnabled(true);
        }
    }

    /**
     * Takes a processed bitmap from the pipeline unless the layer is locked or showing the
     * original. If the size changed and the image was uncropped, baseRect and cropRect both become
     * the new size; for example, 1000x800 replaced by 2000x1600 gives 0,0,2000,1600 for both. A
     * cropped image keeps its crop only when isCropLoaded is set. The crop reaches the view later
     * through message 1.
     */
    @Override
    public void onResult(HistoryItem historyItem) {

        if (isLocked || isProcessing) {
            return;
        }

        this.imageHolder = historyItem;

        Bitmap bitmap = historyItem.getBitmap();
        if (bitmap != null) {

            sourceBitmap = bitmap;

            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();

            if (baseRect.width() != width || baseRect.height() != height) {
                if (!cropRect.equals(baseRect)) {
                    if (!isCropLoaded) {
                        cropRect.set(0, 0, width, height);
                    }
                } else {
                    baseRect.set(0, 0, width, height);
                    cropRect.set(baseRect);
                }
                if (this.uiHandler != null) {
                    this.uiHandler.sendEmptyMessage(1);
                }
            } else if (historyItem.isSelected() && this.uiHandler != null) {
                this.uiHandler.sendEmptyMessage(1);
            }

            // Consumed here, so only the first result after a crop load keeps cropRect.
            isCropLoaded = false;

            sendBitmapToImage(sourceBitmap);

            if (pendingUpdate) {
                pendingUpdate = false;
                updateMatrix(false);
            }

            // Must run before needsRefresh is cleared two lines below, since that flag is what it
            // tests.
            finishPendingEdit();

            needsRefresh = false;

            recycle();
        }
        // Runs even when the item has no bitmap. isFirstLoad is true only on the first call.
        if (layerCallback != null) {
            layerCallback.onItemChanged(historyItem, isFirstLoad);
            isFirstLoad = false;
        }
    }

    /**
     * When a refresh was requested in a brush mode, it drops all strokes and overlay bitmaps and
     * returns to mode 0. The new bitmap then starts without old marks.
     */
    private void finishPendingEdit() {
        if (needsRefresh) {
            if (mode == 3 || mode == 5 || mode == 6) {
                resetEdit(false);
                resetEditState();
            }
            needsRefresh = false;
        }
    }

    /**
     * Steps the index back, not below 0, and rebuilds strokes as the first strokeIndex entries of
     * allStrokes. For example, 4 strokes at index 4 become 3 visible, and getUndoState returns 0.
     */
    public int undo() {
        strokeIndex--;
        if (strokeIndex <= 0) {
            strokeIndex = 0;
        }
        strokes.clear();
        for (int i = 0; i < strokeIndex; i++) {
            strokes.add(allStrokes.get(i));
        }
        recycle();
        return getUndoState();
    }

    /**
     * Steps forward, not past allStrokes.size(), and rebuilds the visible list the same way.
     */
    public int redo() {
        strokeIndex++;
        if (strokeIndex >= allStrokes.size()) {
            strokeIndex = allStrokes.size();
        }
        strokes.clear();
        for (int i = 0; i < strokeIndex; i++) {
            strokes.add(allStrokes.get(i));
        }
        recycle();
        return getUndoState();
    }

    /**
     * Empties both lists and the preview, then redraws. getUndoState then returns 3 because no
     * history is left.
     */
    public int clearAll() {
        strokeIndex = 0;
        if (strokes != null) {
            strokes.clear();
        }
        imagePath.reset();
        allStrokes.clear();
        isStrokeFinished = true;
        recycle();
        return getUndoState();
    }

    /**
     * Both branches clear the strokes, the history, the preview path and the eraser flag, and
     * return to mode 0. A redraw happens only when isReset is true. Once the history is empty, the
     * returned state is 3.
     */
    public int resetEdit(boolean isReset) {
        if (!isStrokeFinished) {
            strokeIndex = 0;
            if (strokes != null) {
                strokes.clear();
            }
            imagePath.reset();
            allStrokes.clear();
            isStrokeFinished = true;
            isEraser = false;
            mode = 0;
        } else {
            if (strokes != null && strokes.size() >= 0) {
                strokeIndex = 0;
                isEraser = false;
                strokes.clear();
                imagePath.reset();
                allStrokes.clear();
                isStrokeFinished = true;

                mode = 0;
            }
        }

        if (isReset) {
            recycle();
        }
        return getUndoState();
    }

    /**
     * In mode 6 this keeps the brush-size circle drawn even without a finger down.
     */
    public void setPreviewing(boolean enabled) {
        this.isPreviewing = enabled;
        recycle();
    }

    public void toggleGrid() {
        isGridShown = !isGridShown;
        recycle();
    }

    /**
     * Cuts cropRect out of sourceBitmap. The width is capped at the bitmap width. The full bitmap
     * is returned when there is no crop, when the size is not positive, or when memory runs out.
     * isCropOutput is set before the size check. sourceBitmap must be non-null.
     */
    public Bitmap getCropBitmap() {
        if (!cropRect.equals(baseRect) && !sourceBitmap.isRecycled()) {
            try {
                int width = (int) cropRect.width();
                if (width > sourceBitmap.getWidth()) {
                    width = sourceBitmap.getWidth();
                }
                int height = (int) cropRect.height();
                isCropOutput = true;
                if (width > 0 && height > 0) {
                    return Bitmap.createBitmap(sourceBitmap, (int) cropRect.left, (int) cropRect.top, width, height);
                }
                return sourceBitmap;
            } catch (OutOfMemoryError e) {
                isCropOutput = false;
                Log.e("SingleImageLayer", "getCropBitmap =" + e.getMessage());
                return sourceBitmap;
            }
        }
        isCropOutput = false;
        return sourceBitmap;
    }

    /**
     * Builds the preview task for this image with every history step attached as stickers;
     * hasSteps tells the receiver whether there are any. The layer is attached so the result can
     * come back to onResult.
     */
    @Override
    public EditTask getRequest() {
        isReady = false;
        EditTask req = new EditTask(ProcessStage.Preview, 1);
        req.setUri(imageUri);
        if (imageData != null) {
            if (imageData.getSteps().size() > 0) {
                req.setHasSteps(true);
                req.setStickers(imageData.getSteps());
            } else {
                req.setHasSteps(false);
                req.setStickers(new ArrayList<>());
            }
        }
        req.setLayer(this);
        return req;
    }

    /**
     * Builds one preview task with the given history steps. An original request carries no bitmap;
     * otherwise the current sourceBitmap is sent along with needsRefresh.
     */
    @Override
    public List<EditTask> buildOperationItems(List<HistoryStep> steps, boolean isFilterEnabled, boolean isOriginal) {
        int action = isOriginal ? 4 : 3;
        EditTask req = new EditTask(ProcessStage.Preview, action);
        req.setUri(imageUri);
        req.setStickers(steps);
        req.setOriginal(isOriginal);
        req.setFilterEnabled(isFilterEnabled);
        req.setFlagged(true);
        if (!isOriginal) {
            req.setBitmap(sourceBitmap, needsRefresh);
        } else {
            req.setBitmap(null, needsRefresh);
        }
        req.setLayer(this);
        return Collections.singletonList(req);
    }

    /**
     * Only requests a redraw from the owner. Bitmaps are freed by recycleBitmaps, not here.
     */
    @Override
    public void recycle() {
        if (owner != null) {
            owner.notifyChanged();
        }
    }

    public int getBitmapHeight() {
        if (sourceBitmap != null) {
            return sourceBitmap.getHeight();
        }
        return 0;
    }

    public int getBitmapWidth() {
        if (sourceBitmap != null) {
            return sourceBitmap.getWidth();
        }
        return 0;
    }

    /**
     * Frees all three bitmaps and clears their fields. draw then returns at once until a new
     * sourceBitmap arrives.
     */
    public void recycleBitmaps() {
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * Returns to mode 0 and clears the overlay and cached bitmap fields.
     */
    public void resetEditState() {
        mode = 0;
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.isRecycled();
            resultBitmap = null;
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.isRecycled();
            cachedBitmap = null;
        }
    }

    /**
     * Builds the overlay for a brush mode: count 0 gives the pixelated source, 1 and 2 the mosaic
     * filter, and any other count decodes the request's file. When cropped, the overlay is drawn
     * scaled onto a mutable copy of the source, so it is source-sized and can share imageMatrix.
     * Otherwise drawMatrix scales it to cover the view; for example, a 60x45 overlay in a 1000x750
     * view gets a scale of about 16.67.
     */
    public void applyResult(int currentMode, EditRequest request, boolean isLocked) {
        this.mode = currentMode;
        if (!isLocked) {
            if (sourceBitmap != null) {
                switch (request.getCount()) {
                    case 0:
                        resultBitmap = downscaleBitmap(this.sourceBitmap);
                        break;
                    case 1:
                    case 2:
                        applyFilter(request);
                        break;
                    default:
                        resultBitmap = BitmapFactory.decodeFile(request.getFilePath());
                        break;
                }
                if (resultBitmap != null && !sourceBitmap.isRecycled() && viewRect != null) {
                    if (isCropped) {
                        float scaleFactor = Math.max(sourceBitmap.getWidth() * 1.0f / resultBitmap.getWidth(), sourceBitmap.getHeight() * 1.0f / resultBitmap.getHeight());
                        drawMatrix.setScale(scaleFactor, scaleFactor);
                        Bitmap targetBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                        Canvas canvas = new Canvas(targetBitmap);
                        canvas.drawBitmap(resultBitmap, drawMatrix, null);
                        resultBitmap = targetBitmap;
                    } else {
                        drawMatrix.set(imageMatrix);
                        float scaleFactor = Math.max(viewRect.width() * 1.0f / resultBitmap.getWidth(), viewRect.height() * 1.0f / resultBitmap.getHeight());
                        drawMatrix.setScale(scaleFactor, scaleFactor);
                    }
                }

                // Source pixels per view pixel. For example, 4000 px over a 1000 px view gives 4.
                viewScale = sourceBitmap.getWidth() / viewRect.width();
                recycle();
            }
        }
    }

    @Override
    public boolean onRotate(ScaleEvent event) {
        return false;
    }

    @Override
    public void handleTouch(MotionEvent event) {

    }

    @Override
    public void onError() {

    }

    public List<BrushStroke> getStrokes() {
        return strokes;
    }

    /**
     * Reports the state codes listed below from the index and the history size. For example, with
     * 5 strokes, index 5 gives 2, index 0 gives 1 and index 3 gives 0.
     */
    private int getUndoState() {
        int total = allStrokes.size();
        int undoCount = strokeIndex;
        /*
         * 0 可撤销且可重做
         * 1 仅可重做
         * 2 仅可撤销
         * 3 都不可
         * */
        if (total == 0) return 3;

        if (undoCount == total) return 2;
        if (undoCount == 0) return 1;

        return 0;
    }

    /**
     * Resets the processor, installs the single ImageProcess for the item's filter id, and renders
     * the item onto a mutable copy of the source as the new overlay. Nothing happens when the item
     * is null or the source has been recycled.
     */
    public void applyEffectMode(AdvancedFilterItem operation, int type) {
        this.mode = type;
        ensureProcessor();

        if (processor != null && sourceBitmap != null) {
            if (operation != null) {
                if (!sourceBitmap.isRecycled()) {
                    processor.reapplyAlgorithms();

                    processor.applyProcess(new ImageProcess(operation.getFilterId(), context));
                    resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

                    resultBitmap = processor.renderWithParameter(operation, resultBitmap);
                    recycle();
                }
            }
        }
    }

    /**
     * Renders with whatever processes the processor already holds. It does not reset them first,
     * unlike applyEffectMode.
     */
    public void applyEffect(AdvancedFilterItem effectSettings) {
        ensureProcessor();
        if (sourceBitmap != null) {
            resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            resultBitmap = processor.renderWithParameter(effectSettings, resultBitmap);
            recycle();
        }
    }

    private void ensureProcessor() {
        if (processor == null) {
            processor = new EditorFilterManager(context, false);
        }
    }

    /**
     * Like applyEffectMode, but always installs the mosaic process and takes the settings from the
     * request. It returns the new overlay, or the previous one when nothing could be rendered.
     */
    private Bitmap applyFilter(EditRequest request) {
        if (processor == null) {
            processor = new EditorFilterManager(context, false);
        }

        if (sourceBitmap != null && processor != null && request != null) {
            if (!sourceBitmap.isRecycled()) {
                processor.reapplyAlgorithms();
                processor.applyProcess(new ImageProcess(ImageProcess.FilterType.MOSAIC, context));

                AdvancedFilterItem filterSettings = request.getSettings();
                resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                resultBitmap = processor.renderWithParameter(filterSettings, resultBitmap);
            }
        }
        return resultBitmap;
    }

    public void setSingleSize(int newWidth, int newHeight) {
        this.singleWidth = newWidth;
        this.singleHeight = newHeight;
    }

    public void setMaxSize(int newWidth, int newHeight) {
        this.maxWidth = newWidth;
        this.maxHeight = newHeight;
    }

    @Override
    public List<HistoryItem> getMediaItems() {
        return Collections.singletonList(imageHolder);
    }

    /**
     * Draws the stroke being drawn from imagePath in view pixels, using the current width, soft
     * edge and eraser setting. It draws nothing once the finger has lifted.
     */
    private void drawPreviewPath(Canvas canvas) {

        canvas.save();
        if (!isStrokeFinished) {
            if (isEraser) {
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                brushPaint.setXfermode(null);
            }
            if (drawMode == 1) {
                brushPaint.setStrokeWidth(strokeWidth);
                if (blurRadius > 0) {
                    brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                } else {
                    brushPaint.setMaskFilter(null);
                }

                canvas.drawPath(imagePath, brushPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Opens an offscreen layer over viewRect and draws the visible strokes into it, applying each
     * stroke's own width, soft edge and eraser mode. The caller must call restoreToCount with the
     * returned count after drawing the overlay, so that eraser strokes and the SRC_IN overlay act
     * only within this layer.
     */
    private int drawStrokes(Canvas canvas) {
        int sc = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
        for (BrushStroke stroke : strokes) {
            int drawType = stroke.getDrawMode();
            if (stroke.isEraser()) {
                brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                brushPaint.setXfermode(null);
            }
            if (drawType == 1) {
                brushPaint.setStrokeWidth(stroke.getSize());
                if (stroke.getGradientWidth() > 0) {
                    brushPaint.setMaskFilter(new BlurMaskFilter(stroke.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                } else {
                    brushPaint.setMaskFilter(null);
                }

                canvas.drawPath(stroke.getLinePath(), brushPaint);
            }
        }
        return sc;
    }

    /**
     * Restores the layer from saved JSON: the size fields and URI, then one EditTask per PRESETS
     * entry with its ProcessType, sizes and URI. Every key must be present, because a missing
     * integer or boolean would fail when unboxed. The layer is marked busy, so brush overlays stay
     * hidden.
     */
    public TaskGroup<EditTask> parsePresets(JSONObject parameters, ProcessStage stage) {
        isReady = false;
        isBusy = true;
        this.maxHeight = parameters.getInteger("maxHeight");
        this.maxWidth = parameters.getInteger("maxWidth");
        this.singleWidth = parameters.getInteger("singleWidth");
        this.singleHeight = parameters.getInteger("singleHeight");
        this.isOperateMode = parameters.getBoolean("isOperateMode");

        Uri uri = Uri.parse(parameters.getString("IMAGE"));
        TaskGroup<EditTask> group = new TaskGroup<>(stage, uri);
        JSONArray presetList = parameters.getJSONArray("PRESETS");
        int presetCount = presetList.size();
        for (int i = 0; i < presetCount; i++) {
            JSONObject item = presetList.getJSONObject(i);
            int processType = item.getIntValue("ProcessType");
            EditTask req = new EditTask(stage, processType);

            // When EditorUtils.isSupported is false, each task is marked active before its presets
            // load.
            if (!EditorUtils.isSupported()) {
                req.setActive(true);
            }

            req.setTargetSize(singleWidth, singleHeight);
            req.setMaxSize(maxWidth, maxHeight);
            req.setLayer(this);
            req.setUri(uri);
            req.setFlagged(true);
            req.loadPresets(item, stage);
            group.addTask(req);
        }
        group.setLayer(this);
        return group;
    }

    public void setListener(LayerListener listener) {
        this.listener = listener;
    }

    public void setHighlight(boolean enable) {
        this.isHighlighting = enable;
        recycle();
    }

    public void setEraser(boolean state) {
        this.isEraser = state;
    }

    @Override
    public int getMode() {
        return LayerType.IMAGE;
    }

    /**
     * Resizing from 1000 to 500 px wide halves everything: a centre at (400,300) moves to
     * (200,150) when the height halves too, and a 200 px radius becomes 100.
     */
    @Override
    public boolean onBoundsChanged(RectF viewBounds, RectF sourceBounds, RectF targetBounds, boolean isOutPut) {
        super.onBoundsChanged(viewBounds, sourceBounds, targetBounds, isOutPut);
        // The blur's handle (its point and circle) is held in view pixels: it is scaled with the
        // view, so it keeps its place on the picture when the canvas is resized under it.
        if (!viewRect.isEmpty()) {
            touchX *= viewBounds.width() / viewRect.width();
            touchY *= viewBounds.height() / viewRect.height();
            brushRadius *= viewBounds.width() / viewRect.width();
        }
        viewRect.set(viewBounds);
        if (sourceBitmap != null) {
            updateMatrix(isOutPut);
        }
        return isReady;
    }

    /**
     * While a crop is being laid out, the view rect and matrix are left as the crop code set them.
     */
    @Override
    public boolean applyTransform(boolean supportZoom, float left, float top, float right, float bottom, Matrix matrix, boolean isOutPut) {
        super.applyTransform(supportZoom, left, top, right, bottom, matrix, isOutPut);
        float width = right - left;
        float height = bottom - top;
        if (!isCropping) {
            viewRect.set(0, 0, width, height);
            if (sourceBitmap != null) {
                updateMatrix(isOutPut);
            }
        }

        return isReady;
    }

    /**
     * While the original is shown, baseRect is fitted to the view. Otherwise cropRect (for output)
     * or baseRect is fitted, and a modified crop state supplies its own transform. For example, a
     * 4000x3000 base in a 1000x750 view scales by 0.25. For output with crop
     * (1000,1000,3000,2500), the scale is 0.5 and the mapped crop corner (500,500) is shifted back
     * to the view origin.
     */
    public void updateMatrix(boolean isOutPut) {
        if (isProcessing) {
            float scaleX = viewRect.width() / baseRect.width();
            float scaleY = viewRect.height() / baseRect.height();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            matrix.mapRect(new RectF(), baseRect);
            imageMatrix.set(matrix);
        } else {
            float scaleX = viewRect.width() / (isOutPut ? cropRect : baseRect).width();
            float scaleY = viewRect.height() / (isOutPut ? cropRect : baseRect).height();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            RectF mappedRect = new RectF();
            matrix.mapRect(mappedRect, baseRect);
            if (transformState != null && transformState.isModified()) {
                matrix = transformState.computeTransform(baseRect, mappedRect);
            }
            imageMatrix.set(matrix);
            if (isOutPut) {
                matrix.reset();
                matrix.postScale(scaleX, scaleY);
                matrix.mapRect(mappedRect, cropRect);
                imageMatrix.postTranslate(-mappedRect.left, -mappedRect.top);
            }
        }
    }

    /**
     * Entering blur or white balance restores the saved step's point and parameters into
     * currentOperation and copies the current process list. Blur also runs the dot animation. Mode
     * 0 with isLocked commits the tool's edit through applyAdjustment. imageData must have a
     * current step.
     */
    @Override
    public void onModeChanged(int type, boolean isLocked, HistoryManager2.ToolType toolType) {
        this.mode = type;

        EditorHost editorHost = owner.getEditor();

        if (editorHost != null) {

            imageData = editorHost.getHistoryManager();
            previousOperation = new AdvancedFilterItem();
            HistoryStep imageStep = imageData.getCurrentStep();
            if (mode == 2) {
                if (!isLocked) {
                    HistoryStep step = imageData.findStepById(HistoryManager2.ToolType.BLUR);
                    if (step != null) {
                        // The centre starts in the middle of the view. A saved point with both
                        // coordinates negative is ignored, and the middle is kept.
                        this.touchX = viewRect.width() / 2;
                        this.touchY = viewRect.height() / 2;
                        AdvancedFilterItem params = step.getParam();
                        currentOperation = new AdvancedFilterItem();
                        currentOperation.setFilterId(ImageProcess.FilterType.LEN_BLUR);
                        if (params != null) {
                            previousOperation.setIntensity(params.getIntensity());
                            previousOperation.setRadius(params.getRadius());
                            previousOperation.setGradientRadius(params.getGradientRadius());
                            previousOperation.setTouchX(params.getTouchX());
                            previousOperation.setTouchY(params.getTouchY());
                            if (params.getTouchX() >= 0 || params.getTouchY() >= 0) {
                                this.touchX = params.getTouchX();
                                this.touchY = params.getTouchY();
                            }
                            currentOperation.setTouchX(this.touchX);
                            currentOperation.setTouchY(this.touchY);
                            currentOperation.setIntensity(params.getIntensity());
                            currentOperation.setRadius(params.getRadius());
                            currentOperation.setGradientRadius(params.getGradientRadius());
                        } else {
                            currentOperation.setTouchX(this.touchX);
                            currentOperation.setTouchY(this.touchY);
                            // Without saved parameters, intensity, radius and gradient radius
                            // start at 0.5.
                            currentOperation.setIntensity(0.5f);
                            currentOperation.setRadius(0.5f);
                            currentOperation.setGradientRadius(0.5f);
                        }

                        operationList = new ArrayList<>();
                        for (AdvancedFilterItem process : imageStep.getProcessList()) operationList.add(process.copy());
                        // Passing true also resets brushRadius to a fifth of the shorter view side
                        // before sending the blur.
                        applyTransform(true);
                    }
                    startRotateAnimation();
                }
            } else if (mode == 4) {
                if (!isLocked) {
                    HistoryStep step = imageData.findStepById(HistoryManager2.ToolType.WB);
                    if (step != null) {
                        AdvancedFilterItem params = step.getParam();
                        if (params != null) {
                            previousOperation.setTouchX(params.getTouchX());
                            previousOperation.setTouchY(params.getTouchY());
                            if (params.getTouchX() >= 0 || params.getTouchY() >= 0) {
                                this.touchX = params.getTouchX();
                                this.touchY = params.getTouchY();
                            }
                        } else {
                            this.touchX = this.getWidth() / 2;
                            this.touchY = this.getHeight() / 2;
                        }
                        operationList = new ArrayList<>();
                        for (AdvancedFilterItem process : imageStep.getProcessList()) operationList.add(process.copy());

                        currentOperation = new AdvancedFilterItem();
                        currentOperation.setFilterId(ImageProcess.FilterType.W_BALANCE);
                        currentOperation.setTouchX(this.touchX);
                        currentOperation.setTouchY(this.touchY);
                    }
                    recycle();
                }
            } else if (mode == 0) {
                if (isLocked) {
                    applyAdjustment(toolType);
                }
            }
        }
    }

    /**
     * Commits a new HistoryStep only if the compared fields differ from the snapshot taken on
     * entry: the point for white balance, or the point, radius, intensity and gradient radius for
     * blur. The comparison runs first; the view-space touchX/touchY are written into the point
     * afterwards.
     */
    private void applyAdjustment(HistoryManager2.ToolType toolType) {
        EditorHost editorHost = owner.getEditor();

        if (editorHost != null) {
            if (previousOperation != null) {
                boolean isEdited = false;
                if (toolType == HistoryManager2.ToolType.WB) {
                    if (previousOperation.getTouchX() != currentOperation.getTouchX() || previousOperation.getTouchY() != currentOperation.getTouchY()) {
                        isEdited = true;
                    }
                    currentOperation.setTouchX(touchX);
                    currentOperation.setTouchY(touchY);
                } else if (toolType == HistoryManager2.ToolType.BLUR) {
                    if (previousOperation.getTouchX() != currentOperation.getTouchX() || previousOperation.getTouchY() != currentOperation.getTouchY() ||
                            previousOperation.getRadius() != currentOperation.getRadius() || previousOperation.getIntensity() != currentOperation.getIntensity() ||
                            previousOperation.getGradientRadius() != currentOperation.getGradientRadius()) {
                        isEdited = true;
                    }
                    currentOperation.setTouchX(touchX);
                    currentOperation.setTouchY(touchY);
                }
                if (isEdited) {
                    HistoryStep step = new HistoryStep();
                    step.setTool(toolType);
                    step.setParam(currentOperation);
                    step.setProcessList(operationList);
                    editorHost.onItemSelected(step);
                }
            }
        }
    }

    // 判断是否触摸到中心手柄
    private boolean isTouchingHandle(float x, float y) {
        // A hit counts within handleRadius × HANDLE_SCALE_FACTOR of the centre. For example, a
        // radius of 20 gives a 40 px grab zone.
        float dx = (float) (Math.pow(x - touchX, 2));
        float dy = (float) (Math.pow(y - touchY, 2));
        double distance = Math.sqrt(dx + dy);
        return distance < handleRadius * HANDLE_SCALE_FACTOR;
    }

    private void clampTouchPoint() {
        // Keeps the centre handle fully inside the view. For example, with a 1000 px width and a
        // radius of 20, x stays between 20 and 980.
        if (touchX <= handleRadius) {
            touchX = handleRadius;
        }
        if (touchY <= handleRadius) {
            touchY = handleRadius;
        }
        // 确保手指圆圈边界不会超过视图范围
        if (touchX > viewRect.width() - handleRadius) {
            touchX = viewRect.width() - handleRadius;
        }
        if (touchY > viewRect.height() - handleRadius) {
            touchY = viewRect.height() - handleRadius;
        }
    }

    /**
     * Takes the angle swept around the centre from the down point, negates it when the finger is
     * above the down point, and adds baseRotation. The result is wrapped and clamped to ±maxAngle
     * before its tangent becomes the line slope. For example, 45° gives a slope of 1.
     */
    private void updateRotation(float currentX, float currentY) {

        float degrees = computeAngle(downX, downY, currentX, currentY);

        float dy = currentY - downY;

        if (dy < 0) degrees = -degrees;

        rotation = baseRotation + degrees;

        if (rotation > 360) {
            rotation = rotation - 360;
        }
        if (rotation < -360) {
            rotation = rotation + 360;
        }
        if (rotation >= maxAngle) {
            rotation = maxAngle;
        } else if (rotation <= -maxAngle) {
            rotation = -maxAngle;
        }
        slope = (float) Math.tan(rotation * Math.PI / 180.0);

    }

    /**
     * Clamps the point into the view and converts it to source pixels by dividing by the
     * view-to-source scale. For example, with a 4000x3000 image and crop shown in 1000x750, the
     * scale is 0.25, so (500,375) becomes (2000,1500). The result is sent as a white-balance
     * operation.
     */
    private void applyBalanceAt() {
        if (touchX < viewRect.left) touchX = viewRect.left;
        if (touchX > viewRect.right) touchX = viewRect.right;
        if (touchY < viewRect.top) touchY = viewRect.top;
        if (touchY > viewRect.bottom) touchY = viewRect.bottom;

        Matrix cropMatrix = new Matrix();
        float[] src = {touchX, touchY};

        cropMatrix.postScale(this.viewRect.width() / cropRect.width(), this.viewRect.height() / cropRect.height());

        RectF imageTransformedRect = new RectF();
        cropMatrix.mapRect(imageTransformedRect, cropRect);

        cropMatrix.postTranslate(-imageTransformedRect.left, -imageTransformedRect.top);
        cropMatrix.mapPoints(src);

        final float scaleX = imageTransformedRect.width() / sourceBitmap.getWidth();
        final float scaleY = imageTransformedRect.height() / sourceBitmap.getHeight();

        float imageTouchX = touchX / scaleX;
        float imageTouchY = touchY / scaleY;

        if (currentOperation == null) {
            currentOperation = new AdvancedFilterItem();
        }
        currentOperation.setFilterId(ImageProcess.FilterType.W_BALANCE);
        currentOperation.setTouchX(imageTouchX);
        currentOperation.setTouchY(imageTouchY);
        applyOperation(operationList, currentOperation);
    }

    // 将触点换算到原图坐标并更新模糊参数
    private void applyTransform(boolean isAnimating) {
        // The conversion matches computeTouchInImage; with isAnimating true, the radius is also
        // reset first.
        if (sourceBitmap != null && currentOperation != null) {
            Matrix cropMatrix = new Matrix();
            float viewWidth = this.viewRect.width();
            float viewHeight = this.viewRect.height();
            float[] src = {touchX, touchY};
            cropMatrix.postScale(viewWidth / cropRect.width(), viewHeight / cropRect.height());

            RectF imageTransformedRect = new RectF();
            cropMatrix.mapRect(imageTransformedRect, cropRect);

            cropMatrix.postTranslate(-imageTransformedRect.left, -imageTransformedRect.top);
            cropMatrix.mapPoints(src); // src 现在包含转换后的 touchX 和 touchY

            if (isAnimating) {
                brushRadius = Math.min(viewWidth, viewHeight) / 5;
            }

            final float scaleX = imageTransformedRect.width() / sourceBitmap.getWidth();
            final float scaleY = imageTransformedRect.height() / sourceBitmap.getHeight();

            // 转换触点坐标
            float imageTouchX = touchX / scaleX;
            // While a crop is being laid out, the point is scaled by crop/base and shifted by the
            // crop's top-left into full-image pixels.
            float imageTouchY = touchY / scaleY;
            // 处理裁剪
            if (isCropping) {
                if (baseRect != null) {
                    float cScaleX = cropRect.width() / baseRect.width();
                    float cScaleY = cropRect.height() / baseRect.height();

                    imageTouchX = cropRect.left + (imageTouchX * cScaleX);
                    imageTouchY = cropRect.top + (imageTouchY * cScaleY);
                }
            }

            currentOperation.setTouchX(imageTouchX);
            currentOperation.setTouchY(imageTouchY);

            // 线性模式下计算两条平行线的偏移
            if (rotateMode == 1) {
                // Each line sits brushRadius away from the centre along the perpendicular, which
                // is a vertical gap of brushRadius / cos(rotation). For example, a 200 px radius
                // at 60° gives 400 px.
                if (Math.abs(rotation) == 90) {
                    lineOffset = brushRadius;

                } else {
                    lineOffset = (float) (brushRadius * HANDLE_SCALE_FACTOR / Math.cos(rotation * Math.PI / 180.0)) / 2;
                }

                // Linear mode sends the half-width in source pixels; for example, 200 px at scale
                // 0.25 is 800.
                currentOperation.setRadius(brushRadius / scaleX);

            } else {
                // The other modes send the diameter as a fraction of the source width. For
                // example, 2 × 200 / 0.25 / 4000 = 0.4.
                currentOperation.setRadius(brushRadius * HANDLE_SCALE_FACTOR / scaleX / sourceBitmap.getWidth());

            }
            applyOperation(operationList, currentOperation);
        }
    }

    /**
     * Plays a 720 ms accelerating intro. Its value fades the dots in and its play time picks
     * animationPhase, and each frame redraws. Start hides nothing and marks a gesture in progress
     * so draw shows the handle. The end releases that and sends the blur again, except in path
     * mode.
     */
    private void startRotateAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (isAnimating || animator.isRunning()) {
            return;
        }
        animator.setDuration(720);
        animator.setInterpolator(new AccelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Alpha runs from 30 to 210; halfway it is 120.
                circlePaint.setAlpha((int) (value * 180) + 30);

                float t = animation.getCurrentPlayTime();

                if (t < 180) {
                    animationPhase = 1;
                } else if (t < 360) {
                    animationPhase = 2;
                } else if (t < 540) {
                    animationPhase = 3;
                } else if (t < 720) {
                    animationPhase = 4;
                }
                recycle();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                slope = 0;
                animationPhase = 0;
                isAnimationPlaying = true;
                isStrokeFinished = false;
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isStrokeFinished = true;
                isAnimationPlaying = false;
                isAnimating = false;
                if (rotateMode != 2) {
                    applyTransform(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Draws 30 evenly spaced columns of dots along three rows above and three below the centre, at
     * 1.15, 1.3 and 1.45 × brushRadius. Each later phase drops the innermost remaining row.
     */
    private void drawSpokeDots(Canvas canvas) {
        int dotCount = 30;
        float startOffset = viewRect.width() / dotCount;

        float smallRadius1 = brushRadius * 1.15f;
        float smallRadius2 = brushRadius * 1.3f;
        float smallRadius3 = brushRadius * 1.45f;

        float dotRadius2 = this.circleRadius * 0.95f;
        float dotRadius3 = this.circleRadius * 0.9f;

        for (int i = 1; i <= dotCount; i++) {
            if (animationPhase == 1 || animationPhase == 0) {
                canvas.drawCircle(startOffset * i, touchY - smallRadius1, this.circleRadius, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY - smallRadius2, dotRadius2, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY - smallRadius3, dotRadius3, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY + smallRadius1, this.circleRadius, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY + smallRadius2, dotRadius2, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY + smallRadius3, dotRadius3, this.circlePaint);
            } else if (animationPhase == 2) {
                canvas.drawCircle(startOffset * i, touchY - smallRadius2, dotRadius2, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY - smallRadius3, dotRadius3, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY + smallRadius2, dotRadius2, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY + smallRadius3, dotRadius3, this.circlePaint);
            } else if (animationPhase == 3) {
                canvas.drawCircle(startOffset * i, touchY - smallRadius3, dotRadius3, this.circlePaint);
                canvas.drawCircle(startOffset * i, touchY + smallRadius3, dotRadius3, this.circlePaint);
            }
        }
    }

    // 旋转动画
    private void drawRotatingDots(Canvas canvas) {
        // Draws dots on three rings at 1.15, 1.3 and 1.45 × brushRadius around the centre,
        // rotating the canvas 10° after each of the 36 steps. The 36 turns total 360°, so the
        // canvas ends at its starting angle without a save and restore.
        int dotCount = 36;

        float dotRadius1 = this.circleRadius;
        float dotRadius2 = this.circleRadius * 0.95f;
        float dotRadius3 = this.circleRadius * 0.9f;

        for (int i = 1; i <= dotCount; i++) {

            if (animationPhase == 1 || animationPhase == 0) {
                canvas.drawCircle(touchX + brushRadius * 1.15f, touchY, dotRadius1, this.circlePaint);
                canvas.drawCircle(touchX + brushRadius * 1.3f, touchY, dotRadius2, this.circlePaint);
                canvas.drawCircle(touchX + brushRadius * 1.45f, touchY, dotRadius3, this.circlePaint);
            } else if (animationPhase == 2) {
                canvas.drawCircle(touchX + brushRadius * 1.3f, touchY, dotRadius2, this.circlePaint);
                canvas.drawCircle(touchX + brushRadius * 1.45f, touchY, dotRadius3, this.circlePaint);
            } else if (animationPhase == 3) {
                canvas.drawCircle(touchX + brushRadius * 1.45f, touchY, dotRadius3, this.circlePaint);
            }
            canvas.rotate(10, touchX, touchY);
        }
    }

    // 角度
    private float computeAngle(float downX, float downY, float moveX, float moveY) {
        // Uses the law of cosines on the triangle of centre, down point and current point to get
        // the angle at the centre. The cosine is capped at 1 so acos stays defined. For example,
        // with the centre (0,0), down (100,0) and move (0,100), the sides are 100, 100 and 141.4,
        // the cosine is 0, and the angle is 90°. It is negated when the move lies left of the
        // centre.
        float touchToDown = (float) Math.hypot(touchX - downX, touchY - downY);
        float touchToMove = (float) Math.hypot(touchX - moveX, touchY - moveY);
        float downToMove = (float) Math.hypot(moveX - downX, moveY - downY);

        // 余弦定理计算角度
        float cosValue = (touchToDown * touchToDown + touchToMove * touchToMove - downToMove * downToMove) / (2f * touchToMove * touchToDown);

        // 防止 NaN（由于浮点精度问题）
        if (cosValue >= 1f) {
            cosValue = 1f;
        }
        float angle = (float) Math.acos(cosValue);
        angle = (float) Math.toDegrees(angle);

        if (moveX < touchX) {
            angle = -angle;
        }
        return angle;
    }

    private float pointerSpacing(MotionEvent event) {
        // Distance between the first two pointers; the event must carry at least two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The brush paint takes the new width per stroke at draw time. Only the cursor radius and the
     * eraser paint are updated here.
     */
    public void setStrokeWidthValue(float value) {
        this.strokeWidth = value;
        halfStrokeWidth = value / 2;
        eraserPaint.setStrokeWidth(value);
    }

    /**
     * Converts the dp value to pixels. A value of 0 or less removes the soft edge from the brush
     * paint.
     */
    public void setBlurRadius(float radius) {
        this.blurRadius = EditorUtils.dpToPx(context, radius);
        if (blurRadius > 0) {
            brushPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        } else {
            brushPaint.setMaskFilter(null);
        }

    }

    public int getFocusProgress() {
        return focusProgress;
    }

    /**
     * Same view-to-source conversion as applyBalanceAt, without clamping. It stores the result in
     * imageTouchX/imageTouchY for addPathPoint. While cropping, the crop offset is added as in
     * applyTransform.
     */
    private void computeTouchInImage() {
        Matrix cropMatrix = new Matrix();
        float[] src = {touchX, touchY};
        cropMatrix.postScale(this.viewRect.width() / cropRect.width(), this.viewRect.height() / cropRect.height());

        RectF imageTransformedRect = new RectF();
        cropMatrix.mapRect(imageTransformedRect, cropRect);

        cropMatrix.postTranslate(-imageTransformedRect.left, -imageTransformedRect.top);
        cropMatrix.mapPoints(src);

        final float scaleX = imageTransformedRect.width() / sourceBitmap.getWidth();
        final float scaleY = imageTransformedRect.height() / sourceBitmap.getHeight();

        imageTouchX = touchX / scaleX;
        imageTouchY = touchY / scaleY;

        if (isCropping) {
            float cScaleX = cropRect.width() / baseRect.width();
            float cScaleY = cropRect.height() / baseRect.height();

            imageTouchX = cropRect.left + (imageTouchX * cScaleX);
            imageTouchY = cropRect.top + (imageTouchY * cScaleY);
        }
    }

    /**
     * Shows the history's original at full size. The current crop is saved for reloadImage, and
     * the view borders are set to the whole image. isProcessing blocks onResult until reloadImage
     * clears it.
     */
    public void reloadBitmap() {

        isProcessing = true;
        if (imageData != null) {
            sourceBitmap = imageData.getOriginBitmap();
            if (owner != null) {
                ViewCallback callback = owner.getCallback();
                if (callback != null && sourceBitmap != null) {
                    initialCropRect.set(cropRect);
                    baseRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

                    callback.onBordersChanged(baseRect, baseRect, false);
                    recycle();
                }
            }
        }
    }

    /**
     * Returns to the last result bitmap, or the history's copy if that is missing or recycled. It
     * restores the saved crop and sends it to the view.
     */
    public void reloadImage() {
        isProcessing = false;
        if (imageHolder != null) {
            Bitmap reloadBitmap = imageHolder.getBitmap();
            this.sourceBitmap = reloadBitmap;
            if (sourceBitmap == null || (sourceBitmap != null && sourceBitmap.isRecycled())) {
                this.sourceBitmap = imageData.getBitmapCopy();
            }
            if (this.sourceBitmap != null) {
                baseRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                cropRect.set(initialCropRect);
                syncCropRect();
                recycle();
            }
        }
    }

    private void syncCropRect() {
        if (owner != null) {
            ViewCallback callback = owner.getCallback();
            if (callback != null) {
                callback.onBordersChanged(baseRect, cropRect, true);
            }
        }
    }

    /**
     * Only intensity and gradient radius change; the point and radius stay as they were when the
     * edit is resent.
     */
    public void updateCurrentOperation(AdvancedFilterItem operation) {
        if (currentOperation != null && operation != null) {
            currentOperation.setIntensity(operation.getIntensity());
            currentOperation.setGradientRadius(operation.getGradientRadius());
            applyOperation(operationList, currentOperation);
        }
    }

    /**
     * Resets the rects and the cropped flag without telling the view or redrawing.
     */
    public void resetCrop() {

        this.isCropped = false;
        this.cropRect.set(DEFAULT_BOUNDS);
        this.baseRect.set(DEFAULT_BOUNDS);
        this.previewRect.set(DEFAULT_BOUNDS);
    }

    public float getViewHeight() {
        return viewRect.height();
    }

    public float getViewWidth() {
        return viewRect.width();
    }

    /**
     * For example, a crop scale of 4 with imageScale 1.5 gives 6.
     */
    public float getScaledWidth() {
        return scaleX * this.imageScale;
    }

    public float getScaledHeight() {
        return scaleY * this.imageScale;
    }

    public float getWidthRatio() {
        return imageWidthRatio;
    }

    public float getHeightRatio() {
        return imageHeightRatio;
    }

    public CropParameter getTransformState() {
        return transformState;
    }

    /**
     * The image's offset in the view: the translation of imageMatrix.
     */
    public float getOffsetX() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getOffsetY() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * True while a crop is being laid onto the view (onCropUpdated until onCropEnabled).
     */
    public boolean isCropMode() {
        return isCropping;
    }

    /**
     * While the preview button is held the history's original bitmap is drawn over the whole base
     * rect (isProcessing, see updateMatrix and onResult); the edited bitmap waits in cachedBitmap.
     */
    public void showOriginal() {
        Bitmap original = imageData != null ? imageData.getOriginBitmap() : null;
        if (isProcessing || original == null) {
            return;
        }
        // The flag is set before updateMatrix, so the original is fitted over the full base rect.
        isProcessing = true;
        cachedBitmap = sourceBitmap;
        sourceBitmap = original;
        updateMatrix(false);
        recycle();
    }

    /**
     * Does nothing unless showOriginal swapped bitmaps. Otherwise the edited bitmap comes back
     * from cachedBitmap and the matrix is refitted.
     */
    public void showEdited() {
        if (!isProcessing) {
            return;
        }
        isProcessing = false;
        sourceBitmap = cachedBitmap;
        cachedBitmap = null;
        updateMatrix(false);
        recycle();
    }

    /**
     * Modes 3, 5 and 6 are the brush modes (see draw and finishPendingEdit).
     */
    public boolean isBrushMode() {
        return mode == 3 || mode == 5 || mode == 6;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setLayerCallback(ItemCallback layerCallback) {
        this.layerCallback = layerCallback;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        pointerId = -1;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    /**
     * Wraps the filter items in one preview task, and the flag set supplies its filter, preview
     * and crop flags. applyOperation sends edits through here.
     */
    @Override
    public List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> operations, FlagSet flagSet) {
        EditTask req = new EditTask(ProcessStage.Preview, 2);

        req.setUri(imageUri);
        req.setPresets(operations);
        req.setFilterEnabled(flagSet.isVisible());
        req.setPreview(flagSet.isLocked());
        req.setLayer(this);
        req.setFlagged(true);
        req.setCropped(flagSet.isEnabled());
        return Collections.singletonList(req);
    }

    public boolean isModeActive() {
        return mode == 3 || mode == 2 || mode == 4 || mode == 1 || mode == 6 || mode == 5;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    /**
     * Every mode draws the source bitmap through imageMatrix first. Blur adds the circle or linear
     * guides while a gesture or the intro runs. White balance adds a crosshair and ring. Brush
     * modes composite strokes and overlay in an offscreen layer unless the original is shown or
     * presets are loading.
     */
    @Override
    public void draw(Canvas canvas) {

        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }
        switch (mode) {
            case 2:
                canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);

                if (!isStrokeFinished) {
                    switch (rotateMode) {
                        case 0:
                            strokePaint.setStyle(Paint.Style.STROKE);
                            strokePaint.setColor(Color.WHITE);
                            strokePaint.setStrokeWidth(3);

                            canvas.drawCircle(touchX, touchY, brushRadius, strokePaint);
                            if (isAnimationPlaying) {
                                drawRotatingDots(canvas);
                            }
                            break;
                        case 1:
                            strokePaint.setStyle(Paint.Style.STROKE);
                            strokePaint.setColor(Color.WHITE);
                            strokePaint.setStrokeWidth(3);

                            fillPaint.setAlpha(255);
                            canvas.drawCircle(touchX, touchY, handleRadius, fillPaint);
                            // 绘制两条基线
                            if (Math.abs(rotation) == maxAngle) {
                                // Only a rotation clamped to exactly ±maxAngle gets here. Its
                                // slope would be huge, so vertical red lines are drawn at
                                // brushRadius on either side instead.
                                strokePaint.setColor(Color.RED);
                                canvas.drawLine(touchX - brushRadius, 0, touchX - brushRadius, viewRect.height(), strokePaint);
                                canvas.drawLine(touchX + brushRadius, 0, touchX + brushRadius, viewRect.height(), strokePaint);
                            } else {
                                strokePaint.setColor(Color.WHITE);
                                // Lines run from x=0 to twice the larger view side so they cross
                                // the whole view at any angle. For example, with a centre at
                                // (500,400) and slope 1, the line goes from y=-100 to y=1900.
                                float length = Math.max(viewRect.width(), viewRect.height()) * 2;
                                float startY = touchY - slope * touchX;
                                float endY = touchY + slope * (length - touchX);

                                canvas.drawLine(0, startY - lineOffset, length, endY - lineOffset, strokePaint);
                                canvas.drawLine(0, startY + lineOffset, length, endY + lineOffset, strokePaint);
                            }
                            if (isAnimationPlaying) {
                                drawSpokeDots(canvas);
                            }
                            break;
                        case 2:
                            break;

                    }
                }

                break;

            case 4:
                canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                strokePaint.setStyle(Paint.Style.STROKE);

                strokePaint.setColor(Color.RED);

                strokePaint.setStrokeWidth(3);

                canvas.drawLine(touchX - crosshairSize, touchY, touchX + crosshairSize, touchY, strokePaint);
                canvas.drawLine(touchX, touchY - crosshairSize, touchX, touchY + crosshairSize, strokePaint);

                strokePaint.setColor(pointerId);
                strokePaint.setStrokeWidth(15);

                canvas.drawCircle(touchX, touchY, 100, strokePaint);
                break;
            case 3:
            case 5:
                canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);

                if (!isProcessing && !isBusy) {
                    int sc = drawStrokes(canvas);
                    drawPreviewPath(canvas);

                    // Drawn with SRC_IN into the stroke layer, so the overlay appears only where
                    // strokes left pixels. Eraser strokes cut it away again.
                    if (resultBitmap != null) {
                        canvas.drawBitmap(resultBitmap, imageMatrix, maskPaint);
                    }

                    canvas.restoreToCount(sc);

                    if (!isStrokeFinished) {
                        canvas.drawCircle(touchX, touchY, halfStrokeWidth, borderPaint);
                    }
                }
                break;

            case 6:
                canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
                if (!isProcessing && !isHighlighting) {
                    // Mode 6 also hides while highlighting and needs an overlay to draw at all. A
                    // cropped overlay is source-sized from applyResult, so it shares imageMatrix;
                    // an uncropped one uses drawMatrix.
                    if (resultBitmap != null && !resultBitmap.isRecycled() && !isBusy) {

                        int sc = drawStrokes(canvas);
                        drawPreviewPath(canvas);

                        if (isCropped) {
                            canvas.drawBitmap(resultBitmap, imageMatrix, resultPaint);
                        } else {
                            canvas.drawBitmap(resultBitmap, drawMatrix, resultPaint);
                        }
                        canvas.restoreToCount(sc);

                        // 实时绘制画笔大小
                        if (!isStrokeFinished || isPreviewing) {
                            // halfStrokeWidth makes the circle match the stroke width.
                            canvas.drawCircle(touchX, touchY, halfStrokeWidth, borderPaint);
                        }
                    }
                }

                break;

            default:
                canvas.drawBitmap(sourceBitmap, imageMatrix, strokePaint);
        }
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public int getZIndex() {
        return 0;
    }

    public String getLayerName() {
        return "SingeImage";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int getType() {
        return 2;
    }

    public boolean isTouching() {
        return isMoved;
    }

    public boolean hasImageContent() {
        return hasContent;
    }

    /**
     * Resets the processor's state. The instance itself is kept for reuse by ensureProcessor.
     */
    public void releaseProcessor() {
        if (processor != null) {
            processor.resetProcessor();
        }
    }

    public boolean isCropOutputEnabled() {
        return isCropOutput;
    }

}
