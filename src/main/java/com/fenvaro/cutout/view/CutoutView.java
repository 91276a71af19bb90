/*
 * Lets the user mark the parts of a bitmap to keep and then cuts them out. There are four tools:
 * lasso (0), brush (1), shape (2) and an erasing pen (3). Each touch arrives in view coordinates,
 * and processTouch maps it into bitmap pixels and extends the live path of the current
 * operateMode. When the finger lifts, the stroke becomes a CutoutData record in cutoutDataList,
 * while displayList keeps the full history so undo and redo can slice it by savedIndex. onDraw
 * repaints a fresh copy of the bitmap every frame with all records in red, then adds the shape
 * frame, the touch ring and a corner magnifier. startCutout turns the records into an alpha mask,
 * applies it with DST_IN, and either previews the cut or writes it as a PNG.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.cutout.model.CutoutData;
import com.fenvaro.cutout.model.CutoutParameter;

import app.shape.CornerGeometry;

import image.CutoutPath;
import util.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import app.camera.R;

/**
 * The fields bitmap, bounds, measuredWidth, measuredHeight and aspectRatio are not declared here
 * and come from DetailView. Most edits need bitmap to be non-null and measuredWidth and
 * measuredHeight to be non-zero.
 */
public class CutoutView extends DetailView {
    private final String TAG = "CutoutView";
    private final int initialStrokeWidth = 5;
    private final int initialModeCount = 3;
    private final int unitStep = 1;
    /**
     * Brush width. initPaints sets it in screen pixels, and setPaintSize and updateViewScale(true)
     * then convert it to bitmap pixels. Example: 10 dp at density 3 is 30 px, and a 3000 px wide
     * bitmap shown 1080 px wide (scale about 2.78) makes it 83.
     */
    private int paintSize = 10;
    /**
     * The brush size in dp as last given. Every rescale starts again from this value, so the
     * bitmap scale is never applied on top of an earlier rescale.
     */
    private int paintSizeRaw = 10;
    /**
     * Radius of the filled dot that drawTouchPoint draws when offsetY is not zero.
     */
    private int pointRadius = 30;
    /**
     * Half the brush width in screen pixels, used as the radius of the touch ring. Because it is
     * not scaled to bitmap pixels, the ring on screen matches the width of the stroke as it is
     * displayed.
     */
    private int circleRadius = 25;
    /**
     * Erases: with DST_IN and alpha 0, every pixel under the stroke becomes transparent in the
     * working copy.
     */
    private Paint clearPaint;
    /**
     * Draws lasso outlines while they are in progress and fills finished lasso records.
     * updateViewScale rescales its dash intervals and width to bitmap pixels.
     */
    private Paint dashedPaint;
    private Paint redPaint;
    private Paint fillPaint;
    private Paint brushPaint;
    private Paint centerPaint;
    private Paint outlinePaint;
    private Paint guidePaint;
    private Paint boundsPaint;
    /**
     * Maps view coordinates to bitmap pixels. processTouch rebuilds it on every call.
     */
    private Matrix scaleMatrix = new Matrix();
    /**
     * When true, onDraw shows only the tiled background and previewBitmap, and onTouchEvent
     * consumes every event without editing.
     */
    private boolean previewMode = false;
    /**
     * Edits happen only while this is true. Otherwise touches go to DetailView's own handling.
     */
    private boolean drawMode = false;
    /**
     * Sticky. It flips only when the touch enters the top corner square where the magnifier
     * currently sits, so the magnifier never covers the finger.
     */
    private boolean magnifierOnRight = false;
    private BitmapDrawable backgroundDrawable;
    private Matrix bitmapMatrix = new Matrix();
    private ShapeDrawable magnifierDrawable;
    private Paint overlayPaint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * drawCanvas and resultBitmap are rebuilt from a fresh copy of bitmap by onDraw, getDrawBitmap
     * and getEraserBitmap, so nothing drawn on them lasts past one call.
     */
    private Canvas drawCanvas;
    private Bitmap resultBitmap;
    private Path previewPath = new Path();
    private Bitmap previewBitmap;
    /**
     * bitmap resized to the view's size and cached for the magnifier. onSizeChanged and setBitmap
     * set it to null so it is rebuilt at the next draw.
     */
    private Bitmap scaledBitmap;
    /**
     * penPath, brushPath and lassoPath hold the live stroke of modes 3, 1 and 0 in bitmap pixels
     * and are reset when a record is made.
     */
    private CutoutPath penPath;
    private CutoutPath brushPath;
    /**
     * Scratch copy of shapeTransformedPath that onDraw draws under the layer transform.
     * getShapePath returns it.
     */
    private CutoutPath transformedPath;
    /**
     * The shape as set, in the path's own units. Only rotation is applied on top of it, and corner
     * stretches are copied into it when a corner drag ends.
     */
    private CutoutPath shapeBasePath;
    private CutoutPath lassoPath;
    /**
     * shapeBasePath after rotation and the edge stretches of the current gesture, still in path
     * units. scaleX, scaleY, layerX and layerY place it on the bitmap.
     */
    private CutoutPath shapeTransformedPath;
    /**
     * The copy of the live stroke that goes into the record. It is created anew on each touch
     * down.
     */
    private CutoutPath currentPath;
    private Paint previewPaint;
    private int dashWidth;
    private DashPathEffect dashEffect;
    /**
     * How many records of displayList are applied. undo and redo rebuild cutoutDataList as the
     * first savedIndex entries of displayList.
     */
    private int savedIndex = 0;
    /**
     * History state code as computed by getHistoryState (0 to 3). It is reported to the listener
     * and stored in CutoutParameter.
     */
    private int savedState = 0;
    /**
     * The records that are drawn and cut with, in the order they are applied.
     */
    private List<CutoutData> cutoutDataList = new ArrayList();
    /**
     * The full history including records stepped back over by undo. A new record trims it back to
     * the applied ones.
     */
    private List<CutoutData> displayList = new ArrayList();
    protected float downX;
    protected float downY;
    /**
     * centerX and centerY are the current working point in view pixels: the finger position with
     * offsetY added to Y.
     */
    protected float centerX;
    protected float centerY;
    /**
     * Translation in bitmap pixels at which the shape's scaled path is drawn, chosen so the centre
     * of the path's bounds lands under the working point.
     */
    private float layerX = 0.0f;
    private float layerY = 0.0f;
    /**
     * The three handle boxes in view pixels. updateHandlePoints centres them on the rotated
     * top-left (delete), bottom-right (rotate) and top-right (confirm) corners of the frame.
     */
    private Rect firstHandleRect = new Rect();
    private Rect secondHandleRect = new Rect();
    private Rect thirdHandleRect = new Rect();
    private Drawable firstHandle;
    private Drawable secondHandle;
    private Drawable thirdHandle;
    /**
     * The shape's unrotated frame in view pixels, padded by handleTouchSize on every side.
     * setCropCenter sets it, and it is hit-tested for dragging.
     */
    private RectF cropRect = new RectF();
    /**
     * Frame corners as x,y pairs in the order top-left, top-right, bottom-left, bottom-right,
     * rotated by rotation about the frame centre.
     */
    private final float[] rotatedPoints = new float[8];
    /**
     * The same four corners before rotation, in the same order.
     */
    private float[] basePoints = new float[8];
    /**
     * The rotated corners pulled halfway toward the frame centre. They are passed to
     * CornerGeometry.updateEdgeMidpoints.
     */
    private final float[] scaledPoints = new float[8];
    /**
     * Bounds of the shape path in path units. setShapePath sets it, and it is recomputed after
     * each edge stretch.
     */
    private RectF shapeBounds = new RectF();
    /**
     * Shape scale from path units to bitmap pixels. It starts at nine times the view scale and
     * applyRotationAndScale never lets it drop below 1.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Shape rotation in degrees, kept within (-360, 360) by the modulo in applyRotationAndScale.
     */
    private float rotation = 0.0f;
    /**
     * Previous raw angle, so each move adds only the change since the last event.
     */
    private float lastAngle = 0.0f;
    /**
     * Bitmap pixels per view pixel. Example: a 3000 px wide bitmap in a 1080 px wide view gives
     * about 2.78.
     */
    private float viewScaleX = 1.0f;
    private float viewScaleY = 1.0f;
    /**
     * Left and top of shapeBounds in view pixels at the current scale. They are subtracted from
     * the drag start centre when rotation and stretching re-place the shape.
     */
    private float scaledLeft;
    private float scaledTop;
    /**
     * Padding in view pixels added around the shape's frame on each side, so the handles and frame
     * extend beyond the path itself.
     */
    private int handleTouchSize = 20;
    /**
     * Previous finger position during an edge stretch. The sign of the change picks grow or
     * shrink.
     */
    private float lastDragX;
    private float lastDragY;
    private Matrix tempMatrix = new Matrix();
    private BitmapShader magnifierShader;
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Offset in bitmap pixels between the finger and the frame centre when a body drag starts.
     * Keeping it stops the shape jumping so its centre lies under the finger.
     */
    private float shiftX;
    private float shiftY;
    private int highlightColor = -16776961;
    /**
     * Added to every touch Y, so the working point sits away from the finger. The shape hit tests
     * subtract it again.
     */
    private float offsetY = 0.0f;
    private boolean showPoints = false;
    private CornerGeometry cornerGeometry;
    private int lineColor = -16776961;
    /**
     * True while the rotate handle or a corner is held. It hides the centre guides, lets cross
     * lines show, and always allows the shape to redraw.
     */
    private boolean handleTouched;
    private boolean moved;
    private boolean snapToCenterX;
    private boolean snapToCenterY;
    /**
     * When false, the shape stays where it is: its centre is within 3 px of a view centre line and
     * the finger moved less than 3 px since the last event.
     */
    private boolean shouldRedraw = true;
    private boolean showCenter = true;
    private boolean saveEnabled;
    private boolean showHandles;
    /**
     * Set when a drag starts on a corner. On lift the stretched path is then copied into
     * shapeBasePath so later rotations keep the stretch.
     */
    private boolean cornerTouched;
    private boolean untouched = true;
    /**
     * Read by buildMask: when true, the mask starts from nativeApplyAiMask's output instead of
     * being empty.
     */
    private boolean useAi;
    private String saveName;
    private DetailView.DetailPreviewListener listener;
    private Context context;
    private float dragStartCenterX;
    private float dragStartCenterY;
    private float rotateStartX;
    private float rotateStartY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * The magnifier's half-size and full size in pixels. initPaints replaces both with 50 dp and
     * 100 dp.
     */
    private int magnifierRadius = 150;
    private int magnifierSize = 150 * 2;
    /**
     * 3 means the cut is written to the app's pictures folder and reported through
     * onImageExported. Any other value means the cache folder and onImageSaved.
     */
    private int saveType = 3;
    private int pendingIndex = 0;
    /**
     * False between touch down and up. onDraw shows the live stroke, the centre ring and the
     * magnifier only then.
     */
    private boolean touchFinished = true;
    /**
     * Active tool: 0 lasso, 1 brush, 2 shape, 3 pen. The value is also stored as each record's
     * segment.
     */
    private int operateMode = 0;
    /**
     * What the current shape gesture drives: 0 move, 1 delete, 2 two-finger pinch, 3 rotate
     * handle, 4 confirm, 5 and 7 horizontal stretch, 6 and 8 vertical stretch, 9 a touch outside
     * the frame.
     */
    private int shapeMode = 0;
    /**
     * Finger spacing at the previous pinch event. It starts at 1 and is set on the second pointer
     * down.
     */
    private float lastPinchDistance = 1.0f;
    private final float defaultRadius = 30.0f;
    private final float invalidValue = -1.0f;
    /**
     * Accumulated pinch amount. applyRotationAndScale turns its change since lastPinchProgress
     * into a scale step. Up resets lastPinchProgress to 0.
     */
    private float pinchProgress = 0.0f;
    private float lastPinchProgress = 0.0f;
    /**
     * The platform's scaled touch slop in pixels. Moves within it on both axes are not treated as
     * movement.
     */
    private int touchSlop = 0;
    private float scaleFactor = 0.1f;
    /**
     * Extent of the lasso and brush touches in view pixels. Min starts at the view size and max at
     * 0, so the first point sets both. Each record stores the extent, and getCropRectFScale
     * returns it padded.
     */
    private float boundsMinX = 0.0f;
    private float boundsMaxX = 0.0f;
    private float boundsMaxY = 0.0f;
    private float boundsMinY = 0.0f;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaints(context);
    }

    /**
     * Creates every paint, the background and magnifier drawables, the handle drawables and the
     * empty paths, all from the context's resources. Widths here are in screen pixels until a
     * bitmap is measured.
     */
    private void initPaints(Context context) {
        this.context = context;
        Resources res = context.getResources();
        this.cornerGeometry = new CornerGeometry(res);
        int _color = R.color.cutout_accent;
        this.highlightColor = res.getColor(_color);
        // Sets the anti-alias flag on every paint drawn through a canvas that uses this filter,
        // clearing no flags.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        this.pointRadius = res.getDimensionPixelSize(R.dimen.cutout_point_radius);
        // Screen pixels only. updateViewScale and setPaintSize later multiply this by the
        // bitmap-to-view scale.
        this.paintSize = ImageUtils.dpToPx(context, this.paintSizeRaw);
        this.circleRadius = (int)((float)this.paintSize * 0.5f);
        this.overlayPaint = new Paint();
        // Alpha 80 of 255, about 31%: the magnifier shows the red records faintly over the
        // picture.
        this.overlayPaint.setAlpha(80);

        // Outline paint
        this.outlinePaint = new Paint();
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.outlinePaint.setStrokeWidth((float)this.paintSize);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setColor(Color.BLUE);

        // Preview paint
        this.previewPaint = new Paint();
        this.previewPaint.setAntiAlias(true);
        this.previewPaint.setStrokeJoin(Paint.Join.ROUND);
        this.previewPaint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 254, not 255, for the preview bitmap.
        this.previewPaint.setAlpha(254);
        this.redPaint = new Paint();
        this.redPaint.setAntiAlias(true);
        this.redPaint.setStrokeJoin(Paint.Join.ROUND);
        this.redPaint.setStrokeCap(Paint.Cap.ROUND);
        this.redPaint.setStrokeWidth(20.0f);
        this.redPaint.setColor(Color.RED);

        // Guide paint
        this.guidePaint = new Paint();
        this.guidePaint.setAntiAlias(true);
        this.guidePaint.setStrokeJoin(Paint.Join.ROUND);
        this.guidePaint.setStrokeCap(Paint.Cap.ROUND);
        this.guidePaint.setStrokeWidth(2.0f);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setAlpha(125);
        this.guidePaint.setColor(Color.WHITE);

        // Dashed paint
        this.dashWidth = res.getDimensionPixelSize(R.dimen.cutout_dash_width);
        this.dashedPaint = new Paint();
        this.dashedPaint.setAntiAlias(true);
        this.dashedPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dashedPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashedPaint.setStrokeWidth((float)this.dashWidth);
        this.dashedPaint.setStyle(Paint.Style.STROKE);
        this.dashedPaint.setColor(Color.RED);
        // 20 px dashes with 20 px gaps, starting 10 px into the pattern. updateViewScale replaces
        // this with intervals scaled to the bitmap.
        DashPathEffect _dashEffect = new DashPathEffect(new float[]{20.0f, 20.0f}, 10);
        this.dashEffect = _dashEffect;
        this.dashedPaint.setPathEffect(_dashEffect);

        // Brush paint
        this.brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.brushPaint.setAntiAlias(true);
        this.brushPaint.setColor(Color.RED);
        this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
        this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
        this.brushPaint.setStyle(Paint.Style.STROKE);
        this.brushPaint.setStrokeWidth((float)this.paintSize);

        // Clear paint
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setDither(true);
        this.clearPaint.setAlpha(0);
        this.clearPaint.setStyle(Paint.Style.STROKE);
        this.clearPaint.setStrokeJoin(Paint.Join.ROUND);
        this.clearPaint.setStrokeCap(Paint.Cap.ROUND);
        this.clearPaint.setStrokeWidth((float)this.paintSize);

        // Center paint
        this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerPaint.setColor(Color.WHITE);
        this.centerPaint.setStrokeCap(Paint.Cap.ROUND);
        this.centerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.centerPaint.setStyle(Paint.Style.STROKE);
        this.centerPaint.setStrokeWidth(5.0f);
        this.centerPaint.setAlpha(200);

        // Fill paint
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStrokeWidth(1.0f);
        this.fillPaint.setColor(Color.RED);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // Same accent colour as highlightColor, used for the frame lines and for guides that have
        // snapped.
        this.lineColor = context.getResources().getColor(_color);

        // Bounds paint
        int paintStrokeWidth = ImageUtils.dpToPx(context, 2.0f);
        this.boundsPaint = new Paint();
        this.boundsPaint.setAntiAlias(true);
        this.boundsPaint.setStrokeJoin(Paint.Join.ROUND);
        this.boundsPaint.setStrokeCap(Paint.Cap.ROUND);
        this.boundsPaint.setStrokeWidth((float)paintStrokeWidth);
        this.boundsPaint.setStyle(Paint.Style.STROKE);
        this.boundsPaint.setColor(this.lineColor);

        // Background drawable
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cutout_preview_background);
        this.backgroundDrawable = new BitmapDrawable(context.getResources(), bgBitmap);
        Shader.TileMode tileMode = Shader.TileMode.REPEAT;
        // The checker image repeats on both axes instead of being stretched.
        this.backgroundDrawable.setTileModeXY(tileMode, tileMode);
        this.backgroundDrawable.setDither(true);

        // Magnifier drawable
        this.magnifierRadius = ImageUtils.dpToPx(context, 50.0f);
        this.magnifierSize = this.magnifierRadius * 2;
        this.magnifierDrawable = new ShapeDrawable(new RectShape());
        this.magnifierDrawable.setBounds(0, 0, this.magnifierSize, this.magnifierSize);
        this.shaderMatrix.setScale(1.0f, 1.0f);

        // Paths
        this.brushPath = new CutoutPath(null);
        this.penPath = new CutoutPath(null);
        this.transformedPath = new CutoutPath(null);
        this.shapeBasePath = new CutoutPath(null);
        this.lassoPath = new CutoutPath(null);
        this.shapeTransformedPath = new CutoutPath(null);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Used in ACTION_MOVE so small finger jitter does not count as a stroke or a drag.
        this.touchSlop = configuration.getScaledTouchSlop();

        // Handle drawables
        this.firstHandle = res.getDrawable(R.drawable.cutout_handle_delete);
        this.secondHandle = res.getDrawable(R.drawable.cutout_handle_rotate);
        this.thirdHandle = res.getDrawable(R.drawable.cutout_handle_confirm);
        int handleSize = res.getDimensionPixelSize(R.dimen.cutout_handle_size);
        // The handle rects start at the origin. updateHandlePoints moves them by the offset from
        // their centre to the target corner.
        this.firstHandleRect.set(0, 0, handleSize, handleSize);
        this.secondHandleRect.set(0, 0, handleSize, handleSize);
        this.thirdHandleRect.set(0, 0, handleSize, handleSize);
        // One tenth divided by the pixels in one dp, so 0.1 at density 1 and about 0.033 at
        // density 3. updateViewScale then multiplies it by viewScaleX.
        this.scaleFactor /= (float)ImageUtils.dpToPx(context, 1.0f);
    }

    /**
     * Without a bitmap, only DetailView's own drawing shows. Preview mode shows the cut result on
     * the checker background. Otherwise a working copy of the bitmap is painted with every record
     * and the live stroke, composited over the view at low alpha, and decorated with handles, the
     * touch point and the magnifier.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            canvas.setDrawFilter(this.drawFilter);
            if (this.previewMode) {
                this.drawBackground(canvas);
                if (this.previewBitmap != null && !this.previewBitmap.isRecycled()) {
                    // A null source rect stretches the whole preview to bounds.
                    canvas.drawBitmap(this.previewBitmap, (Rect)null, this.bounds, this.previewPaint);
                    canvas.drawPath(this.previewPath, this.redPaint);
                }
            } else {
                try {
                    // A fresh mutable copy every frame, so records are repainted from scratch and
                    // undo takes effect without clearing anything. An OutOfMemoryError here ends
                    // the frame with only what was drawn before.
                    this.resultBitmap = this.bitmap.copy(this.bitmap.getConfig(), true);
                    this.drawCanvas = new Canvas(this.resultBitmap);
                    this.drawCanvas.setDrawFilter(this.drawFilter);

                    for(CutoutData _cutoutData : this.cutoutDataList) {
                        int segment = _cutoutData.getSegment();
                        // Segment 3 erases at the stored width, 1 is a red stroke, 2 is a filled
                        // shape, and 0 is a filled lasso. For shapes, the radius and alpha fields
                        // carry layerX and layerY, and rotation and skew carry scaleX and scaleY,
                        // as commitShape stores them.
                        if (segment == 3) {
                            this.clearPaint.setStrokeWidth(_cutoutData.getPressure());
                            this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.clearPaint);
                        } else if (segment == 1) {
                            this.brushPaint.setColor(Color.RED);
                            this.brushPaint.setAlpha(255);
                            this.brushPaint.setStrokeWidth(_cutoutData.getPressure());
                            this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.brushPaint);
                        } else if (segment == 2) {
                            this.fillPaint.setColor(Color.RED);
                            this.fillPaint.setAlpha(255);
                            // save and restore keep each shape's translate and scale from
                            // affecting the records drawn after it.
                            this.drawCanvas.save();
                            this.drawCanvas.translate(_cutoutData.getRadius(), _cutoutData.getAlpha());
                            this.drawCanvas.scale(_cutoutData.getRotation(), _cutoutData.getSkew());
                            this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.fillPaint);
                            this.drawCanvas.restore();
                        } else if (segment == 0) {
                            this.dashedPaint.setColor(Color.RED);
                            // Lasso records are filled. The live lasso below switches the same
                            // paint back to STROKE.
                            this.dashedPaint.setStyle(Paint.Style.FILL);
                            this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.dashedPaint);
                        }
                    }

                    // Both widths are reset because the record loop left them at the last record's
                    // stored width.
                    if (!this.touchFinished) {
                        this.clearPaint.setStrokeWidth((float)this.paintSize);
                        this.brushPaint.setStrokeWidth((float)this.paintSize);
                        if (this.operateMode == 3) {
                            this.drawCanvas.drawPath(this.penPath, this.clearPaint);
                        } else if (this.operateMode == 1) {
                            this.brushPaint.setColor(this.highlightColor);
                            this.brushPaint.setAlpha(200);
                            this.drawCanvas.drawPath(this.brushPath, this.brushPaint);
                        } else if (this.operateMode == 0) {
                            this.dashedPaint.setColor(this.highlightColor);
                            this.dashedPaint.setStyle(Paint.Style.STROKE);
                            this.drawCanvas.drawPath(this.lassoPath, this.dashedPaint);
                        }
                    }

                    // The pending shape is not saved or restored around its transform. The canvas
                    // is rebuilt on the next frame, so the transform does not carry over.
                    if (this.operateMode == 2 && !this.shapeTransformedPath.isEmpty()) {
                        this.fillPaint.setColor(this.highlightColor);
                        this.fillPaint.setAlpha(200);
                        this.drawCanvas.translate(this.layerX, this.layerY);
                        this.drawCanvas.scale(this.scaleX, this.scaleY);
                        this.transformedPath.reset();
                        this.transformedPath.addPath(this.shapeTransformedPath);
                        this.drawCanvas.drawPath(this.transformedPath, this.fillPaint);
                    }

                    // The working copy is drawn at alpha 100 of 255, about 39%, over the bitmap
                    // DetailView drew, so the red marks read as a tint.
                    int count = canvas.saveLayerAlpha(0.0F, 0.0F, (float)this.measuredWidth, (float)this.measuredHeight, 100);
                    canvas.drawBitmap(this.resultBitmap, (Rect)null, this.bounds, (Paint)null);
                    canvas.restoreToCount(count);
                    this.drawShapeHandles(canvas);
                    this.drawTouchPoint(canvas);
                    // The ring and magnifier show only while a finger is down in a drawing tool,
                    // and not after a two-finger touch cleared showCenter.
                    if (!this.touchFinished && this.operateMode != 2 && this.showCenter) {
                        canvas.drawCircle(this.centerX, this.centerY, (float)this.circleRadius, this.centerPaint);
                        this.drawMagnifier(canvas);
                    }
                } catch (OutOfMemoryError e) {
                }
            }
        }

    }

    /**
     * Returns a copy of the bitmap in which the areas of lasso, brush and shape records are made
     * transparent with clearPaint. Pen records (3) are not drawn. On OutOfMemoryError it logs and
     * returns whatever resultBitmap held before, which may be the previous frame or null.
     */
    public Bitmap getDrawBitmap() {
        try {
            this.resultBitmap = this.bitmap.copy(this.bitmap.getConfig(), true);
            this.drawCanvas = new Canvas(this.resultBitmap);
            this.drawCanvas.setDrawFilter(this.drawFilter);

            for(CutoutData _cutoutData : this.cutoutDataList) {
                int segment = _cutoutData.getSegment();
                if (segment == 1) {
                    this.clearPaint.setStyle(Paint.Style.STROKE);
                    this.clearPaint.setStrokeWidth(_cutoutData.getPressure());
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.clearPaint);
                } else if (segment == 2) {
                    // Shape records are cleared with a filled paint under the same translate and
                    // scale that onDraw uses.
                    this.clearPaint.setStrokeWidth(_cutoutData.getPressure());
                    this.clearPaint.setStyle(Paint.Style.FILL);
                    this.drawCanvas.save();
                    this.drawCanvas.translate(_cutoutData.getRadius(), _cutoutData.getAlpha());
                    this.drawCanvas.scale(_cutoutData.getRotation(), _cutoutData.getSkew());
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.clearPaint);
                    this.drawCanvas.restore();
                } else if (segment == 0) {
                    this.clearPaint.setStrokeWidth(_cutoutData.getPressure());
                    this.clearPaint.setStyle(Paint.Style.FILL);
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.clearPaint);
                }
            }

            // STROKE is restored because onDraw uses clearPaint for the live pen stroke and
            // expects a stroke style.
            this.clearPaint.setStyle(Paint.Style.STROKE);
        } catch (OutOfMemoryError e) {
            Log.e(this.TAG, " e =" + e.getMessage());
        }

        return this.resultBitmap;
    }

    /**
     * Returns a copy of the bitmap with brush and shape records in red, lasso records drawn with
     * dashedPaint, and every other segment (the pen) erased at its stored width. The record loop
     * is the same as in onDraw, without the alpha and style resets. On OutOfMemoryError it logs
     * and returns the previous resultBitmap.
     */
    public Bitmap getEraserBitmap() {
        try {
            this.resultBitmap = this.bitmap.copy(this.bitmap.getConfig(), true);
            this.drawCanvas = new Canvas(this.resultBitmap);
            this.drawCanvas.setDrawFilter(this.drawFilter);

            for(CutoutData _cutoutData : this.cutoutDataList) {
                int segment = _cutoutData.getSegment();
                if (segment == 1) {
                    this.brushPaint.setColor(Color.RED);
                    this.brushPaint.setStrokeWidth(_cutoutData.getPressure());
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.brushPaint);
                } else if (segment == 2) {
                    this.fillPaint.setColor(Color.RED);
                    this.drawCanvas.save();
                    this.drawCanvas.translate(_cutoutData.getRadius(), _cutoutData.getAlpha());
                    this.drawCanvas.scale(_cutoutData.getRotation(), _cutoutData.getSkew());
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.fillPaint);
                    this.drawCanvas.restore();
                } else if (segment == 0) {
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.dashedPaint);
                } else {
                    this.clearPaint.setStrokeWidth(_cutoutData.getPressure());
                    this.drawCanvas.drawPath(_cutoutData.getForegroundPath(), this.clearPaint);
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e(this.TAG, " e=" + e.getMessage());
        }

        return this.resultBitmap;
    }

    /**
     * Shows the area around the working point unmagnified, at view scale, in a square in a top
     * corner. A view-sized image with the picture, the faint records and the ring is tiled through
     * a shader whose translation puts the working point at the square's centre.
     */
    private void drawMagnifier(Canvas canvas) {
        // bitmapMatrix scales bitmap pixels to view pixels, for example 1080/3000 = 0.36. The same
        // matrix then draws the bitmap and the records into the copy.
        if (this.scaledBitmap == null && this.bitmap != null) {
            float scaleX = 1.0f * (float)this.measuredWidth / (float)this.bitmap.getWidth();
            float scaleY = 1.0f * (float)this.measuredHeight / (float)this.bitmap.getHeight();
            this.bitmapMatrix.setScale(scaleX, scaleY);
            this.scaledBitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), this.bitmapMatrix, false);
        }

        // Copied each frame, because the ring and records drawn on it change with every move.
        Bitmap tempBitmap = this.scaledBitmap.copy(this.scaledBitmap.getConfig(), true);
        int width = tempBitmap.getWidth();
        int height = tempBitmap.getHeight();
        Canvas tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawBitmap(this.bitmap, this.bitmapMatrix, (Paint)null);
        tempCanvas.drawBitmap(this.resultBitmap, this.bitmapMatrix, this.overlayPaint);
        tempCanvas.drawCircle(this.centerX, this.centerY, (float)this.circleRadius, this.centerPaint);
        this.magnifierShader = new BitmapShader(tempBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.magnifierDrawable.getPaint().setShader(this.magnifierShader);
        float left = this.centerX;
        float centerY = this.centerY;
        // Keep the touch point centred in the magnifier, clamped at the image edges
        if (left > this.magnifierRadius && left < width - this.magnifierRadius && centerY > this.magnifierRadius && centerY < height - this.magnifierRadius) {
            this.shaderMatrix.setTranslate(this.magnifierRadius - left, this.magnifierRadius - centerY);
        } else if (left < this.magnifierRadius && centerY < this.magnifierRadius) {
            // Top-left corner case: no translation, so the image's own top-left 300×300 shows and
            // the point is no longer centred.
            this.shaderMatrix.setTranslate(0.0F, 0.0F);
        } else if (left < this.magnifierRadius && centerY > height - this.magnifierRadius) {
            // Bottom edge: the translate is the square size minus the height, for example 300 -
            // 1920 = -1620, so the last 300 rows show.
            this.shaderMatrix.setTranslate(0.0F, this.magnifierSize - height);
        } else if (left > width - this.magnifierRadius && centerY < this.magnifierRadius) {
            this.shaderMatrix.setTranslate(this.magnifierSize - width, 0.0F);
        } else if (left > width - this.magnifierRadius && centerY > height - this.magnifierRadius) {
            this.shaderMatrix.setTranslate(this.magnifierSize - width, this.magnifierSize - height);
        } else if (left < this.magnifierRadius) {
            this.shaderMatrix.setTranslate(0.0F, this.magnifierRadius - centerY * 1.0F);
        } else if (centerY < this.magnifierRadius) {
            this.shaderMatrix.setTranslate(this.magnifierRadius - left * 1.0F, 0.0F);
        } else if (centerY > height - this.magnifierRadius) {
            this.shaderMatrix.setTranslate(this.magnifierRadius - left * 1.0F, this.magnifierSize - height);
        } else if (left > width - this.magnifierRadius) {
            this.shaderMatrix.setTranslate(this.magnifierSize - width, this.magnifierRadius - centerY * 1.0F);
        }

        // Example with a 300 px square: a touch at (100, 100) moves the magnifier to the right. A
        // touch at (1000, 100) in a 1080 px wide view moves it back to the left. Touches lower
        // down keep the current side.
        if (left < this.magnifierSize && centerY < this.magnifierSize) {
            this.magnifierOnRight = true;
        } else if (left > width - this.magnifierSize && centerY < this.magnifierSize) {
            this.magnifierOnRight = false;
        }

        if (this.magnifierOnRight) {
            this.magnifierDrawable.setBounds(width - this.magnifierSize, 0, width, this.magnifierSize);
        } else {
            this.magnifierDrawable.setBounds(0, 0, this.magnifierSize, this.magnifierSize);
        }

        // The shader picks up the translation only through its local matrix. Setting shaderMatrix
        // alone does not move the image.
        this.magnifierDrawable.getPaint().getShader().setLocalMatrix(this.shaderMatrix);
        this.magnifierDrawable.draw(canvas);
        // outlinePaint is shared. Its colour, style and width are overwritten here for the white
        // frame around the magnifier.
        this.outlinePaint.setColor(Color.WHITE);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(5.0F);
        if (this.magnifierOnRight) {
            canvas.drawRect((float)(this.measuredWidth - this.magnifierSize), 0.0F, (float)width, (float)this.magnifierSize, this.outlinePaint);
        } else {
            canvas.drawRect(0.0F, 0.0F, (float)this.magnifierSize, (float)this.magnifierSize, this.outlinePaint);
        }
    }

    /**
     * Drawn only when showPoints is set. A filled dot marks the working point when offsetY is not
     * zero, and the stroke ring is drawn a further offsetY below it.
     */
    private void drawTouchPoint(Canvas canvas) {
        if (this.showPoints) {
            if (this.offsetY != 0.0F) {
                this.centerPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(this.centerX, this.centerY, (float)this.pointRadius, this.centerPaint);
            }

            this.centerPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(this.centerX, this.centerY + this.offsetY, (float)this.circleRadius, this.centerPaint);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (this.backgroundDrawable != null) {
            // Width is extended by a fifth, for example 1080 + 216 = 1296, so the tiles cover
            // beyond the right edge.
            this.backgroundDrawable.setBounds(0, 0, this.measuredWidth + this.measuredWidth / 5, this.measuredHeight);
            this.backgroundDrawable.draw(canvas);
        }

    }

    /**
     * Draws the shape's rotated frame, the three handles, the corner dots and the centre guides.
     * It does nothing unless the shape tool has a non-empty shape, handles are shown, and the
     * gesture is not a delete.
     */
    private void drawShapeHandles(Canvas canvas) {
        if (this.operateMode == 2 && (this.shapeMode != 1) && !this.shapeTransformedPath.isEmpty() && this.showHandles) {
            this.boundsPaint.setStyle(Paint.Style.STROKE);
            this.boundsPaint.setColor(this.lineColor);
            // Edges in order: top (top-left to top-right), right, bottom (bottom-right to
            // bottom-left), left.
            canvas.drawLine(this.rotatedPoints[0], this.rotatedPoints[1], this.rotatedPoints[2], this.rotatedPoints[3], this.boundsPaint);
            canvas.drawLine(this.rotatedPoints[2], this.rotatedPoints[3], this.rotatedPoints[6], this.rotatedPoints[7], this.boundsPaint);
            canvas.drawLine(this.rotatedPoints[6], this.rotatedPoints[7], this.rotatedPoints[4], this.rotatedPoints[5], this.boundsPaint);
            canvas.drawLine(this.rotatedPoints[4], this.rotatedPoints[5], this.rotatedPoints[0], this.rotatedPoints[1], this.boundsPaint);
            if (this.firstHandle != null) {
                this.firstHandle.setBounds(this.firstHandleRect);
                this.firstHandle.draw(canvas);
            }

            if (this.secondHandle != null) {
                this.secondHandle.setBounds(this.secondHandleRect);
                this.secondHandle.draw(canvas);
            }

            if (this.thirdHandle != null) {
                this.thirdHandle.setBounds(this.thirdHandleRect);
                this.thirdHandle.draw(canvas);
            }

            // Corner dots show only under 5 degrees of rotation. updateTouchState accepts a corner
            // grab only under 3 degrees.
            if (Math.abs(this.rotation) < 5.0F) {
                this.boundsPaint.setStyle(Paint.Style.FILL);
                this.boundsPaint.setColor(Color.WHITE);
                canvas.drawCircle(this.cornerGeometry.getCornerBounds0().centerX(), this.cornerGeometry.getCornerBounds0().centerY(), this.cornerGeometry.getCornerSize(), this.boundsPaint);
                canvas.drawCircle(this.cornerGeometry.getCornerBounds1().centerX(), this.cornerGeometry.getCornerBounds1().centerY(), this.cornerGeometry.getCornerSize(), this.boundsPaint);
                canvas.drawCircle(this.cornerGeometry.getCornerBounds2().centerX(), this.cornerGeometry.getCornerBounds2().centerY(), this.cornerGeometry.getCornerSize(), this.boundsPaint);
                canvas.drawCircle(this.cornerGeometry.getCornerBounds3().centerX(), this.cornerGeometry.getCornerBounds3().centerY(), this.cornerGeometry.getCornerSize(), this.boundsPaint);
                // While a corner or the rotate handle is held, lines through the frame's centre
                // help line up the stretch.
                if (!this.touchFinished && this.handleTouched) {
                    this.drawCrossLines(canvas);
                }
            }

            // While the body is dragged, the view's centre lines are drawn, and each turns the
            // accent colour when the shape's centre is within 3 px of it.
            if (this.moved && !this.handleTouched) {
                if (this.snapToCenterX) {
                    this.guidePaint.setColor(this.lineColor);
                } else {
                    this.guidePaint.setColor(Color.WHITE);
                }

                canvas.drawLine((float)(this.measuredWidth / 2), 0.0F, (float)(this.measuredWidth / 2), (float)this.measuredHeight, this.guidePaint);
                if (this.snapToCenterY) {
                    this.guidePaint.setColor(this.lineColor);
                } else {
                    this.guidePaint.setColor(Color.WHITE);
                }

                canvas.drawLine(0.0F, (float)(this.measuredHeight / 2), (float)this.measuredWidth, (float)(this.measuredHeight / 2), this.guidePaint);
            }
        }

    }

    /**
     * Draws two guide lines between points CornerGeometry derived from scaledPoints, pairing 0
     * with 2 and 1 with 3.
     */
    private void drawCrossLines(Canvas canvas) {
        this.guidePaint.setColor(Color.WHITE);
        canvas.drawLine(this.cornerGeometry.getEdgeMidpoint0().getPointX(), this.cornerGeometry.getEdgeMidpoint0().getPointY(), this.cornerGeometry.getEdgeMidpoint2().getPointX(), this.cornerGeometry.getEdgeMidpoint2().getPointY(), this.guidePaint);
        canvas.drawLine(this.cornerGeometry.getEdgeMidpoint1().getPointX(), this.cornerGeometry.getEdgeMidpoint1().getPointY(), this.cornerGeometry.getEdgeMidpoint3().getPointX(), this.cornerGeometry.getEdgeMidpoint3().getPointY(), this.guidePaint);
    }

    /**
     * In draw mode, events go straight to this view's onTouchEvent and never reach child views or
     * listeners through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.drawMode ? this.onTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }

    /**
     * A gesture is handled only outside preview, and only with one finger unless the shape tool is
     * active. Other touches are consumed and hide the centre ring. Each handled event updates the
     * working point, is passed to processTouch or to a shape transform, and ends with a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.previewMode && (event.getPointerCount() != 2 || this.operateMode == 2)) {
            if (!this.drawMode) {
                return super.onTouchEvent(event);
            } else {
                this.showCenter = true;
                // All later reads use this copy of the event.
                MotionEvent motionEvent = MotionEvent.obtain(event);
                switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        this.touchFinished = false;
                        this.moved = false;
                        this.currentPath = new CutoutPath(null);
                        this.downX = motionEvent.getX();
                        // The working point is offset from the finger by offsetY so it is not
                        // hidden under the fingertip.
                        this.downY = motionEvent.getY() + this.offsetY;
                        this.centerX = this.downX;
                        this.centerY = this.downY;
                        this.rotateStartX = this.downX;
                        this.lastDragX = this.downX;
                        this.rotateStartY = this.downY;
                        this.lastDragY = this.downY;
                        // For the shape tool, this down event picks shapeMode through
                        // updateTouchState.
                        this.processTouch(motionEvent, this.downX, this.downY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.moved = false;
                        this.touchFinished = true;
                        this.snapToCenterX = false;
                        this.snapToCenterY = false;
                        this.lastPinchProgress = 0.0F;
                        float upX = motionEvent.getX();
                        float upY = motionEvent.getY() + this.offsetY;
                        this.rotateStartX = upX;
                        this.rotateStartY = upY;
                        // The frame centre at lift becomes the anchor that rotation and stretching
                        // use to re-place the shape in the next gesture.
                        this.dragStartCenterX = this.cropRect.centerX();
                        this.dragStartCenterY = this.cropRect.centerY();
                        this.processTouch(motionEvent, upX, upY);
                        // After a rotate-handle or pinch gesture, the handles are shown again.
                        if (this.shapeMode == 3 || this.shapeMode == 2) {
                            this.showHandles = true;
                        }

                        // A corner drag stretched shapeTransformedPath directly. Copying it into
                        // the base keeps the stretch once applyRotationAndScale rebuilds from the
                        // base.
                        if (this.cornerTouched) {
                            this.shapeBasePath.reset();
                            this.shapeBasePath.addPath(this.shapeTransformedPath);
                        }

                        // The next gesture starts as a body move unless its down event lands on a
                        // handle, a corner or outside.
                        this.shapeMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.centerX = motionEvent.getX();
                        this.centerY = motionEvent.getY() + this.offsetY;
                        int dx = (int)(this.centerX - this.downX);
                        int dy = (int)(this.centerY - this.downY);
                        // Example: with a slop of 8 px, a finger 5 px from its down point on both
                        // axes counts as not moved and nothing is processed.
                        this.moved = Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop;
                        if (this.moved) {
                            if (motionEvent.getPointerCount() == 2 && this.shapeMode == 2) {
                                float currentDistance = this.pointerDistance(motionEvent);
                                // Example: fingers 30 px further apart on a 1080 px wide view add
                                // 30×8/1080/2 ≈ 0.111 to pinchProgress.
                                float delta = (currentDistance - this.lastPinchDistance) * 8.0F;
                                this.pinchProgress += delta / (float)this.measuredWidth / 2.0F;
                                this.applyRotationAndScale(motionEvent, true);
                                this.lastPinchDistance = currentDistance;
                                break;
                            }

                            if (this.shapeMode == 3) {
                                // For the rotate handle, pinchProgress is taken from
                                // ImageUtils.distanceRatio of the frame centre, the rotate start
                                // point and the current point, and rotation follows the angle
                                // around the frame centre.
                                this.pinchProgress = ImageUtils.distanceRatio(this.cropRect.centerX(), this.cropRect.centerY(), this.rotateStartX, this.rotateStartY, this.centerX, this.centerY);
                                this.applyRotationAndScale(motionEvent, false);
                                break;
                            }

                            float scale;
                            boolean condition;
                            if (this.shapeMode != 5 && this.shapeMode != 7) {
                                if (this.shapeMode != 6 && this.shapeMode != 8) {
                                    this.processTouch(motionEvent, this.centerX, this.centerY);
                                    break;
                                }

                                // Vertical stretch: each move event scales by 2% regardless of
                                // distance. Mode 6 grows when the finger moves up and mode 8 when
                                // it moves down; otherwise the shape shrinks to 98%.
                                float deltaY = this.centerY - this.lastDragY;
                                scale = 0.98F;
                                if (this.shapeMode == 6) {
                                    condition = deltaY < 0.0F;
                                } else {
                                    condition = !(deltaY < 0.0F);
                                }

                                if (condition) {
                                    scale = 1.02F;
                                }

                                this.tempMatrix.reset();
                                this.tempMatrix.setScale(1.0F, scale, this.shapeBounds.centerX(), this.shapeBounds.centerY());
                                this.shapeTransformedPath.transform(this.tempMatrix);
                                this.shapeTransformedPath.computeBounds(this.shapeBounds, true);
                                // The shape is re-placed from the anchored frame centre.
                                // Subtracting scaledLeft and scaledTop undoes the offset that
                                // setCropCenter adds back.
                                this.processTouch(motionEvent, this.dragStartCenterX - this.scaledLeft, this.dragStartCenterY - this.scaledTop);
                                this.lastDragY = this.centerY;
                                break;
                            }

                            // Horizontal stretch: mode 5 grows when the finger moves left and mode
                            // 7 when it moves right.
                            float deltaX = this.centerX - this.lastDragX;
                            scale = 0.98F;
                            if (this.shapeMode == 5) {
                                condition = deltaX < 0.0F;
                            } else {
                                condition = !(deltaX < 0.0F);
                            }

                            if (condition) {
                                scale = 1.02F;
                            }

                            this.tempMatrix.reset();
                            this.tempMatrix.setScale(scale, 1.0F, this.shapeBounds.centerX(), this.shapeBounds.centerY());
                            this.shapeTransformedPath.transform(this.tempMatrix);
                            this.shapeTransformedPath.computeBounds(this.shapeBounds, true);
                            this.processTouch(motionEvent, this.dragStartCenterX - this.scaledLeft, this.dragStartCenterY - this.scaledTop);
                            this.lastDragX = this.centerX;
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    default:
                        break;
                    // A second finger turns the gesture into a pinch unless a corner stretch is
                    // already in progress. The starting spacing is recorded so the first pinch
                    // step starts from it.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        boolean _isRotationMode;
                        if (this.shapeMode != 6 && this.shapeMode != 8 && this.shapeMode != 5 && this.shapeMode != 7) {
                            _isRotationMode = false;
                        } else {
                            _isRotationMode = true;
                        }

                        if (motionEvent.getPointerCount() == 2 && !_isRotationMode) {
                            this.shapeMode = 2;
                            this.lastPinchDistance = this.pointerDistance(motionEvent);
                        }
                }

                // Every handled event redraws, because the working point moves even when no path
                // changes.
                this.invalidate();
                return true;
            }
        } else {
            this.showCenter = false;
            return true;
        }
    }

    /**
     * Grows the touched extent to include the point. Coordinates are in view pixels.
     */
    private void expandBounds(float x, float y) {
        this.boundsMinX = Math.min(x, this.boundsMinX);
        this.boundsMinY = Math.min(y, this.boundsMinY);
        this.boundsMaxY = Math.max(y, this.boundsMaxY);
        this.boundsMaxX = Math.max(x, this.boundsMaxX);
    }

    /**
     * Extends the touched extent to cover the rectangle. A null rectangle leaves it unchanged.
     */
    private void setBoundsLimit(RectF rect) {
        if (rect != null) {
            this.boundsMinX = Math.min(this.boundsMinX, rect.left);
            this.boundsMaxX = Math.max(this.boundsMaxX, rect.right);
            this.boundsMinY = Math.min(this.boundsMinY, rect.top);
            this.boundsMaxY = Math.max(this.boundsMaxY, rect.bottom);
        }
    }

    public void setShowPoint(boolean visibility) {
        this.showPoints = visibility;
    }

    public void setBitmapRadio(float radio) {
        this.aspectRatio = radio;
    }

    public int getSaveType() {
        return this.saveType;
    }

    public void setSaveType(int type) {
        this.saveType = type;
    }

    public void setPreviewBitmap(Bitmap _previewBitmap) {
        this.previewBitmap = _previewBitmap;
        this.invalidate();
    }

    public void setCutoutPreview(boolean previewed) {
        this.previewMode = previewed;
        this.invalidate();
    }

    public void setDrawMode(boolean drawable) {
        this.drawMode = drawable;
    }

    /**
     * A new size makes bounds fill the view and drops the magnifier's cached image. With a bitmap
     * present, updateViewScale then rescales the brush and dashes and recentres the working point.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.measuredWidth = w;
        this.measuredHeight = h;
        this.scaledBitmap = null;
        if (this.bitmap != null) {
            this.bounds = new RectF(0.0F, 0.0F, (float)this.measuredWidth, (float)this.measuredHeight);
            this.updateViewScale(true);
        }

    }

    /**
     * Rotates the shape by the change in angle around the frame centre and scales it uniformly by
     * the change in pinchProgress, then re-places it at the anchored centre. rotateOnly is true
     * for a pinch and false for the rotate handle.
     */
    private void applyRotationAndScale(MotionEvent event, boolean rotateOnly) {
        float radius = ImageUtils.angleBetween(this.cropRect.centerX(), this.cropRect.centerY(), this.rotateStartX, this.rotateStartY, this.centerX, this.centerY);
        float _radius = radius % 360.0F;
        float _deltaAngle = _radius - this.lastAngle;
        // A change of 9 or more in one event, for example -356 when the angle goes from 358 to 2,
        // is skipped. lastAngle still moves on, so the next small step applies normally.
        if (_deltaAngle != 0.0F && Math.abs(_deltaAngle) < 9.0F) {
            this.rotation = (this.rotation + _deltaAngle) % 360.0F;
            // Snaps to exactly 0 when the total rotation is within 5 degrees and the current angle
            // is within 10.
            if (Math.abs(this.rotation) < 5.0F && Math.abs(_radius) < 10.0F) {
                this.rotation = 0.0F;
            }

            // Rebuilt from the base each time and rotated by the full angle, so steps do not pile
            // up on an already rotated path.
            this.shapeTransformedPath.reset();
            this.shapeTransformedPath.addPath(this.shapeBasePath);
            this.tempMatrix.reset();
            this.tempMatrix.setRotate(this.rotation, this.shapeBounds.centerX(), this.shapeBounds.centerY());
            this.shapeTransformedPath.transform(this.tempMatrix);
        }

        this.lastAngle = _radius;
        // The first step of a gesture seeds the baseline, so the scale does not jump by the whole
        // accumulated pinchProgress.
        if (this.lastPinchProgress == 0.0F) {
            this.lastPinchProgress = this.pinchProgress;
        }

        // Example: a pinch step of 0.111 with viewScaleX 2.78 adds 0.111×2.78×5 ≈ 1.54 to both
        // scales. The rotate handle uses 10 instead of 5.
        float sum = rotateOnly ? (this.pinchProgress - this.lastPinchProgress) * this.viewScaleX * 5.0F : (this.pinchProgress - this.lastPinchProgress) * this.viewScaleX * 10.0F;
        this.scaleX += sum;
        this.scaleY += sum;
        if (this.scaleX < 1.0F) {
            this.scaleX = 1.0F;
        }

        if (this.scaleY < 1.0F) {
            this.scaleY = 1.0F;
        }

        this.lastPinchProgress = this.pinchProgress;
        this.processTouch(event, this.dragStartCenterX - this.scaledLeft, this.dragStartCenterY - this.scaledTop);
    }

    /**
     * Maps a view point to bitmap pixels and updates the current tool. Down starts the paths, move
     * extends them, and up turns them into a record. For the shape tool, down and move go to
     * updateTouchState instead. Nothing happens until a bitmap is set and the view has a size.
     */
    private void processTouch(MotionEvent event, float x, float y) {
        if (this.bitmap != null && this.measuredWidth != 0 && this.measuredHeight != 0) {
            this.scaleMatrix.reset();
            float[] points = new float[]{x, y};
            // Example: a 3000×4000 bitmap in a 1080×1440 view maps (540, 720) to (1500, 2000).
            // With bounds at the origin, as onSizeChanged sets them, the translate that follows is
            // zero.
            this.viewScaleX = (float)this.bitmap.getWidth() * 1.0F / (float)this.measuredWidth;
            this.viewScaleY = (float)this.bitmap.getHeight() * 1.0F / (float)this.measuredHeight;
            this.scaleMatrix.postScale(this.viewScaleX, this.viewScaleY);
            RectF _bounds = new RectF();
            this.scaleMatrix.mapRect(_bounds, this.bounds);
            this.scaleMatrix.postTranslate(-_bounds.left, -_bounds.top);
            this.scaleMatrix.mapPoints(points);
            float mappedX = points[0];
            float mappedY = points[1];
            // Only lasso and brush touches grow the extent, in view pixels. Shapes add theirs in
            // commitShape, and pen strokes add nothing.
            if (this.operateMode != 2 && this.operateMode != 3) {
                this.expandBounds(x, y);
            }

            // The action is compared unmasked. Pointer down and up events carry a pointer index in
            // the action and match no case.
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.currentPath = new CutoutPath(null);
                    if (this.operateMode == 3) {
                        this.penPath.moveTo(mappedX, mappedY);
                    } else if (this.operateMode == 1) {
                        this.untouched = false;
                        this.brushPath.moveTo(mappedX, mappedY);
                    } else if (this.operateMode == 2) {
                        // The shape tool records where the grab started for the snap check and
                        // leaves the live paths alone.
                        this.lastTouchX = this.downX;
                        this.lastTouchY = this.downY;
                        this.updateTouchState(mappedX, mappedY, true, (int)x, (int)y);
                    } else if (this.operateMode == 0) {
                        this.untouched = false;
                        this.lassoPath.moveTo(mappedX, mappedY);
                    }

                    this.currentPath.moveTo(mappedX, mappedY);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lasso closes its path and stores width 1 because it is filled. Strokes store
                    // the current paintSize. The extent goes into the record as cursorX = minX,
                    // cursorY = maxX, lastY = minY, lastX = maxY.
                    if (this.operateMode != 2) {
                        CutoutData _cutoutData = new CutoutData();
                        if (this.operateMode == 0) {
                            this.lassoPath.close();
                            this.currentPath.close();
                            _cutoutData.setPressure(1.0F);
                        } else {
                            _cutoutData.setPressure((float)this.paintSize);
                        }

                        _cutoutData.setSegment(this.operateMode);
                        _cutoutData.setForegroundPath(this.currentPath);
                        _cutoutData.setCursorX(this.boundsMinX);
                        _cutoutData.setCursorY(this.boundsMaxX);
                        _cutoutData.setLastY(this.boundsMinY);
                        _cutoutData.setLastX(this.boundsMaxY);
                        this.cutoutDataList.add(_cutoutData);
                        this.displayList.add(_cutoutData);
                        this.brushPath.reset();
                        this.penPath.reset();
                        this.lassoPath.reset();
                        // After an undo, displayList is longer than the applied list. Example:
                        // five records and two undos leave 3 and 5, and a new stroke makes 4 and
                        // 6. displayList is then cut back to the 4 applied records, so redo has
                        // nothing left.
                        if (this.displayList.size() != this.cutoutDataList.size()) {
                            this.displayList.clear();
                            this.displayList.addAll(this.cutoutDataList);
                        }

                        // Everything is applied, so state 2 is reported with no redo steps left.
                        this.savedIndex = this.displayList.size();
                        this.savedState = 2;
                        if (this.listener != null) {
                            this.listener.onProgressChanged2(2, this.savedIndex, this.displayList.size() - this.savedIndex);
                        }

                        // Up returns here for every tool except the shape tool, which has nothing
                        // to record on lift.
                        return;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.operateMode == 3) {
                        this.penPath.lineTo(mappedX, mappedY);
                    } else if (this.operateMode == 1) {
                        this.brushPath.lineTo(mappedX, mappedY);
                    } else if (this.operateMode == 2) {
                        this.updateTouchState(mappedX, mappedY, false, (int)x, (int)y);
                    } else if (this.operateMode == 0) {
                        this.lassoPath.lineTo(mappedX, mappedY);
                    }

                    this.currentPath.lineTo(mappedX, mappedY);
            }

        }
    }

    /**
     * Rotates the frame corners about the frame centre and pulls them halfway in. It then centres
     * each handle box on its corner (truncated to whole pixels) and gives both point sets to
     * CornerGeometry for the corner hit boxes and guide points.
     */
    private void updateHandlePoints() {
        this.tempMatrix.reset();
        this.tempMatrix.setRotate(this.rotation, this.cropRect.centerX(), this.cropRect.centerY());
        this.tempMatrix.mapPoints(this.rotatedPoints, this.basePoints);
        this.tempMatrix.setScale(0.5F, 0.5F, this.cropRect.centerX(), this.cropRect.centerY());
        this.tempMatrix.mapPoints(this.scaledPoints, this.rotatedPoints);
        int dx = (int)this.rotatedPoints[0] - this.firstHandleRect.centerX();
        int dy = (int)this.rotatedPoints[1] - this.firstHandleRect.centerY();
        this.firstHandleRect.offset(dx, dy);
        dx = (int)this.rotatedPoints[6] - this.secondHandleRect.centerX();
        dy = (int)this.rotatedPoints[7] - this.secondHandleRect.centerY();
        this.secondHandleRect.offset(dx, dy);
        dx = (int)this.rotatedPoints[2] - this.thirdHandleRect.centerX();
        dy = (int)this.rotatedPoints[3] - this.thirdHandleRect.centerY();
        this.thirdHandleRect.offset(dx, dy);
        this.cornerGeometry.updateCornerBounds(this.rotatedPoints);
        this.cornerGeometry.updateEdgeMidpoints(this.scaledPoints);
    }

    /**
     * resetFlag true, on down, hit-tests the working point to pick shapeMode, in this order:
     * corners, delete, rotate, confirm, body, outside. Every call then shows or hides the handles
     * and runs delete or confirm. Moves with a finger down re-place the shape at the working
     * point, with snapping to the view's centre lines.
     */
    private void updateTouchState(float mappedX, float mappedY, boolean resetFlag, int viewX, int viewY) {
        if (resetFlag) {
            this.cornerTouched = false;
            // Corner handles only react while the shape is (almost) unrotated
            boolean _condition = Math.abs(this.rotation) < 3.0F;
            // Hit tests subtract offsetY from the working point before comparing it with the
            // corner, handle and frame boxes.
            if (this.cornerGeometry.getCornerBounds0().contains((float)viewX, (float)viewY - this.offsetY) && _condition) {
                this.shapeMode = 5;
                this.handleTouched = true;
                this.cornerTouched = true;
            } else if (this.cornerGeometry.getCornerBounds1().contains((float)viewX, (float)viewY - this.offsetY) && _condition) {
                this.shapeMode = 6;
                this.handleTouched = true;
                this.cornerTouched = true;
            } else if (this.cornerGeometry.getCornerBounds2().contains((float)viewX, (float)viewY - this.offsetY) && _condition) {
                this.shapeMode = 7;
                this.handleTouched = true;
                this.cornerTouched = true;
            } else if (this.cornerGeometry.getCornerBounds3().contains((float)viewX, (float)viewY - this.offsetY) && _condition) {
                this.shapeMode = 8;
                this.handleTouched = true;
                this.cornerTouched = true;
            } else if (this.firstHandleRect.contains(viewX, (int)((float)viewY - this.offsetY))) {
                this.shapeMode = 1;
                this.handleTouched = false;
            } else if (this.secondHandleRect.contains(viewX, (int)((float)viewY - this.offsetY))) {
                this.shapeMode = 3;
                this.handleTouched = true;
            } else if (this.thirdHandleRect.contains(viewX, (int)((float)viewY - this.offsetY))) {
                this.shapeMode = 4;
                this.handleTouched = false;
            } else if (this.cropRect.contains((float)viewX, (float)viewY - this.offsetY)) {
                this.shapeMode = 0;
                this.handleTouched = false;
                // Stored in bitmap pixels, so it can be subtracted from the mapped point directly
                // and divided back into view pixels for the frame.
                this.shiftX = this.centerX - this.cropRect.centerX();
                this.shiftX *= this.viewScaleX;
                this.shiftY = this.centerY - this.cropRect.centerY();
                this.shiftY *= this.viewScaleY;
            } else {
                this.handleTouched = false;
                this.shapeMode = 9;
            }
        }

        int mode = this.shapeMode;
        if (mode == 9) {
            this.showHandles = false;
        } else {
            this.showHandles = true;
        }

        // Delete empties both shape paths and reports tool -1. Confirm commits. Both run on every
        // call while the mode holds, and a repeated confirm finds an empty path and does nothing.
        if (mode == 1) {
            this.shapeBasePath.reset();
            this.shapeTransformedPath.reset();
            if (this.listener != null) {
                this.listener.onToolSelected(-1);
            }
        } else if (mode == 4) {
            this.commitShape();
        }

        if (!resetFlag && !this.touchFinished) {
            mode = this.shapeMode;
            if (mode != 9) {
                // The grab offset is kept only for a body drag. Handles and corners place the
                // shape exactly at the given point.
                if (mode != 0) {
                    this.shiftX = 0.0F;
                    this.shiftY = 0.0F;
                }

                if (mode != 3 && mode != 2) {
                    // Snap to the view centre lines while the finger barely moves
                    float _centerX = this.cropRect.centerX() - (float)(this.measuredWidth / 2);
                    float _centerY = this.cropRect.centerY() - (float)(this.measuredHeight / 2);
                    this.snapToCenterX = Math.abs(_centerX) < 3.0F;
                    this.snapToCenterY = Math.abs(_centerY) < 3.0F;
                    float _deltaX = Math.abs((float)viewX - this.lastTouchX);
                    float _deltaY = Math.abs((float)viewY - this.lastTouchY);
                    if (this.snapToCenterX && _deltaX < 3.0F) {
                        this.shouldRedraw = false;
                    }

                    if (this.snapToCenterY && _deltaY < 3.0F) {
                        this.shouldRedraw = false;
                    }

                    // This runs after the two checks above. Any clear movement, no snap at all, or
                    // a held handle sets redraw back on.
                    if (!this.snapToCenterX && !this.snapToCenterY || _deltaX > 3.0F || _deltaY > 3.0F || this.handleTouched) {
                        this.shouldRedraw = true;
                    }
                } else {
                    this.shouldRedraw = true;
                }

                if (this.shouldRedraw) {
                    // Example: bounds left 0 and width 10 at scale 27 give a 270 px wide shape. A
                    // mapped finger at 1500 with no shift puts layerX at 1500 - 135 = 1365, so the
                    // shape spans 1365 to 1635.
                    this.layerX = mappedX - (this.shapeBounds.width() + this.shapeBounds.left) * this.scaleX / 2.0F - this.shiftX;
                    this.layerY = mappedY - (this.shapeBounds.height() + this.shapeBounds.top) * this.scaleY / 2.0F - this.shiftY;
                    this.setCropCenter((int)((float)viewX - this.shiftX / this.viewScaleX), (int)((float)viewY - this.shiftY / this.viewScaleY));
                }

                // Updated even when the shape stayed put, so the 3 px test compares consecutive
                // events.
                this.lastTouchX = (float)viewX;
                this.lastTouchY = (float)viewY;
            }
        }

    }

    /**
     * Resets the working point to the view centre and empties the touched extent. With keepValue,
     * it also sets the brush width and dash pattern in bitmap pixels, so strokes look the same
     * size on screen at any bitmap resolution. It reads the bitmap directly, so a bitmap must be
     * set.
     */
    private void updateViewScale(boolean keepValue) {
        this.scaleMatrix.reset();
        float scaleX = (float)this.bitmap.getWidth() * 1.0F / (float)this.measuredWidth;
        float scaleY = (float)this.bitmap.getHeight() * 1.0F / (float)this.measuredHeight;
        this.scaleMatrix.postScale(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        RectF matrixBounds = new RectF();
        matrix.mapRect(matrixBounds, this.bounds);
        matrix.postTranslate(-matrixBounds.left, -matrixBounds.top);
        if (keepValue) {
            // Example: 10 dp at density 3 is 30 px, times 2.78 gives 83 bitmap pixels.
            this.paintSize = (int)((float)ImageUtils.dpToPx(this.context, (float)this.paintSizeRaw) * scaleX);
            this.dashWidth = (int)((float)this.getResources().getDimensionPixelSize(R.dimen.cutout_dash_width) * scaleX);
            // Intervals are truncated to whole pixels: 20 × 2.78 = 55.6 becomes 55.
            float[] intervals = new float[]{(float)((int)(20.0F * scaleX)), (float)((int)(20.0F * scaleX))};
            this.dashEffect = new DashPathEffect(intervals, 0.0F);
            this.dashedPaint.setPathEffect(this.dashEffect);
            this.dashedPaint.setStrokeWidth((float)this.dashWidth);
            this.scaleFactor *= this.viewScaleX;
        }

        this.centerX = this.measuredWidth / 2;
        this.centerY = this.measuredHeight / 2;
        // Min at the view size and max at 0 is an inverted extent, so the first touch sets all
        // four values.
        this.boundsMinX = (float)this.measuredWidth;
        this.boundsMinY = (float)this.measuredHeight;
        this.boundsMaxX = 0.0F;
        this.boundsMaxY = 0.0F;
        this.invalidate();
    }

    /**
     * Starts a new shape centred in the view, unrotated, at nine times the view scale. A 20-unit
     * wide path makes a frame 9 × 20 = 180 view pixels wide plus padding. It reads the bitmap
     * directly, so a bitmap must be set and the view measured.
     */
    public void setShapePath(Path shapePath) {
        this.showHandles = true;
        this.pinchProgress = 0.0F;
        this.rotation = 0.0F;
        this.lastAngle = 0.0F;
        this.shapeMode = 0;
        this.shapeBasePath.reset();
        this.shapeBasePath.addPath(shapePath);
        this.shapeBasePath.computeBounds(this.shapeBounds, true);
        this.shapeTransformedPath.reset();
        this.shapeTransformedPath.addPath(this.shapeBasePath);
        this.viewScaleX = (float)this.bitmap.getWidth() * 1.0F / (float)this.measuredWidth;
        this.viewScaleY = (float)this.bitmap.getHeight() * 1.0F / (float)this.measuredHeight;
        this.scaleX = this.viewScaleX * 9.0F;
        this.scaleY = this.viewScaleY * 9.0F;
        // Places the centre of the scaled path's bounds at the bitmap's centre, using the same
        // formula as updateTouchState.
        this.layerX = (float)(this.bitmap.getWidth() / 2) - (this.shapeBounds.width() + this.shapeBounds.left) * this.scaleX / 2.0F;
        this.layerY = (float)(this.bitmap.getHeight() / 2) - (this.shapeBounds.height() + this.shapeBounds.top) * this.scaleY / 2.0F;
        int _centerX = this.measuredWidth / 2;
        int _centerY = this.measuredHeight / 2;
        // Rotation and drag anchors start at the view centre, where the frame is placed.
        this.rotateStartX = (float)_centerX;
        this.rotateStartY = (float)_centerY;
        this.dragStartCenterX = (float)_centerX;
        this.dragStartCenterY = (float)_centerY;
        this.setCropCenter(_centerX, _centerY);
        this.invalidate();
    }

    public float getOffset() {
        return this.offsetY;
    }

    public void setOffset(float offsetY) {
        this.offsetY = offsetY;
        this.invalidate();
    }

    /**
     * Sets the shape's frame around a centre in view pixels and moves the handles and corners with
     * it. The half extents are the bounds times scale over view scale over 2. Example: width 20
     * with scaleX = 9 × viewScaleX gives 20 × 4.5 = 90, so the frame is 2 × 90 + 2 × 20 = 220 px
     * wide.
     */
    private void setCropCenter(int centerX, int centerY) {
        float _scaleX = this.scaleX / this.viewScaleX / 2.0F;
        float _scaleY = this.scaleY / this.viewScaleY / 2.0F;
        float mappedWidth = this.shapeBounds.width() * _scaleX;
        float mappedHeight = this.shapeBounds.height() * _scaleY;
        this.scaledLeft = this.shapeBounds.left * _scaleX;
        this.scaledTop = this.shapeBounds.top * _scaleY;
        // scaledLeft and scaledTop shift both sides, so a path whose bounds do not start at 0
        // moves the frame by that offset. Each edge is truncated to a whole pixel.
        float left = (float)((int)((float)centerX - mappedWidth + this.scaledLeft - (float)this.handleTouchSize));
        float top = (float)((int)((float)centerY - mappedHeight + this.scaledTop - (float)this.handleTouchSize));
        float right = (float)((int)((float)centerX + mappedWidth + this.scaledLeft + (float)this.handleTouchSize));
        float bottom = (float)((int)((float)centerY + mappedHeight + this.scaledTop + (float)this.handleTouchSize));
        this.cropRect.set(left, top, right, bottom);
        // Corners in the order top-left, top-right, bottom-left, bottom-right, the layout that
        // updateHandlePoints and drawShapeHandles index into.
        this.basePoints[0] = left;
        this.basePoints[1] = top;
        this.basePoints[2] = right;
        this.basePoints[3] = top;
        this.basePoints[4] = left;
        this.basePoints[5] = bottom;
        this.basePoints[6] = right;
        this.basePoints[7] = bottom;
        this.updateHandlePoints();
    }

    /**
     * Returns the touched extent padded by 10 dp on each side, in view pixels, as expandBounds,
     * commitShape and setCutoutParameter set it. Before any touch the extent is inverted, so the
     * result has left greater than right.
     */
    public RectF getCropRectFScale() {
        RectF _cropRectScale = new RectF();
        int padding = ImageUtils.dpToPx(context, 10.0F);
        _cropRectScale.set((float)((int)(this.boundsMinX - (float)padding)), (float)((int)(this.boundsMinY - (float)padding)), (float)((int)(this.boundsMaxX + (float)padding)), (float)((int)this.boundsMaxY + padding));
        return _cropRectScale;
    }

    public float getBitmapRadio() {
        return this.aspectRatio;
    }

    public void setCutoutViewListener(DetailView.DetailPreviewListener _listener) {
        this.listener = _listener;
    }

    public void setUp(boolean touchFinished) {
        this.touchFinished = touchFinished;
    }

    public void setSaveName(String createName) {
        this.saveName = createName;
    }

    public void setSave(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    public String getSaveName() {
        return this.saveName;
    }

    /**
     * Restores a session saved by buildCutoutParameter. Records are appended, not replaced, so it
     * expects a view with no records yet. savedIndex becomes the applied count, and history
     * entries beyond it remain available to redo. A null parameter does nothing.
     */
    public void setCutoutParameter(CutoutParameter parameter) {
        if (parameter != null) {
            if (parameter.getUndoPoints() != null && parameter.getUndoPoints().size() > 0) {
                this.displayList.addAll(parameter.getUndoPoints());
            }

            if (parameter.getPoints() != null && parameter.getPoints().size() > 0) {
                this.cutoutDataList.addAll(parameter.getPoints());
            }

            // The extent travels in the zoom, smoothing, edgeSoftness and feather fields. offsetY
            // travels in strokeWidth, the tool in imageWidth and the history state in imageHeight.
            this.boundsMaxY = parameter.getZoom();
            this.boundsMinY = parameter.getSmoothing();
            this.boundsMaxX = parameter.getEdgeSoftness();
            this.boundsMinX = parameter.getFeather();
            this.offsetY = parameter.getStrokeWidth();
            this.operateMode = parameter.getImageWidth();
            this.savedState = parameter.getImageHeight();
            this.savedIndex = this.cutoutDataList.size();
            this.invalidate();
        }

    }

    /**
     * The session as a parameter, read back by setCutoutParameter into the same fields: the
     * records, the crop extent, the offset, the operate mode and the history state.
     */
    public CutoutParameter buildCutoutParameter(String maskPath, String name, boolean autoDetect, boolean showGuide) {
        CutoutParameter parameter = new CutoutParameter();
        // Both lists are copied into new lists, so later edits to the view's lists do not change
        // the parameter. The records themselves are shared.
        parameter.setPoints(new ArrayList<>(this.cutoutDataList));
        parameter.setUndoPoints(new ArrayList<>(this.displayList));
        parameter.setZoom(this.boundsMaxY);
        parameter.setSmoothing(this.boundsMinY);
        parameter.setEdgeSoftness(this.boundsMaxX);
        parameter.setFeather(this.boundsMinX);
        parameter.setStrokeWidth(this.offsetY);
        parameter.setImageWidth(this.operateMode);
        parameter.setImageHeight(this.savedState);
        parameter.setLabel(maskPath != null ? maskPath : name);
        parameter.setAutoDetect(autoDetect);
        parameter.setShowGuide(showGuide);
        return parameter;
    }

    /** The tiled ground drawn behind the picture. */
    public void updateBackground(Bitmap bgBitmap, boolean transparent) {
        this.backgroundDrawable = new BitmapDrawable(this.context.getResources(), bgBitmap);
        this.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.invalidate();
    }

    /**
     * Sets the brush width from dp: the ring uses the screen pixel size, and the paints use that
     * size times the bitmap-to-view scale once both are known. Example: 20 dp at density 3 is 60
     * px, the ring radius is 30, and the stroke on a 3000 px bitmap in a 1080 px view is 166.
     */
    public void setPaintSize(int size) {
        this.paintSizeRaw = size;
        this.paintSize = ImageUtils.dpToPx(this.context, (float)size);
        this.circleRadius = (int)((float)this.paintSize * 0.5F);
        if (this.bitmap != null && this.measuredWidth != 0) {
            float mappedSize = (float)this.bitmap.getWidth() * 1.0F / (float)this.measuredWidth;
            this.paintSize = (int)((float)this.paintSize * mappedSize);
        }

        this.clearPaint.setStrokeWidth((float)this.paintSize);
        this.brushPaint.setStrokeWidth((float)this.paintSize);
        this.outlinePaint.setStrokeWidth((float)this.paintSize);
    }

    /**
     * Leaving the shape tool commits any pending shape first, so it is not lost when the tool
     * changes.
     */
    public void setOperateMode(int mode) {
        if (this.operateMode == 2 && mode != 2) {
            this.commitShape();
        }

        this.operateMode = mode;
    }

    public int getOperateMode() {
        return this.operateMode;
    }

    /**
     * Records the pending shape as a segment 2 record. Rotation and stretches are already baked
     * into the copied path, and the layer translate and scale are stored in the radius, alpha,
     * rotation and skew fields. The history is cut back to the applied records exactly as on a
     * stroke lift. An empty shape does nothing.
     */
    public void commitShape() {
        if (!this.shapeTransformedPath.isEmpty()) {
            this.untouched = false;
            // The shape's frame, in view pixels, is added to the touched extent so
            // getCropRectFScale covers it.
            this.setBoundsLimit(this.cropRect);
            CutoutData _cutoutData = new CutoutData();
            _cutoutData.setSegment(2);
            _cutoutData.setPressure(1.0F);
            this.currentPath = new CutoutPath(null);
            this.currentPath.addPath(this.shapeTransformedPath);
            _cutoutData.setRadius(this.layerX);
            _cutoutData.setAlpha(this.layerY);
            // hardness receives the angle twice, here and just before the record is added. The
            // drawing code ignores it because the path is already rotated.
            _cutoutData.setRotation(this.scaleX);
            _cutoutData.setSkew(this.scaleY);
            _cutoutData.setHardness(this.rotation);
            _cutoutData.setForegroundPath(this.currentPath);
            _cutoutData.setCursorX(this.boundsMinX);
            _cutoutData.setCursorY(this.boundsMaxX);
            _cutoutData.setLastY(this.boundsMinY);
            _cutoutData.setLastX(this.boundsMaxY);
            _cutoutData.setHardness(this.rotation);
            this.cutoutDataList.add(_cutoutData);
            this.displayList.add(_cutoutData);
            this.brushPath.reset();
            this.penPath.reset();
            this.shapeBasePath.reset();
            this.shapeTransformedPath.reset();
            if (this.displayList.size() != this.cutoutDataList.size()) {
                this.displayList.clear();
                this.displayList.addAll(this.cutoutDataList);
            }

            this.savedIndex = this.displayList.size();
            this.savedState = 2;
            if (this.listener != null) {
                this.listener.onProgressChanged2(2, this.savedIndex, this.displayList.size() - this.savedIndex);
                // Tool -1 tells the listener that no shape is active any more.
                this.listener.onToolSelected(-1);
            }
        }

    }

    public int getShapeMode() {
        return this.shapeMode;
    }

    public void setShapeMode(int mode) {
        this.shapeMode = mode;
    }

    /**
     * Returns the scratch path drawn by the last onDraw in shape mode, not shapeTransformedPath
     * itself.
     */
    public Path getShapePath() {
        return this.transformedPath;
    }

    /**
     * Returns 3 with no history, 2 when every record is applied, 1 when none is applied, and 0 in
     * between. Example: 4 records in displayList with savedIndex 2 gives 0.
     */
    private int getHistoryState() {
        int size = this.displayList.size();
        if (size == 0) {
            return 3;
        } else if (this.savedIndex == size) {
            return 2;
        } else {
            return this.savedIndex == 0 ? 1 : 0;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.scaledBitmap = null;
        // Only a layout pass follows here. bounds and the view scale are set in onSizeChanged,
        // which runs when the size changes.
        this.requestLayout();
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    /** Edits are taken only once a bitmap is set and the view has its size. */
    public boolean isReady() {
        return this.bitmap != null && this.bounds != null && this.measuredWidth != 0;
    }

    /** With AI on, the cut starts from the suggested subject mask instead of an empty one. */
    public void setUseAi(boolean useAi) {
        this.useAi = useAi;
    }

    public boolean isUseAi() {
        return this.useAi;
    }

    public boolean isPreviewing() {
        return this.previewMode;
    }

    /** Steps one record back; the record stays in displayList for redo. Returns getHistoryState(). */
    public int undo() {
        if (this.savedIndex > 0) {
            this.savedIndex--;
            this.cutoutDataList.clear();
            // Example: 4 records all applied, so undo makes savedIndex 3 and the applied list the
            // first 3, and the listener hears state 0 with one redo step.
            this.cutoutDataList.addAll(this.displayList.subList(0, this.savedIndex));
            this.notifyHistory();
        }
        return this.getHistoryState();
    }

    /** Re-applies the record undo stepped back over. Returns getHistoryState(). */
    public int redo() {
        if (this.savedIndex < this.displayList.size()) {
            this.savedIndex++;
            this.cutoutDataList.clear();
            this.cutoutDataList.addAll(this.displayList.subList(0, this.savedIndex));
            this.notifyHistory();
        }
        return this.getHistoryState();
    }

    /** Drops every record, the pending strokes and shape, and the preview. */
    public void reset() {
        this.cutoutDataList.clear();
        this.displayList.clear();
        this.savedIndex = 0;
        this.brushPath.reset();
        this.penPath.reset();
        this.lassoPath.reset();
        this.shapeBasePath.reset();
        this.shapeTransformedPath.reset();
        this.previewBitmap = null;
        this.untouched = true;
        // With nothing left, the listener hears state 3, index 0 and zero redo steps.
        this.notifyHistory();
    }

    private void notifyHistory() {
        this.savedState = this.getHistoryState();
        if (this.listener != null) {
            // The third value is the number of redo steps, the records after savedIndex.
            this.listener.onProgressChanged2(this.savedState, this.savedIndex, this.displayList.size() - this.savedIndex);
        }
        this.invalidate();
    }

    /** The centre ring follows the new brush size. */
    public void updatePaintPoint() {
        // Recomputed from the dp size, so the ring matches the on-screen brush width after a size
        // change.
        this.circleRadius = (int)((float)ImageUtils.dpToPx(this.context, (float)this.paintSizeRaw) * 0.5F);
        this.invalidate();
    }

    /**
     * The mask of the applied records at the bitmap's size: lasso (0) and shape (2) records are
     * filled, brush (1) strokes are painted and pen (3) strokes erase; opaque means kept.
     */
    public Bitmap buildMask() {
        Bitmap mask = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        if (this.useAi) {
            // The suggested subject comes first; the user's records add to it and erase from it.
            Bitmap aiMask = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            // nativeApplyAiMask is given the bitmap, the empty mask bitmap and its size. Its
            // output is drawn as the mask's base layer.
            this.nativeApplyAiMask(this.bitmap, aiMask, mask.getWidth(), mask.getHeight());
            canvas.drawBitmap(aiMask, 0.0F, 0.0F, null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (CutoutData data : this.cutoutDataList) {
            int segment = data.getSegment();
            // CLEAR wipes the mask under pen strokes. Every other segment draws opaque black over
            // the mask and adds to it.
            paint.setXfermode(segment == 3 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
            paint.setColor(Color.BLACK);
            paint.setStyle(segment == 0 || segment == 2 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(data.getPressure());
            // The canvas is saved and restored around each record, so a shape's translate and
            // scale stay local, as in onDraw.
            canvas.save();
            if (segment == 2) {
                canvas.translate(data.getRadius(), data.getAlpha());
                canvas.scale(data.getRotation(), data.getSkew());
            }
            canvas.drawPath(data.getForegroundPath(), paint);
            canvas.restore();
        }
        return mask;
    }

    /** The bitmap's pixels where the mask is opaque, transparent elsewhere. */
    public static Bitmap applyMask(Bitmap source, Bitmap mask) {
        // Works on a copy, so the source bitmap is never changed.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        result.setHasAlpha(true); // a decoded JPEG is opaque: its cleared pixels would stay black
        Paint paint = new Paint();
        // DST_IN keeps each source pixel scaled by the mask's alpha there: opaque keeps it,
        // transparent removes it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(result).drawBitmap(mask, 0.0F, 0.0F, paint);
        return result;
    }

    /**
     * Cuts the bitmap with the mask of the applied records. save false shows the cut as the
     * preview; save true writes it as a PNG (save type 3 into the app's pictures folder named by
     * saveName, where custom stickers are listed, else into the cache) and reports it as exported
     * or saved. onEditModeChanged(save) ends either way.
     */
    public void startCutout(boolean save) {
        if (!this.isReady()) {
            return;
        }
        // A pending shape becomes a record first so the mask includes it.
        if (this.operateMode == 2) {
            this.commitShape();
        }
        Bitmap mask = this.buildMask();
        Bitmap result = applyMask(this.bitmap, mask);
        if (!save) {
            this.setPreviewBitmap(result);
            this.setCutoutPreview(true);
        } else {
            String path = this.writeResult(result);
            if (this.listener != null) {
                // onMaskReady is sent on save even if writing failed. Only the export or saved
                // callback depends on a path.
                this.listener.onMaskReady(this.bitmap, mask);
                if (path != null && this.saveType == 3) {
                    this.listener.onImageExported(result, path);
                } else if (path != null) {
                    this.listener.onImageSaved(result, path);
                }
            }
        }
        if (this.listener != null) {
            this.listener.onEditModeChanged(save);
        }
    }

    /**
     * Writes the cut as a PNG named with the current time in milliseconds and returns its path, or
     * null on an I/O error. saveName, when not empty, adds a subfolder.
     */
    private String writeResult(Bitmap result) {
        java.io.File dir = this.saveType == 3
                ? this.context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
                : this.context.getCacheDir();
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        if (dir == null) {
            dir = this.context.getFilesDir();
        }
        if (this.saveName != null && !this.saveName.isEmpty()) {
            dir = new java.io.File(dir, this.saveName);
        }
        dir.mkdirs();
        java.io.File file = new java.io.File(dir, "cutout_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (java.io.IOException e) {
            Log.e(this.TAG, "save failed: " + e.getMessage());
            return null;
        }
    }
}
