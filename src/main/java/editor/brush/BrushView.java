/*
 * BrushView records finger or stylus strokes over an editor layer as BrushLine records that can be
 * stepped back and forward, redrawn, and written to or read from JSON. onTouchEvent routes each
 * gesture by shapeType. Down starts the matching working Path, hwStroke samples or point list, and
 * move extends it and asks for a redraw. Up copies the result, the colour, the size and the
 * running min/max box into currentLine, then appends it to both brushLines and redoLines.
 * drawContent opens an offscreen canvas layer; drawOverlay draws every stored line plus a live
 * preview or a colour-picker cursor, then restores that layer, so DST_IN eraser strokes only clear
 * what was drawn earlier inside it. When the drawing flag is set, touches pick colours from
 * sourceBitmap instead of making strokes.
 */
package editor.brush;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.brush.model.BrushLine;
import app.brush.model.BrushPoint;
import app.collage.ProcessStage;
import app.collage.TaskGroup;
import app.crop.BaseTransformItem;
import app.editor.crop.BrushPath;
import app.crop2.CropView;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.DrawableRes;
import app.editor.view.LayerType;
import app.layer.BaseOverlayLayer;
import app.layer.BrushNewLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * getOriginMapViewBounds, viewBounds, flip, layerId, resources and invalidateView are not declared
 * here and come from BaseTransformItem.
 */
public class BrushView extends BaseTransformItem {
    /**
     * Each line stores one of these shape codes through setShapeType, and drawCurrent and
     * drawAllLines switch on it, so changing a value changes how existing lines carrying that code
     * are drawn. drawHwPoints and drawSegment compare against the literal 7, which must stay equal
     * to DRAW_SHAPE_TYPE.
     */
    private static final int LINE_SHAPE_TYPE = 0;
    private static final int ARROW_SHAPE_TYPE = 1;
    private static final int STRAIGHT_LINE_SHAPE_TYPE = 2;
    private static final int RECT_SHAPE_TYPE = 3;
    private static final int CIRCLE_SHAPE_TYPE = 4;
    private static final int TEXT_SHAPE_TYPE = 5;
    private static final int DASH_SHAPE_TYPE = 6;
    private static final int DRAW_SHAPE_TYPE = 7;
    private static final int STROKE_SHAPE_TYPE = 8;
    private static final int GLOW_SHAPE_TYPE = 9;
    private static final int STRONG_STROKE_SHAPE_TYPE = 10;
    private static final int MAGIC_SHAPE_TYPE = 11;
    private static final int ERASER_SHAPE_TYPE = 12;

    protected BaseOverlayLayer layer;
    /**
     * updateBounds treats equality with CropView.DEFAULT_BOUNDS as "not measured yet" and copies
     * the first real view bounds in. After that, this rectangle is the fixed reference that
     * viewScaleX/Y map touches into.
     */
    private RectF baseBounds = new RectF(CropView.DEFAULT_BOUNDS);
    protected Paint linePaint;
    private Paint whitePaint;
    private Paint shadowPaint;
    private Paint strokePaint;
    private Paint dashPaint;
    private Paint ditherPaint;
    private Paint fillPaint;
    private Paint themeFillPaint;
    private Paint glowPaint;
    private Paint textPaint;
    private BlurMaskFilter blurFilter;
    private Paint eraserPaint;
    /**
     * Last point accepted by addSmoothPoint. It is not reset between strokes, so a new stroke's
     * first point is measured against where the previous one stopped.
     */
    private float lastSmoothX = 0f, lastSmoothY = 0f;
    private final int strokeStep = 5;
    private Paint cursorPaint;
    private Paint crossPaint;
    /**
     * These defaults are replaced in the constructor by 30 dp and 2 dp.
     */
    private int cursorRadius = 100;
    private int crossHalf = 5;
    public double lastWidth;
    private Bitmap sourceBitmap;
    private boolean ownsBitmap;

    protected float touchX;
    protected float touchY;
    protected float downX;
    protected float downY;
    protected float upX;
    protected float upY;

    /**
     * Current view size divided by baseBounds size; viewScaleX/Y hold the reciprocals.
     */
    private float ratioX, ratioY;

    private int color = 0xffff0000;
    private int size = 10;
    private float eraserSize = 5.0f;
    private int saveCount;
    /**
     * Multipliers from raw event coordinates into baseBounds space, so strokes keep their place
     * after the view is resized. saveLayerForView also raises them to at least 1, and the raised
     * values stick.
     */
    private float viewScaleX = 1f;
    private float viewScaleY = 1f;
    private boolean touchEnabled = true;
    /**
     * Filled from ViewConfiguration in the constructor. A move counts only once it leaves this
     * distance from the down point on either axis.
     */
    private int touchSlop = 0;
    /**
     * Time of the previous ACTION_UP. A stroke commits only when the gap since then is positive.
     */
    private long lastTapTime = 0;

    private int dimenSize = 0;

    /**
     * Created at each stroke ACTION_DOWN and fed the same moveTo/lineTo calls as the working Path.
     * At ACTION_UP it is handed to currentLine for the dash, line, glow, stroke and eraser shapes.
     */
    private BrushPath currentPath;

    /**
     * Running bounding box of all non-eraser strokes since the last reset. The mins start at
     * baseBounds right/bottom and the maxes at 0, so the first point sets both. getBounds treats a
     * maxX or maxY of 0 as nothing drawn.
     */
    private float minX = 0.0f;
    private float minY = 0.0f;
    private float maxX = 0.0f;
    private float maxY = 0.0f;
    /**
     * Padded box returned by getBounds and written by serialize as brushOrigin. drawOverlay also
     * mirrors around its centre.
     */
    private RectF boundsRect = new RectF();
    private boolean boundsInitialized;
    /**
     * When true, getBounds pads by maxMagicSize instead of twice the brush size.
     */
    private boolean fillBounds;

    /**
     * touchActive gates the preview or cursor in drawOverlay. drawing switches touches to colour
     * picking. moveStarted records that a move passed the slop, which ACTION_UP needs before it
     * commits a stroke.
     */
    private boolean touchActive;
    private boolean drawing = false;
    private boolean moveStarted = false;

    protected PorterDuffXfermode xfermode;
    private Drawable defaultDrawable;
    private float drawableWidth;
    /**
     * Solid-colour tile built by initBitmapCache; drawBitmapStroke stamps its srcRect part along
     * STROKE segments.
     */
    private Bitmap hwBitmap;
    private String text = "";
    /**
     * Width of the last character measured by drawText. During TEXT moves it is used as the
     * minimum spacing between points.
     */
    private float textWidth = 20.0f;
    private int textSize = 35;

    private boolean moved;
    private boolean boundsEmpty = true;

    private BrushListener listener;

    /**
     * After undo, undoLine or reloadLines, brushLines holds exactly the first undoIndex entries of
     * redoLines. After a new commit both lists hold the same lines.
     */
    private List<BrushLine> brushLines = new ArrayList<>();
    private List<BrushLine> redoLines = new ArrayList<>();
    /**
     * The stroke being built. It is replaced by a fresh BrushLine at each commit, so the committed
     * object is the same instance in both lists.
     */
    private BrushLine currentLine = new BrushLine();

    /**
     * One working Path per path-based shape, reset after its stroke commits. linePath serves the
     * arrow, straight line, rectangle and circle previews, and is the fallback for any other code.
     */
    private Path linePath;
    private Path eraserPath;
    private Path dashPath;
    private Path linePathAlt;
    private Path glowPath;
    private Path strokePath;
    private int shapeType;
    /**
     * Centre and radius of the last circle drawn. drawCircleShape reuses them when startX is -1,
     * and updateShapeBounds reads them at commit.
     */
    private float circleRadius;
    private float[] fsPoints = new float[4];
    /**
     * Last rectangle built by drawRectShape, read by updateShapeBounds when a rectangle commits.
     */
    private RectF rectF = new RectF();


    /**
     * State codes sent through listener.onUndoState; undoState chooses among start, middle and
     * end.
     */
    private int stateMiddle = 0;
    private int stateEnd = 2;
    private int stateEmpty = 3;
    private int stateStart = 1;
    private int currentState;
    /**
     * Number of redoLines entries currently shown in brushLines.
     */
    private int undoIndex;

    private float dashLength = 20f;

    /**
     * drawables is used only to size drawableWidth from its first item. magicDrawables holds one
     * sticker set per magic position, drawn by drawMagic.
     */
    private Drawable[] drawables;
    public Drawable[][] magicDrawables;

    /**
     * brushSize / 30, so a brush size of 30 draws stickers at their intrinsic size.
     */
    private float magicScale = 1.0f;
    private int magicPosition = 0;

    private boolean loaded = false;
    private boolean eraseMode = false;
    private boolean cleared = false;

    /**
     * lastPoint is the previous raw sample of the current hand-drawn stroke. previousPoint is
     * shared: drawHwPoints sets it as each segment's start for drawSegment, and endHwStroke also
     * writes it.
     */
    private BrushPoint lastPoint = new BrushPoint(0, 0);
    protected BrushPoint previousPoint;
    /**
     * Reference width for DRAW and STROKE strokes: 60 from the constructor, and 1.2 × brush size
     * after setBrushSize.
     */
    public double baseWidth ;
    /**
     * Fed the raw samples by the start, continue and end steps; its pointAt results become
     * currentLine.hwPoints.
     */
    public com.fenvaro.lib.photos.editor.brush.StrokeCurveInterpolator hwStroke =
            new com.fenvaro.lib.photos.editor.brush.StrokeCurveInterpolator();
    public double lastSpeed;
    /**
     * srcRect is the tile region that initBitmapCache sets; dstRect is reused for every stamp.
     */
    protected Rect srcRect = new Rect();
    protected RectF dstRect = new RectF();

    /**
     * initPaints must run before initBitmapCache, because the tile is filled with themeFillPaint's
     * colour. Pixel sizes come from dp conversions, so the cursor and default brush scale with
     * screen density.
     */
    public BrushView(BaseOverlayLayer layer, int layerId) {
        super(layer);
        setState(8);
        setControlsEnabled(true);
        setClipEnabled(true);
        setHidden(true);
        this.layer = layer;
        this.layerId = layerId;

        cursorRadius = EditorUtils.dpToPx(layer.getContext(), 30);
        crossHalf = EditorUtils.dpToPx(layer.getContext(), 2);
        size = EditorUtils.dpToPx(layer.getContext(), 5);
        // The eraser starts twice the brush width; setBrushSize keeps that ratio.
        eraserSize = size * 2;
        initPaints(layer.getContext());
        touchSlop = ViewConfiguration.get(layer.getContext()).getScaledTouchSlop();

        dimenSize = layer.getContext().getResources()
                .getDimensionPixelSize(DimenRes.brushDimension);

        Resources res = layer.getContext().getResources();
        color = res.getColor(ColorRes.brushDefault);
        text = res.getString(LayerType.brushText);
        defaultDrawable = ContextCompat.getDrawable(layer.getContext(),
                DrawableRes.magicDefault);
        // Initial spacing between magic points until setDrawables or setBrushSize recompute it.
        drawableWidth = defaultDrawable.getIntrinsicWidth();


        // Sticker sets for the magic brush, indexed by magic position
        Drawable[][] drawables = new Drawable[11][];
        // Positions 0 to 4 hold empty arrays, so drawMagic draws nothing for them.
        drawables[0] = new Drawable[0];
        drawables[1] = new Drawable[0];
        drawables[2] = new Drawable[0];
        drawables[3] = new Drawable[0];
        drawables[4] = new Drawable[0];
        drawables[5] = new Drawable[]{res.getDrawable(DrawableRes.magicSet5Item0),
                res.getDrawable(DrawableRes.magicSet5Item1),
                res.getDrawable(DrawableRes.magicSet5Item2),
                res.getDrawable(DrawableRes.magicSet5Item1),
                res.getDrawable(DrawableRes.magicSet5Item4),
                res.getDrawable(DrawableRes.magicSet5Item1)};
        drawables[6] = new Drawable[]{res.getDrawable(DrawableRes.magicSet5Item0),
                res.getDrawable(DrawableRes.magicSet5Item4),
                res.getDrawable(DrawableRes.magicSet6Item2),
                res.getDrawable(DrawableRes.magicSet6Item3),
                res.getDrawable(DrawableRes.magicSet6Item4),
                res.getDrawable(DrawableRes.magicSet6Item5),
                res.getDrawable(DrawableRes.magicSet6Item6),
                res.getDrawable(DrawableRes.magicSet6Item7),
                res.getDrawable(DrawableRes.magicSet6Item8)};
        drawables[7] = new Drawable[]{res.getDrawable(DrawableRes.magicSet7Item0),
                res.getDrawable(DrawableRes.magicSet7Item1),
                res.getDrawable(DrawableRes.magicSet7Item2),
                res.getDrawable(DrawableRes.magicSet7Item3),
                res.getDrawable(DrawableRes.magicSet7Item4)};
        drawables[8] = new Drawable[]{res.getDrawable(DrawableRes.magicSet8Item0),
                res.getDrawable(DrawableRes.magicSet8Item1),
                res.getDrawable(DrawableRes.magicSet8Item2)};
        drawables[9] = new Drawable[]{res.getDrawable(DrawableRes.magicSet9Item0),
                res.getDrawable(DrawableRes.magicSet9Item1),
                res.getDrawable(DrawableRes.magicSet9Item2),
                res.getDrawable(DrawableRes.magicSet9Item3)};
        drawables[10] = new Drawable[]{res.getDrawable(DrawableRes.magicSet10Item0),
                res.getDrawable(DrawableRes.magicSet10Item1),
                res.getDrawable(DrawableRes.magicSet10Item2),
                res.getDrawable(DrawableRes.magicSet10Item3),
                res.getDrawable(DrawableRes.magicSet10Item4),
                res.getDrawable(DrawableRes.magicSet10Item5),
                res.getDrawable(DrawableRes.magicSet10Item6),
                res.getDrawable(DrawableRes.magicSet10Item7),
                res.getDrawable(DrawableRes.magicSet10Item8)};
        magicDrawables = drawables;
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        linePath = new com.fenvaro.lib.photos.editor.brush.SerializablePath();
        eraserPath = new com.fenvaro.lib.photos.editor.brush.SerializablePath();
        dashPath = new com.fenvaro.lib.photos.editor.brush.SerializablePath();
        linePathAlt = new com.fenvaro.lib.photos.editor.brush.SerializablePath();
        glowPath = new com.fenvaro.lib.photos.editor.brush.SerializablePath();
        strokePath = new com.fenvaro.lib.photos.editor.brush.SerializablePath();

        // Overwritten by setBrushSize with 1.2 × size.
        baseWidth = 60;
        // Only this bitmap's width and height reach the tile; initBitmapCache does not copy its
        // pixels.
        final Bitmap hwSrc = BitmapFactory.decodeResource(
                layer.getContext().getResources(), DrawableRes.brushTexture);
        initBitmapCache(hwSrc);

        // At construction redoLines is still the empty list from its initializer, so this picks
        // stateEmpty.
        if (redoLines.size() == 0) {
            currentState = stateEmpty;
        } else {
            currentState = stateEnd;
        }
        setMode(1);

        setFlipHorizontalDrawable(resources.getDrawable(DrawableIds.flipHorizontal));
        setFlipVerticalDrawable(resources.getDrawable(DrawableIds.flipVertical));
        setFlipVerticalVisible(false);
    }

    /**
     * The end test comes first, so an empty history (index 0, size 0) reports stateEnd rather than
     * stateStart. Example: 5 saved lines with undoIndex 2 gives stateMiddle; undoIndex 5 gives
     * stateEnd.
     */
    private int undoState() {
        if (undoIndex == redoLines.size()) {
            return stateEnd;
        } else if (undoIndex == 0) {
            return stateStart;
        }
        return stateMiddle;
    }

    private void initPaints(Context context) {
        // The corner effect with radius 200 rounds the joints between the many short lineTo
        // segments that raw move events produce. The dither, glow, white, shadow and stroke paints
        // share it.
        float cornerRadius = 200f;
        CornerPathEffect strokeEffect = new CornerPathEffect(cornerRadius);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        dashPaint = new Paint();
        dashPaint.setColor(color);
        dashPaint.setStrokeWidth(size);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setPathEffect(strokeEffect);
        // This call comes after the corner effect, so it is the effect the paint keeps: on and off
        // lengths both dashLength, phase 10. setBrushSize and drawDashLine rebuild it with new
        // lengths.
        dashPaint.setPathEffect(new DashPathEffect(
                new float[]{dashLength, dashLength}, 10));

        ditherPaint = new Paint();
        ditherPaint.setColor(color);
        ditherPaint.setStrokeWidth(size);
        ditherPaint.setStyle(Paint.Style.STROKE);
        ditherPaint.setAntiAlias(true);
        ditherPaint.setDither(true);
        ditherPaint.setStrokeJoin(Paint.Join.ROUND);
        ditherPaint.setStrokeCap(Paint.Cap.ROUND);
        ditherPaint.setPathEffect(strokeEffect);

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStrokeWidth(size);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // Starts in the secondary brush colour, which initBitmapCache bakes into the tile.
        // setBrushColor recolours the paint later but not the tile.
        themeFillPaint = new Paint();
        themeFillPaint.setColor(context.getResources().getColor(
                ColorRes.brushSecondary));
        themeFillPaint.setStrokeWidth(size);
        themeFillPaint.setStyle(Paint.Style.FILL);
        themeFillPaint.setAntiAlias(true);
        themeFillPaint.setStrokeJoin(Paint.Join.ROUND);
        themeFillPaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint = new Paint();
        glowPaint.setColor(context.getResources().getColor(
                ColorRes.brushSecondary));
        glowPaint.setStrokeWidth(size * 1.5f);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setPathEffect(strokeEffect);
        // Radius-10 normal blur that makes the glow halo. The same filter object also softens
        // eraser edges.
        blurFilter = new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL);
        glowPaint.setMaskFilter(blurFilter);

        // White core stroke drawn on top of the blurred glow in drawGlow.
        whitePaint = new Paint();
        whitePaint.setColor(0xffffffff);
        whitePaint.setStrokeWidth(size);
        whitePaint.setStyle(Paint.Style.STROKE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStrokeJoin(Paint.Join.ROUND);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setPathEffect(strokeEffect);

        // Black stroke 5 px wider than the brush, drawn under strokePaint to give a 2.5 px outline
        // on each side.
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStrokeWidth(size + 5);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        shadowPaint.setPathEffect(strokeEffect);

        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(size);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setPathEffect(strokeEffect);

        // Khởi tạo Paint
        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setStrokeWidth(size);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(textSize);

        eraserPaint = new Paint();
        // DST_IN keeps the destination scaled by the source alpha. With alpha 0, every pixel the
        // stroke covers becomes transparent, so the eraser removes earlier strokes inside the
        // offscreen layer.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setAlpha(0);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(eraserSize);
        eraserPaint.setMaskFilter(blurFilter);

        // Ring shown around the picker point; pickColor sets it to the current colour.
        cursorPaint = new Paint();
        cursorPaint.setColor(0xFFFFFFFF);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(EditorUtils.dpToPx(context, 10f));

        crossPaint = new Paint();
        crossPaint.setColor(0xFFFFFFFF);
        crossPaint.setStrokeWidth(EditorUtils.dpToPx(context, 1f));
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeJoin(Paint.Join.ROUND);
        crossPaint.setAntiAlias(true);
    }

    /**
     * A point is kept only when it moves more than distance on either axis from the last kept one.
     * Example: distance 20 and last point (100,100): (115,110) is dropped; (115,125) is kept
     * because dy is 25, and it becomes the new reference.
     */
    private void addSmoothPoint(float distance,
                                float currentX,
                                float currentY) {
        float dx = currentX - lastSmoothX;
        float dy = currentY - lastSmoothY;
        if (Math.abs(dx) > distance ||
                Math.abs(dy) > distance) {
            BrushPoint touch = new BrushPoint();
            touch.x = currentX;
            touch.y = currentY;
            currentLine.points.add(touch);
            lastSmoothX = currentX;
            lastSmoothY = currentY;
        }
    }

    // Adds interpolated curve samples along the latest segment
    private void addHwPoints(double length) {
        // The cast applies to length before the division, so the integer count is floor(length/10)
        // + 1. Example: length 35 gives 4 segments and step 0.25, sampling at 0, 0.25, 0.5 and
        // 0.75. Any length under 10 still gives one sample at s = 0.
        int segments = (int) length / 10 + 1;
        double step = 1.0 / segments;
        for (double s = 0; s < 1; s += step) {
            BrushPoint bp = hwStroke.pointAt(s);
            // STROKE samples go through BrushUtils.withAlpha with baseWidth before they are
            // stored; DRAW samples are stored as returned.
            if (shapeType == STROKE_SHAPE_TYPE) {
                bp = com.fenvaro.lib.photos.editor.brush.BrushUtils.withAlpha(bp, baseWidth);
            }
            currentLine.hwPoints.add(bp);
        }
    }

    // Start drawing: reset previous points, begin new stroke with stylus pressure or default width.
    private void startHwStroke(com.fenvaro.lib.photos.editor.brush.TouchPoint pt) {
        // Wipes both point lists so the new stroke never inherits samples from an uncommitted one.
        clear();
        BrushPoint bp = new BrushPoint(pt.x, pt.y);
        // A stylus takes the width from pressure. Other tools start at 80% of the base
        // width, so a base width of 60 gives 48.
        if (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            lastWidth = pt.pressure * baseWidth;
        } else {
            lastWidth = baseWidth * 0.8;
        }
        bp.width = (float) lastWidth;
        // Zero previous speed lets the first computeWidth call weight only the new speed.
        lastSpeed = 0;
        currentLine.points.add(bp);
        lastPoint = bp;
    }

    // Continue drawing: compute width based on speed or stylus pressure, add bend sample points.
    private void continueHwStroke(com.fenvaro.lib.photos.editor.brush.TouchPoint pt) {
        BrushPoint curr = new BrushPoint(pt.x, pt.y);
        double dx = curr.x - lastPoint.x;
        double dy = curr.y - lastPoint.y;
        double dist = Math.hypot(dx, dy);
        // Speed is distance × 0.02, so a 50 px jump between events counts as speed 1.0.
        double speed = dist * 0.02f;
        double width;
        // Only the down point exists, so the curve restarts from it to this sample. lastSpeed is
        // still 0, so the average speed is 0.6 × speed. Example: a 50 px move gives average 0.6
        // and width 60 × 3^−0.6 ≈ 31.
        if (currentLine.points.size() < 2) {
            width = (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) ? pt.pressure * baseWidth
                    : computeWidth(speed, lastSpeed, dist, 1.5, lastWidth);
            curr.width = (float) width;
            hwStroke.reset(lastPoint, curr);
        } else {
            // lastSpeed is updated before the call here, so both weights see the same speed and
            // the average equals it. Speed 1.0 gives 60 / 3 = 20.
            lastSpeed = speed;
            width = (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) ? pt.pressure * baseWidth
                    : computeWidth(speed, lastSpeed, dist, 1.5, lastWidth);
            curr.width = (float) width;
            hwStroke.addSample(curr);
        }
        lastWidth = width;
        currentLine.points.add(curr);
        // Samples the curve along this segment, with about one sample per 10 px of movement.
        addHwPoints(dist);
        lastPoint = curr;
    }

    // End drawing: add end point, complete curve, add final hw points.
    private void endHwStroke(com.fenvaro.lib.photos.editor.brush.TouchPoint pt) {
        BrushPoint endPt = new BrushPoint(pt.x, pt.y);
        // The end point becomes previousPoint, which drawHwPoints later overwrites while it
        // replays the list.
        previousPoint = endPt;
        double dx = endPt.x - lastPoint.x;
        double dy = endPt.y - lastPoint.y;
        double dist = Math.hypot(dx, dy);

        // If stylus, set width from pressure
        if (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            previousPoint.width = (float) (pt.pressure * baseWidth);
        }
        else {
            // Tools other than a stylus get a zero-width final sample.
            previousPoint.width = 0f;
        }

        currentLine.points.add(previousPoint);
        hwStroke.addSample(previousPoint);
        // Add intermediate samples from hw stroke
        int segments = (int) dist / 10 + 1;
        double step = 1.0 / segments;
        for (double s = 0; s < 1; s += step) {
            BrushPoint bp = hwStroke.pointAt(s);
            currentLine.hwPoints.add(bp);
        }
        // The same step is sampled twice, once before and once after flush(), and both sets are
        // appended in that order.
        hwStroke.flush();
        // Add final hw points
        for (double u = 0; u < 1; u += step) {
            BrushPoint bp = hwStroke.pointAt(u);
            currentLine.hwPoints.add(bp);
        }
    }

    private void initBitmapCache(Bitmap bitmap) {
        // The tile has the texture's dimensions and is filled opaque with themeFillPaint's red,
        // green and blue; Color.rgb drops the paint's alpha.
        hwBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        hwBitmap.eraseColor(Color.rgb(Color.red(themeFillPaint.getColor()),
                Color.green(themeFillPaint.getColor()), Color.blue(themeFillPaint.getColor())));
        // Strokes stamp only the top-left quarter of the tile; a 256×256 texture gives a 64×64
        // source rectangle.
        srcRect.set(0, 0, hwBitmap.getWidth() / 4, hwBitmap.getHeight() / 4);
    }

    // No brush item in the editor draws below 1:1.
    private boolean allowSmallScale() {
        return false;
    }

    // Scales below 1 are raised to 1 unless the item allows a smaller scale
    private int saveLayerForView(int count, Canvas canvas) {
        RectF bounds = getOriginMapViewBounds();
        // Without mapped bounds no layer is opened, and the incoming count is returned unchanged
        // for drawOverlay to restore to.
        if (bounds != null) {
            if (!allowSmallScale()) {
                if (viewScaleX < 1.0f) {
                    // Example: bounds 400×300 with scale 1.5 gives a 600×450 layer; a scale of 0.5
                    // is raised to 1, giving 400×300.
                    viewScaleX = 1.0f;
                }
                if (viewScaleY < 1.0f) {
                    viewScaleY = 1.0f;
                }
            }
            count = canvas.saveLayer(0.0f, 0.0f, bounds.width() * viewScaleX,
                    bounds.height() * viewScaleY, null, 31);
        }
        return count;
    }

    /**
     * Steps forward: undoIndex grows by one, capped at redoLines.size(), and brushLines is rebuilt
     * from the first undoIndex saved lines. Example: 5 saved lines and index 3 shows 4. The bounds
     * update starts from the current min/max, so the box can only grow here.
     */
    public int undo() {
        undoIndex += 1;
        if (undoIndex >= redoLines.size()) {
            undoIndex = redoLines.size();
        }
        brushLines.clear();
        for (int k = 0; k < undoIndex; k++) {
            brushLines.add(redoLines.get(k));
        }
        updateBoundsFromLines();
        invalidateView();
        return undoState();
    }

    public void recycleBitmap() {
        // Recycles only a bitmap this view was told it owns, then drops the reference so pickColor
        // stops sampling.
        if (sourceBitmap != null && !sourceBitmap.isRecycled() && ownsBitmap) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * Puts the mins at the far edge of baseBounds and the maxes at 0, so the next point folded in
     * sets both.
     */
    private void resetBounds() {
        minX = baseBounds.right;
        minY = baseBounds.bottom;
        maxX = 0f;
        maxY = 0f;
    }

    private void updateBoundsFromLines() {
        // Eraser lines never widen the box or mark the view as non-empty.
        for (BrushLine line : brushLines) {
            if (!line.isEraser()) {
                boundsEmpty = false;
                minX = Math.min(line.getLeftMin(), minX);
                minY = Math.min(line.getTopMin(), minY);
                maxY = Math.max(line.getBottomMax(), maxY);
                maxX = Math.max(line.getRightMax(), maxX);
            }
        }
    }

    /**
     * Rotates (dx, dy) by angle, normalises it and scales it to length. In drawArrow, dx 100, dy
     * 0, angle π/4 and length √800 give (20, 20). A zero vector divides by zero, and drawArrow's
     * 50 px minimum keeps that from happening.
     */
    public double[] rotateOffset(float dx, float dy,
                                 double angle, double length) {
        double[] offset = new double[2];
        double rotatedX = dx * Math.cos(angle) - dy * Math.sin(angle);
        double rotatedY = dx * Math.sin(angle) + dy * Math.cos(angle);
        double magnitude = Math.sqrt(rotatedX * rotatedX
                + rotatedY * rotatedY);
        offset[0] = rotatedX / magnitude * length;
        offset[1] = rotatedY / magnitude * length;
        return offset;
    }

    /**
     * Returns true only when lines are shown, undoIndex is above 0 and something non-eraser was
     * drawn. Otherwise it removes this element from the given layer as a side effect before
     * returning false.
     */
    public boolean canUndo(BrushNewLayer brushLayer) {
        if (brushLines != null && brushLines.size() > 0
                && undoIndex != 0 && !boundsEmpty) {
            return true;
        }
        if (brushLayer != null) {
            brushLayer.removeElement(this);
        }
        return false;
    }

    /**
     * owned decides whether recycleBitmap may recycle the bitmap.
     */
    public void setSourceBitmap(Bitmap bitmap, boolean owned) {
        sourceBitmap = bitmap;
        ownsBitmap = owned;
    }

    /**
     * Example: brushSize 30 sets baseWidth 36, eraser 60, dash length 45, shadow 35, glow 45 and
     * magicScale 1.0. The fill paints keep their widths.
     */
    public void setBrushSize(int brushSize) {
        size = brushSize;
        textSize = brushSize;
        baseWidth = brushSize * 1.2f;

        if (linePaint != null) {
            linePaint.setStrokeWidth(brushSize);
        }
        if (eraserPaint != null) {
            eraserSize = brushSize * 2;
            eraserPaint.setStrokeWidth(eraserSize);
        }
        if (dashPaint != null) {
            dashPaint.setStrokeWidth(brushSize);
            dashLength = brushSize * 1.5f;
            dashPaint.setPathEffect(new DashPathEffect(
                    new float[]{dashLength, dashLength}, 10));
        }
        shadowPaint.setStrokeWidth(brushSize + 5);
        strokePaint.setStrokeWidth(brushSize);
        ditherPaint.setStrokeWidth(brushSize);
        whitePaint.setStrokeWidth(brushSize);
        glowPaint.setStrokeWidth(brushSize * 1.5f);
        magicScale = brushSize / 30.0f;

        // drawableWidth follows the new scale only when setDrawables has supplied a non-empty set.
        if (drawables != null && drawables.length > 0) {
            drawableWidth = drawables[0].getIntrinsicWidth()
                    * magicScale;
        }
    }

    @Override
    public RectF getBounds() {
        // The box is padded and stored only when maxX and maxY are both non-zero; otherwise the
        // previous boundsRect is returned. Example: size 10, min (50,60) and max (200,300) give
        // (30,40,220,320).
        if (maxY != 0f && maxX != 0f) {
            float padding = size * 2;
            if (fillBounds) {
                padding = maxMagicSize();
            }
            boundsRect.set(minX - padding, minY - padding, maxX + padding,
                    maxY + padding);
        }
        return boundsRect;
    }

    public void setCleared(boolean clearState) {
        cleared = clearState;
        // When cleared, the listener sees stateEmpty before reset wipes all lines and paths.
        if (cleared) {
            currentState = stateEmpty;
            if (listener != null) {
                listener.onUndoState(currentState);
            }
            reset();
        }
    }

    /**
     * The white, shadow, eraser and cursor paints and the baked tile keep their colours.
     */
    public void setBrushColor(int color) {
        this.color = color;
        linePaint.setColor(color);
        fillPaint.setColor(color);
        dashPaint.setColor(color);
        themeFillPaint.setColor(color);
        dashPaint.setColor(color);
        textPaint.setColor(color);
        strokePaint.setColor(color);
        ditherPaint.setColor(color);
        glowPaint.setColor(color);
    }

    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
        if (drawables != null && drawables.length > 0) {
            drawableWidth = drawables[0].getIntrinsicWidth()
                    * magicScale;
        }
    }

    /**
     * A later setBrushSize overwrites this with twice the brush size.
     */
    public void setEraserSize(float size) {
        eraserSize = size;
        eraserPaint.setStrokeWidth(size);
    }

    @Override
    public void onDetach() {
        // Toggles flip between 0 and 1 when EditorUtils.isIntervalElapsed(500) reports true.
        // drawOverlay mirrors the canvas horizontally while flip is 1.
        if (EditorUtils.isIntervalElapsed(500)) {
            if (flip == 0) {
                flip = 1;
            } else {
                flip = 0;
            }
            invalidateView();
        }
    }

    /**
     * Clears only the in-progress stroke's point lists; committed lines are untouched.
     */
    public void clear() {
        currentLine.points.clear();
        currentLine.hwPoints.clear();
    }

    // Width falls off exponentially with the weighted stroke speed
    public double computeWidth(double currentSpeed, double previousSpeed,
                               double distance, double maxSpeed, double lastWidth) {
        double speedAvg = currentSpeed * 0.6 + previousSpeed * 0.4;
        // The weights are 0.6 for the current speed and 0.4 for the previous one. The result
        // equals baseWidth × (2·maxSpeed)^−avg; with maxSpeed 1.5 that is 3^−avg. Average 0 gives
        // baseWidth, average 1 gives a third of it, and faster strokes tend toward zero.
        return baseWidth*Math.exp(-speedAvg * Math.log(2 * maxSpeed));
    }


    public com.fenvaro.lib.photos.editor.brush.TouchPoint toTouchPoint(MotionEvent e, float sx, float sy) {
        // Coordinates are scaled into baseBounds space; pressure and tool type are read for
        // pointer 0.
        return new com.fenvaro.lib.photos.editor.brush.TouchPoint(
                e.getX() * sx,
                e.getY() * sy,
                e.getPressure(),
                e.getToolType(0)
        );
    }
    public void clearLines() {
        // Only the visible list is emptied; redoLines and undoIndex are kept, so reloadLines can
        // bring the lines back.
        if (brushLines.size() > 0) {
            brushLines.clear();
            invalidateView();
        }
    }

    public void drawArrow(Canvas canvas, Path path, int color, int size,
                          float startX, float startY, float endX, float endY) {
        // ACTION_UP leaves downX/downY at -1, so a preview with no new down draws nothing.
        if (startX < 1 && startY < 1) {
            return;
        }
        float dx = endX - startX;
        float dy = endY - startY;
        // Arrows shorter than 50 px are skipped.
        if (Math.sqrt(dx * dx + dy * dy) < 50) {
            return;
        }
        // 45° and √800 ≈ 28.3. Example: start (100,100) and end (200,100) give head corners
        // (180,80) and (180,120), forming the triangle with tip (200,100).
        double angle = Math.atan(1);
        double arrowLength = Math.sqrt(800.0);
        double[] plus = rotateOffset(dx, dy, angle, arrowLength);
        double[] minus = rotateOffset(dx, dy, -angle, arrowLength);
        double tipX1 = endX - plus[0];
        double tipY1 = endY - plus[1];
        double tipX2 = endX - minus[0];
        double tipY2 = endY - minus[1];
        // Head corners are truncated to whole pixels.
        int left = (int) tipX1;
        int right = (int) tipX2;
        // The path receives the shaft start and the head outline for the caller; the canvas gets a
        // separate line plus the stroked triangle.
        path.reset();
        path.moveTo(startX, startY);
        Path triangle = new Path();
        triangle.moveTo(endX, endY);
        triangle.lineTo(left, (int) tipY1);
        triangle.lineTo(right, (int) tipY2);
        triangle.close();
        path.lineTo(left, (int) tipY1);
        path.lineTo(endX, endY);
        path.lineTo(right, (int) tipY2);
        // When both corner x values truncate to 0, the path is cleared and nothing is drawn.
        if (left == 0 && right == 0) {
            path.reset();
        } else {
            linePaint.setColor(color);
            linePaint.setStrokeWidth(size);
            canvas.drawLine(startX, startY, endX, endY, linePaint);
            canvas.drawPath(triangle, linePaint);
        }
    }

    /**
     * Steps back one line, never below 0, and rebuilds brushLines from redoLines. Example: index 3
     * shows 2 lines. recomputeBounds starts from the reset sentinel, so the box can shrink to the
     * remaining lines.
     */
    public int undoLine() {
        undoIndex -= 1;
        if (undoIndex <= 0) {
            undoIndex = 0;
        }
        brushLines.clear();
        for (int i = 0; i < undoIndex; i++) {
            brushLines.add(redoLines.get(i));
        }
        if (brushLines.size() == 0) {
            boundsEmpty = true;
        }
        recomputeBounds();
        invalidateView();
        return undoState();
    }

    @Override
    public TaskGroup loadFromJson(JSONObject json, ProcessStage stage) {
        super.loadFromJson(json, stage);
        loaded = true;
        List<BrushLine> lines = new ArrayList<>();
        // Reads the same keys serialize writes: brush_line for the lines and brushOrigin for the
        // saved box.
        JSONArray lineArray = json.getJSONArray("brush_line");
        brushLines.clear();
        if (lineArray != null && lineArray.size() > 0) {
            for (int i = 0; i < lineArray.size(); i++) {
                JSONObject lineObject = lineArray.getJSONObject(i);
                BrushLine line = new BrushLine();
                line.deSerialize(lineObject, stage);
                lines.add(line);
            }
        }
        JSONArray originArray = json.getJSONArray("brushOrigin");
        // A saved box is applied only when it has exactly four values.
        if (originArray != null && originArray.size() == 4) {
            float[] origin = new float[4];
            for (int i = 0; i < 4; i++) {
                origin[i] = originArray.getFloatValue(i);
            }
            // min/max are not restored, so while maxX or maxY is zero getBounds returns this saved
            // rectangle as is.
            boundsRect.set(origin[0], origin[1], origin[2], origin[3]);
        }
        if (brushLines == null) {
            brushLines = new ArrayList<>();
        } else {
            brushLines.clear();
        }
        if (redoLines != null) {
            redoLines.clear();
        } else {
            redoLines = new ArrayList<>();
        }
        brushLines.addAll(lines);
        redoLines.addAll(lines);
        // All loaded lines are shown, so undoState reports stateEnd.
        undoIndex = redoLines.size();
        // The bounds stay the saved ones; only a line that is no eraser stroke marks the view as
        // non-empty, as a drawn one does.
        for (BrushLine line : lines) {
            if (!line.isEraser()) {
                boundsEmpty = false;
            }
        }
        invalidateView();
        // Returns no TaskGroup.
        return null;
    }

    private void recomputeBounds() {
        resetBounds();
        for (BrushLine line : brushLines) {
            if (!line.isEraser()) {
                minX = Math.min(line.getLeftMin(), minX);
                minY = Math.min(line.getTopMin(), minY);
                maxY = Math.max(line.getBottomMax(), maxY);
                maxX = Math.max(line.getRightMax(), maxX);
            }
        }
    }

    /**
     * The dash effect is rebuilt per call, so each stored line uses its own spacing; the shared
     * paint keeps the last line's settings afterwards.
     */
    private void drawDashLine(Canvas canvas, Path path, Paint paint,
                              int color, int size, float length) {
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setPathEffect(new DashPathEffect(
                new float[]{length, length}, 10));
        canvas.drawPath(path, paint);
    }

    private void drawCircleShape(Canvas canvas, Path path, int color,
                                 int size, float startX, float startY, float endX,
                                 float endY) {
        // The path is rebuilt on every call. Example: down (100,100) and touch (130,140) give
        // radius 50 centred on the down point.
        path.reset();
        if (startX != -1) {
            fsPoints[0] = startX;
            fsPoints[1] = startY;
            fsPoints[2] = endX;
            fsPoints[3] = endY;
            double deltaX = fsPoints[2] - fsPoints[0];
            double deltaY = fsPoints[3] - fsPoints[1];
            circleRadius = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        }
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size);
        path.addCircle(fsPoints[0], fsPoints[1], circleRadius,
                Path.Direction.CCW);
        linePaint.setXfermode(null);
        canvas.drawPath(path, linePaint);
    }

    private void drawMagic(Canvas canvas, BrushLine line,
                           Drawable[] drawables1, float scale) {
        // Example with three stickers: points 1, 2, 3, 4 get stickers 0, 1, 2, 0. Point 0 is never
        // drawn. Each point is the top-left corner of its sticker, which is scaled by scale.
        if (drawables1 != null && drawables1.length > 0) {
            for (int i = 0; i < line.points.size() - 1; i++) {
                float x = line.points.get(i + 1).x;
                float y = line.points.get(i + 1).y;
                int count = drawables1.length;
                int step = i % count;
                // The inner loop picks drawables1[step].
                for (int j = 0; j < count; j++) {
                    if (step == j) {
                        drawables1[j].setBounds((int) x, (int) y,
                                (int) (x + drawables1[j].getIntrinsicWidth() * scale),
                                (int) (y + drawables1[j].getIntrinsicHeight() * scale));
                        drawables1[j].draw(canvas);
                        break;
                    }
                }
            }
        }
    }

    private void drawEraser(Canvas canvas, Path path, float size) {
        // Each eraser line keeps its own width; drawing sets it on the shared paint first.
        eraserPaint.setStrokeWidth(size);
        canvas.drawPath(path, eraserPaint);
    }

    private void drawLineShape(Canvas canvas, Path path, int color,
                               int size, float startX, float startY, float endX,
                               float endY) {
        // A start of -1 is the value ACTION_UP leaves, and draws nothing.
        if (startX != -1) {
            path.reset();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            linePaint.setColor(color);
            linePaint.setStrokeWidth(size);
            linePaint.setXfermode(null);
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawBitmapStroke(Canvas canvas, Bitmap src,
                                  double x1, double y1, double w1, int a1,
                                  double x2, double y2, double w2, int a2,
                                  Paint paint) {
        double dist = Math.hypot(x1 - x2, y1 - y2);
        // Stamps are spaced 1, 2 or 3 px apart, depending on whether the paint width is under 6,
        // between 6 and 60, or over 60. Example: width 10 and a 20 px segment give 20/2 + 1 = 11
        // stamps.
        int steps = (int) (dist / (paint.getStrokeWidth() < 6 ? 1 :
                (paint.getStrokeWidth() > 60 ? 3 : 2))) + 1;
        double dx = (x2 - x1) / steps;
        double dy = (y2 - y1) / steps;
        double dw = (w2 - w1) / steps;
        // a2 − a1 and steps are ints, so the alpha step is a truncated integer quotient.
        double da = (a2 - a1) / steps;
        for (int i = 0; i < steps; i++) {
            // Very thin widths are raised to 1.5 px so every stamp stays visible.
            if (w1 < 1.5) {
                w1 = 1.5;
            }
            double radius = w1;
            // Each stamp is a square w1 wide centred on the current point.
            dstRect.set((float) (x1 - radius / 2), (float) (y1 - radius / 2),
                    (float) (x1 + radius / 2), (float) (y1 + radius / 2));
            // Each stamp gets a third of the interpolated alpha, so overlapping stamps build up
            // the density.
            paint.setAlpha(a1 / 3);
            canvas.drawBitmap(src, srcRect, dstRect, paint);
            x1 += dx;
            y1 += dy;
            w1 += dw;
            a1 += da;
        }
    }
    private void drawCurrent(Canvas canvas) {
        // Previews the in-progress gesture from the working paths, points and down/touch
        // coordinates, chosen by the current shapeType and using magicDrawables[magicPosition].
        switch (shapeType) {
            case LINE_SHAPE_TYPE:
                drawLine(canvas, linePathAlt, color, size);
                break;
            case ARROW_SHAPE_TYPE:
                drawArrow(canvas, linePath, color, size, downX, downY, touchX, touchY);
                break;
            case STRAIGHT_LINE_SHAPE_TYPE:
                drawLineShape(canvas, linePath, color, size, downX, downY, touchX, touchY);
                break;
            case RECT_SHAPE_TYPE:
                drawRectShape(canvas, linePath, color, size, downX, downY, touchX, touchY);
                break;
            case CIRCLE_SHAPE_TYPE:
                drawCircleShape(canvas, linePath, color, size, downX, downY, touchX, touchY);
                break;
            case TEXT_SHAPE_TYPE:
                drawText(canvas, text, currentLine.points, color, textSize);
                break;
            case DASH_SHAPE_TYPE:
                drawDashLine(canvas, dashPath, dashPaint, color, size, dashLength);
                break;
            case DRAW_SHAPE_TYPE:
                drawHwPoints(canvas, hwBitmap, currentLine.hwPoints, shapeType, color);
                break;
            case STROKE_SHAPE_TYPE:
                drawHwPoints(canvas, hwBitmap, currentLine.hwPoints, shapeType, color);
                break;
            case GLOW_SHAPE_TYPE:
                drawGlow(canvas, whitePaint, glowPath, size, color);
                break;
            case STRONG_STROKE_SHAPE_TYPE:
                drawStroke(canvas, shadowPaint, strokePath, color, size);
                break;
            case MAGIC_SHAPE_TYPE:
                drawMagic(canvas, currentLine, magicDrawables[magicPosition], magicScale);
                break;
            case ERASER_SHAPE_TYPE:
                drawEraser(canvas, eraserPath, eraserSize);
                break;
        }
    }

    private void drawGlow(Canvas canvas, Paint whitePaint, Path glowPath, int size, int color) {
        // The blurred colour halo is drawn first and the white core on top; reversing the order
        // would hide the core.
        glowPaint.setStrokeWidth(size * 1.3f);
        glowPaint.setColor(color);
        whitePaint.setStrokeWidth(size);
        canvas.drawPath(glowPath, glowPaint);
        canvas.drawPath(glowPath, whitePaint);
    }

    private void drawStroke(Canvas canvas, Paint shadowPaint, Path strokePath, int color, int size) {
        // The black stroke 5 px wider goes down first so the coloured stroke drawn over it leaves
        // an outline.
        shadowPaint.setStrokeWidth(size + 5);
        canvas.drawPath(strokePath,shadowPaint);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(size);
        canvas.drawPath(strokePath, strokePaint);
    }

    private void drawHwPoints(Canvas canvas, Bitmap hwBitmap, List<BrushPoint> list, int shape, int c) {
        // previousPoint starts at the first sample; each later sample is drawn as a segment from
        // it and then becomes the new start.
        if (list == null || list.size() < 1) return;
        // initialize previousPoint
        previousPoint = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            BrushPoint curr = list.get(i);
            // 7 is DRAW: dotted strokes in the line's colour. STROKE lines use the tile, and only
            // when it exists.
            if (shape == 7) {
                fillPaint.setColor(c);
                drawSegment(canvas, hwBitmap, curr, fillPaint, shape);
            } else if (hwBitmap != null) {
                drawSegment(canvas, hwBitmap, curr, themeFillPaint, shape);
            }
            previousPoint = curr;
        }
    }


    private void drawRectShape(Canvas canvas, Path path, int color,
                               int size, float startX, float startY, float endX,
                               float endY) {
        path.reset();
        if (startX != -1.0f) {
            // Corners are sorted so any drag direction works. Example: down (200,50) and up
            // (100,150) give left 100, top 50, right 200, bottom 150.
            if (startX >= endX) {
                rectF.left = endX;
                rectF.right = startX;
            } else {
                rectF.left = startX;
                rectF.right = endX;
            }
            if (startY >= endY) {
                rectF.top = endY;
                rectF.bottom = startY;
            } else {
                rectF.top = startY;
                rectF.bottom = endY;
            }
            linePaint.setColor(color);
            linePaint.setStrokeWidth(size);
            path.addRect(rectF, Path.Direction.CCW);
            linePaint.setXfermode(null);
            canvas.drawPath(path, linePaint);
        }
    }

    private void drawText(Canvas canvas,
                          String text,
                          List<BrushPoint> points,
                          int color,
                          int textSize) {

        // The paint is updated before the empty-text return.
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        if (text.isEmpty()) {
            return;
        }

        int idx = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            float x = points.get(i + 1).x;
            float y = points.get(i + 1).y;
            // Characters cycle through the text, one per point. An empty string returns before
            // the loop.
            if (i % text.length() == 0) {
                idx = 0;
            }
            String ch = text.substring(idx, idx + 1);
            // The measured width becomes the spacing addSmoothPoint uses on the next TEXT move.
            // Example: with text "abc", points 1, 2, 3, 4 get a, b, c, a.
            textWidth = com.fenvaro.lib.photos.editor.brush.BrushUtils.textWidth(ch, textPaint);
            idx++;
            canvas.drawText(ch, x, y, textPaint);
        }
    }

    // Stroke one segment (line + bitmap)
    protected void drawSegment(Canvas canvas,
                               Bitmap hwBitmap,
                               BrushPoint currPoint,
                               Paint themePaint,
                               int shape) {
        float x1 = previousPoint.x, y1 = previousPoint.y;
        float x2 = currPoint.x, y2 = currPoint.y;
        // Zero-length segments draw nothing, and previousPoint still advances in the caller.
        if (x1 == x2 && y1 == y2) return;

        // Shape 7 draws a BrushUtils dotted stroke between the two widths; other shapes stamp the
        // tile using both widths and alphas.
        if (shape == 7) {
            com.fenvaro.lib.photos.editor.brush.BrushUtils.drawDottedStroke(canvas, x1, y1, previousPoint.width, x2, y2, currPoint.width, themePaint);
        } else {

            drawBitmapStroke(canvas, hwBitmap, x1, y1, previousPoint.width, previousPoint.alpha,
                    x2, y2, currPoint.width, currPoint.alpha, themePaint);

        }
    }
    public void drawAllLines(Canvas canvas) {
        // Lines are replayed in list order, so later lines paint over earlier ones and eraser
        // lines clear only what precedes them. Each line uses its stored values, except that magic
        // lines use the current sticker sets.
        for (int i = 0; i < brushLines.size(); i++) {
            BrushLine line = brushLines.get(i);
            switch (line.getShapeType()) {
                case LINE_SHAPE_TYPE:
                    drawLine(canvas, line.getLinePath(), line.getColor(), line.getSize());
                    break;
                case ARROW_SHAPE_TYPE:
                    drawArrow(canvas, line.getPath(), line.getColor(), line.getSize(),
                            line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case STRAIGHT_LINE_SHAPE_TYPE:
                    drawLineShape(canvas, line.getPath(), line.getColor(), line.getSize(),
                            line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case RECT_SHAPE_TYPE:
                    drawRectShape(canvas, line.getPath(), line.getColor(), line.getSize(),
                            line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case CIRCLE_SHAPE_TYPE:
                    drawCircleShape(canvas, line.getPath(), line.getColor(), line.getSize(),
                            line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case TEXT_SHAPE_TYPE:
                    drawText(canvas, line.getText(), line.points, line.getColor(), line.getTextSize());
                    break;
                case DASH_SHAPE_TYPE:
                    drawDashLine(canvas, line.getDashPath(), dashPaint, line.getColor(), line.getSize(), line.getDashSpace());
                    break;
                case DRAW_SHAPE_TYPE:
                    drawHwPoints(canvas, hwBitmap, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case STROKE_SHAPE_TYPE:
                    drawHwPoints(canvas, hwBitmap, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case GLOW_SHAPE_TYPE:
                    drawGlow(canvas, whitePaint, line.getGlowPath(), line.getSize(),line.getColor());
                    break;
                case STRONG_STROKE_SHAPE_TYPE:
                    drawStroke(canvas, shadowPaint, line.getStrokePath(), line.getColor(),line.getSize());
                    break;
                case MAGIC_SHAPE_TYPE:
                    drawMagic(canvas, line,
                            magicDrawables[line.getMagicPosition()], line.getMagicScale());
                    break;
                case ERASER_SHAPE_TYPE:
                    drawEraser(canvas, line.getEraserPath(), line.getEraserSize());
                    break;
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Opens the offscreen layer and keeps its count, which drawOverlay restores to; this must
        // run before drawOverlay in the same frame.
        saveCount = saveLayerForView(saveCount, canvas);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        if (flip == 1) {
            // flip 1 mirrors horizontally about the centre of boundsRect; scale 1 leaves the
            // canvas unchanged.
            canvas.scale(-1f, 1, boundsRect.centerX(), boundsRect.centerY());
        } else {
            canvas.scale(1f, 1, boundsRect.centerX(), boundsRect.centerY());
        }
        drawAllLines(canvas);
        if (touchActive) {
            // In picker mode a cross 2·crossHalf wide and a ring of cursorRadius mark the touch;
            // otherwise the in-progress stroke is previewed.
            if (drawing) {
                canvas.drawLine(touchX - crossHalf,  touchY,  touchX + crossHalf, touchY, crossPaint);
                canvas.drawLine(touchX,  touchY - crossHalf, touchX,  touchY + crossHalf, crossPaint);
                canvas.drawCircle(touchX, touchY, cursorRadius, cursorPaint);
            } else {
                drawCurrent(canvas);
            }
        }
        // Closes the layer from drawContent, so erased areas become transparent before
        // compositing.
        canvas.restoreToCount(saveCount);
    }
    private float maxMagicSize() {
        boolean hasMagic = false;
        float maxSize = 0f;
        for (BrushLine line : brushLines) {
            float size;
            // Magic lines use their set's first sticker width × scale; other lines use their brush
            // size. Example: sizes 10 and 15 with no magic give 15 × 2 = 30.
            if (line.getMagicPosition() != 0 && magicDrawables != null) {
                size = magicDrawables[line.getMagicPosition()][0]
                        .getIntrinsicWidth() * line.getMagicScale();
                hasMagic = true;
            } else {
                size = line.getSize();
            }
            maxSize = Math.max(size, maxSize);
        }
        float multiplier = hasMagic ? 1.2f : 2.0f;
        return maxSize * multiplier;
    }

    public void reloadLines() {
        // Restores the first undoIndex saved lines without recomputing the bounds.
        brushLines.clear();
        if (redoLines != null) {
            for (int i = 0; i < undoIndex; i++) {
                brushLines.add(redoLines.get(i));
            }
        }
        invalidateView();
    }

    public int getShapeType() {
        return shapeType;
    }

    /**
     * On a stroke down the listener gets onTouchMove(raw, true), onStrokeEnd(true) and
     * onTouchBegin(true). On commit it gets onUndoState, onStrokeStart and onStrokeEnd(false).
     * Coordinates are unscaled screen values.
     */
    public interface BrushListener {
        void onTouchBegin(boolean up);

        void onColorPicked(int c);

        void onStrokeStart();

        void onTouchMove(float x, float y, boolean up);

        void onTouchFinish();

        void onStrokeEnd(boolean up);

        void onUndoState(int state);
    }

    public void setDrawing(boolean drawState) {
        // Picker mode; ACTION_UP turns it off only when a listener is set.
        this.drawing = drawState;
    }

    public void setListener(BrushListener listener) {
        this.listener = listener;
    }

    public void setEnabledTouch(boolean enabled) {
        // When false, every touch goes to the base class.
        this.touchEnabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }

    public void setFillBounds(boolean fillBounds) {
        this.fillBounds = fillBounds;
    }

    public void setMagicPosition(int pos) {
        // Index into magicDrawables, so it must be 0 to 10; positions 0 to 4 draw nothing.
        this.magicPosition = pos;
    }

    public void setShapeType(int shapeType) {
        // Read on every touch event. Codes outside 0 to 12 match no case in drawCurrent or
        // drawAllLines.
        this.shapeType = shapeType;
    }

    @Override
    public void updateBounds(RectF outer, RectF middle,
                             RectF inner, boolean transition) {
        super.updateBounds(outer, middle, inner, transition);
        // The first real bounds become the reference. Later, a view 500 wide against a 1000-wide
        // reference gives ratioX 0.5 and viewScaleX 2, so a touch at x 100 is recorded at 200.
        if (CropView.DEFAULT_BOUNDS.equals(baseBounds)) {
            baseBounds.set(getOriginMapViewBounds());
        } else {
            RectF viewRect = getOriginMapViewBounds();
            float width = viewRect.width();
            float height = viewRect.height();
            ratioX = width / baseBounds.width();
            ratioY = height / baseBounds.height();
            viewScaleX = 1 / ratioX;
            viewScaleY = 1 / ratioY;
        }
        // Only the first call seeds the mins from the reference's far edge.
        if (!boundsInitialized) {
            boundsInitialized = true;
            minX = baseBounds.right;
            minY = baseBounds.bottom;
        }
    }

    public void reset() {
        boundsEmpty = true;
        linePath.reset();
        linePathAlt.reset();
        dashPath.reset();
        glowPath.reset();
        strokePath.reset();
        downX = 0;
        downY = 0;
        touchX = 0;
        touchY = 0;
        upX = 0;
        upY = 0;
        eraserPath.reset();
        boundsRect.setEmpty();
        brushLines.clear();
        currentLine.points.clear();
        redoLines.clear();
        undoIndex = 0;
        this.setClipEnabled(false);
        maxX = 0;
        maxY = 0;
        // Mins return to the far edge and maxes to 0, so the next stroke starts a new box.
        if (baseBounds != null) {
            minY = baseBounds.bottom;
            minX = baseBounds.right;
        }
        invalidateView();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // With no lines, neither key is written and only the base fields go inside the object.
        if (brushLines != null && brushLines.size() > 0) {
            writer.name("brush_line");
            writer.beginArray();
            for (BrushLine line : brushLines) {
                line.serialize(writer);
            }
            writer.endArray();
            writer.name("brushOrigin");
            writer.beginArray();
            writer.value(boundsRect.left);
            writer.value(boundsRect.top);
            writer.value(boundsRect.right);
            writer.value(boundsRect.bottom);
            writer.endArray();
        }
        super.serialize(writer);
        writer.endObject();
    }

    @Override
    protected void writeExtras(JsonWriter writer) {
    }

    public int getBrushSize() {
        return size;
    }

    public int getBrushColor() {
        return color;
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    public void drawLine(Canvas canvas, Path linePath, int color, int size) {
        // A stored line without a line path is skipped.
        if (linePath != null) {
            ditherPaint.setColor(color);
            ditherPaint.setStrokeWidth(size);
            canvas.drawPath(linePath, ditherPaint);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // While the item is deleting, a tap empties both the shown and the saved lists before the
        // base class handles it.
        if (isDeleting() && brushLines != null && redoLines != null) {
            brushLines.clear();
            redoLines.clear();
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onTouchEvent(event);
        }
        // Coordinates are read from this copy; the raw screen positions for the listener come from
        // the original event.
        MotionEvent evt = MotionEvent.obtain(event);
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Picker down: records the point, shows the cursor and samples a colour without
                // starting a stroke.
                if (drawing) {
                    downX = evt.getX() * viewScaleX;
                    downY = evt.getY() * viewScaleY;
                    touchActive = true;
                    pickColor(evt.getX(), evt.getY(), true);
                } else {
                    moveStarted = false;
                    touchActive = false;
                    downX = evt.getX() * viewScaleX;
                    downY = evt.getY() * viewScaleY;
                    // Circles and rectangles get their bounds at commit from updateShapeBounds
                    // instead.
                    if (shapeType != CIRCLE_SHAPE_TYPE
                            && shapeType != RECT_SHAPE_TYPE) {
                        expandBounds(downX, downY);
                    }
                    currentPath = new BrushPath(null);
                    // A magic down point is kept only if it lies beyond drawableWidth from the
                    // previous stroke's last kept point.
                    if (shapeType == MAGIC_SHAPE_TYPE) {
                        addSmoothPoint(drawableWidth, downX, downY);
                    } else if (shapeType == DASH_SHAPE_TYPE) {
                        dashPath.moveTo(downX, downY);
                    } else if (shapeType == LINE_SHAPE_TYPE) {
                        linePathAlt.moveTo(downX, downY);
                    } else {
                        // DRAW and STROKE start a new sample list and redraw at once; the other
                        // shapes begin their own working path.
                        if (shapeType == DRAW_SHAPE_TYPE ||
                                shapeType == STROKE_SHAPE_TYPE ) {
                            com.fenvaro.lib.photos.editor.brush.TouchPoint touchPoint = toTouchPoint(
                                    evt,
                                    viewScaleX,
                                    viewScaleY
                            );

                            startHwStroke(touchPoint);
                            invalidateView();
                        } else {
                            if (shapeType == GLOW_SHAPE_TYPE) {
                                glowPath.moveTo(downX, downY);
                            } else if (shapeType == STRONG_STROKE_SHAPE_TYPE) {
                                strokePath.moveTo(downX, downY);
                            } else if (shapeType == ERASER_SHAPE_TYPE) {
                                eraserPath.moveTo(downX, downY);
                            } else {
                                linePath.moveTo(downX, downY);
                            }
                        }
                    }
                    if (currentPath != null) {
                        currentPath.moveTo(downX, downY);
                    }
                    if (listener != null) {
                        listener.onTouchMove(event.getRawX(), event.getRawY(), true);
                        listener.onStrokeEnd(true);
                    }
                    if (listener != null) {
                        listener.onTouchBegin(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    touchX = evt.getX() * viewScaleX;
                    touchY = evt.getY() * viewScaleY;
                    int dx = (int) (touchX - downX);
                    int dy = (int) (touchY - downY);
                    // moved is measured from the down point, not the last event. Example: slop 8,
                    // dx 5 and dy 10 count as moved, and every later event past that point is
                    // used.
                    moved = (Math.abs(dx) > touchSlop ||
                            Math.abs(dy) > touchSlop);
                    if (moved) {
                        touchActive = true;
                        pickColor(evt.getX(), evt.getY(), false);
                    }
                } else {
                    touchX = evt.getX() * viewScaleX;
                    touchY = evt.getY() * viewScaleY;
                    int dx = (int) (touchX - downX);
                    int dy = (int) (touchY - downY);
                    moved = (Math.abs(dx) > touchSlop || Math
                            .abs(dy) > touchSlop);
                    // Bounds grow with every event, even inside the slop.
                    if (shapeType != CIRCLE_SHAPE_TYPE
                            && shapeType != RECT_SHAPE_TYPE) {
                        expandBounds(touchX, touchY);
                    }
                    if (moved) {
                        moveStarted = true;
                        touchActive = true;
                        if (shapeType == MAGIC_SHAPE_TYPE) {
                            addSmoothPoint(drawableWidth, touchX, touchY);
                        } else if (shapeType == TEXT_SHAPE_TYPE) {
                            addSmoothPoint(textWidth, touchX, touchY);
                        } else if (shapeType == DASH_SHAPE_TYPE) {
                            dashPath.lineTo(touchX, touchY);
                        } else if (shapeType == LINE_SHAPE_TYPE) {
                            linePathAlt.lineTo(touchX, touchY);
                        } else if (shapeType == DRAW_SHAPE_TYPE ||
                                shapeType == STROKE_SHAPE_TYPE) {

                            com.fenvaro.lib.photos.editor.brush.TouchPoint touchPoint = toTouchPoint(
                                    evt,
                                    viewScaleX,
                                    viewScaleY
                            );
                            continueHwStroke(touchPoint);
                        } else {
                            if (shapeType == GLOW_SHAPE_TYPE) {
                                glowPath.lineTo(touchX, touchY);
                            }else  if (shapeType == STRONG_STROKE_SHAPE_TYPE) {
                                strokePath.lineTo(touchX, touchY);
                            }else if (shapeType == ERASER_SHAPE_TYPE) {
                                eraserPath.lineTo(touchX, touchY);
                            }else{
                                linePath.lineTo(touchX, touchY);
                            }
                        }
                        if (currentPath != null) {
                            currentPath.lineTo(touchX, touchY);
                        }
                        if (listener != null) {
                            listener.onTouchMove(event.getRawX(), event.getRawY(), false);
                        }
                        // A redraw is requested only for moves past the slop.
                        invalidateView();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Picker up hides the cursor and leaves picker mode only when a listener is set.
                if (drawing) {
                    touchActive = false;
                    if (listener != null) {
                        drawing = false;
                        listener.onTouchFinish();
                    }
                } else {
                    long timeDiff = System.currentTimeMillis() - lastTapTime;
                    touchActive = false;
                    // A stroke commits only after a move past the slop and a positive gap since
                    // the last up; a plain tap adds nothing.
                    if (timeDiff > 0 && currentPath != null && moveStarted) {
                        upX = evt.getX() * viewScaleX;
                        upY = evt.getY() * viewScaleY;
                        // linePath ends exactly at the lift point.
                        linePath.setLastPoint(upX, upY);
                        currentLine.setEraser(false);
                        // Each path shape stores its BrushPath under its own key and resets its
                        // working path for the next stroke.
                        if (shapeType == DASH_SHAPE_TYPE) {
                            currentPath.setKey("brush_line_dash_path");
                            currentLine.setDashPath(currentPath);
                            currentLine.setDashSpace(dashLength);
                            dashPath.reset();
                        } else if (shapeType == LINE_SHAPE_TYPE) {
                            currentPath.setKey("brush_line_line_path");
                            currentLine.setLinePath(currentPath);
                            linePathAlt.reset();
                        } else if (shapeType == DRAW_SHAPE_TYPE ||
                                shapeType == STROKE_SHAPE_TYPE) {

                            com.fenvaro.lib.photos.editor.brush.TouchPoint touchPoint = toTouchPoint(
                                    evt,
                                    viewScaleX,
                                    viewScaleY
                            );
                            endHwStroke(touchPoint);
                        } else {
                            if (shapeType == GLOW_SHAPE_TYPE) {
                                currentPath.setKey("brush_line_glow_path");
                                currentLine.setGlowPath(currentPath);
                                glowPath.reset();
                            } else if (shapeType == STRONG_STROKE_SHAPE_TYPE) {
                                currentPath.setKey("brush_line_stroke_path");
                                currentLine.setStrokePath(currentPath);
                                strokePath.reset();
                            } else if (shapeType == MAGIC_SHAPE_TYPE) {
                                currentLine.setMagicPosition(magicPosition);
                                currentLine.setMagicScale(magicScale);
                            } else if (shapeType == ERASER_SHAPE_TYPE) {
                                currentPath.setKey("brush_line_eraser_path");
                                currentLine.setEraserPath(currentPath);
                                currentLine.setEraserSize(eraserSize);
                                eraserPath.reset();
                                currentLine.setEraser(true);
                            } else {
                                // Arrow, straight line, rectangle, circle, text and any other code
                                // land here. Only the rectangle and circle add their preview
                                // geometry to the bounds.
                                updateShapeBounds();
                                currentLine.setPath(linePath);
                            }
                        }
                        // Eraser strokes never mark the view as non-empty.
                        if (shapeType != ERASER_SHAPE_TYPE) {
                            boundsEmpty = false;
                        }
                        currentLine.setDownX(downX);
                        currentLine.setDownY(downY);
                        currentLine.setUpX(upX);
                        currentLine.setUpY(upY);
                        currentLine.setShapeType(shapeType);
                        currentLine.setColor(color);
                        currentLine.setSize(size);
                        currentLine.setTextSize(textSize);
                        currentLine.setText(text);
                        // These are the running bounds of everything drawn so far, not of this
                        // line alone.
                        currentLine.setLeftMin(minX);
                        currentLine.setTopMin(minY);
                        currentLine.setRightMax(maxX);
                        currentLine.setBottomMax(maxY);
                        brushLines.add(currentLine);
                        redoLines.add(currentLine);
                        currentLine = new BrushLine();
                        // Sizes differ after undoLine hid some lines. Example: 5 saved, 2 undone,
                        // then a new stroke gives 4 shown and 6 saved, so the saved list is
                        // replaced by the 4 shown and the redo tail is dropped.
                        if (redoLines.size() != brushLines.size()) {
                            redoLines.clear();
                            redoLines.addAll(brushLines);
                        }
                        undoIndex = redoLines.size();
                        currentState = stateEnd;
                        if (listener != null) {
                            listener.onUndoState(currentState);
                        }
                        this.setClipEnabled(false);
                        // -1 marks "no active down", which makes the shape previews draw nothing.
                        downX = -1f;
                        downY = -1f;
                        if (listener != null) {
                            listener.onStrokeStart();
                            listener.onStrokeEnd(false);
                        }
                    }
                    // Set on every up, committed or not.
                    lastTapTime = System.currentTimeMillis();
                }
                break;
        }
        // Every event is consumed while touch is enabled.
        return true;
    }

    private void pickColor(float x, float y, boolean reset) {
        // Points outside the scaled view or with no source bitmap are ignored.
        if (sourceBitmap == null || x <= 0 || x >= (viewBounds.width() * viewScaleX) ||
                y <= 0 || y >= (viewBounds.height() * viewScaleY)) {
            return;
        }
        float scaleX = viewBounds.width() / sourceBitmap.getWidth();
        float scaleY = viewBounds.height() / sourceBitmap.getHeight();
        // Maps view to bitmap pixels. Example: a view 500 wide over a 1000-wide bitmap gives scale
        // 0.5, so x 100 reads column 200.
        float sx = x / scaleX;
        float sy = y / scaleY;
        if (sx >= sourceBitmap.getWidth() || sy >= sourceBitmap.getHeight()) {
            return;
        }
        int pix = sourceBitmap.getPixel((int) sx, (int) sy);
        int r = Color.red(pix);
        int b = Color.blue(pix);
        int g = Color.green(pix);
        // Only pixels with every channel non-zero are taken
        boolean ignored = (Color.alpha(pix) == 0 || r == 0 || b == 0 || g == 0);
        if (listener != null && !ignored) {
            color = Color.rgb(r, g, b);
            listener.onColorPicked(color);
        }
        // The ring shows the picked colour, or the previous one when the pixel was skipped or no
        // listener is set.
        cursorPaint.setColor(color);
        invalidateView();
    }

    private void expandBounds(float x, float y) {
        // Eraser points never widen the box. Circles and rectangles grow by the distance from the
        // down point in every direction; other shapes add the point itself.
        if (shapeType != ERASER_SHAPE_TYPE) {
            if (shapeType == CIRCLE_SHAPE_TYPE ||
                    shapeType == RECT_SHAPE_TYPE) {
                double dx = x - downX;
                double dy = y - downY;
                float radius = (float) Math.sqrt(dx * dx + dy * dy);
                minX = Math.min(downX - radius, minX);
                minY = Math.min(downY - radius, minY);
                maxY = Math.max(downY + radius, maxY);
                maxX = Math.max(downX + radius, maxX);
            } else {
                minX = Math.min(x, minX);
                minY = Math.min(y, minY);
                maxY = Math.max(y, maxY);
                maxX = Math.max(x, maxX);
            }
        }
    }

    private void updateShapeBounds() {
        // Reads the geometry from the last preview, so the rectangle or circle must have been
        // drawn at least once during the gesture for its bounds to count.
        if (shapeType == RECT_SHAPE_TYPE) {
            minX = Math.min(rectF.left, minX);
            minY = Math.min(rectF.top, minY);
            maxX = Math.max(rectF.right, maxX);
            maxY = Math.max(rectF.bottom, maxY);
        } else if (shapeType == CIRCLE_SHAPE_TYPE) {
            minX = Math.min(fsPoints[0] - circleRadius, minX);
            minY = Math.min(fsPoints[1] - circleRadius, minY);
            maxX = Math.max(fsPoints[0] + circleRadius, maxX);
            maxY = Math.max(fsPoints[1] + circleRadius, maxY);
        }
    }
}
