/*
 * Places a piece of content in a view through one transform Matrix and derives from it the mapped
 * bounding box, the four mapped corners, four handle rectangles and a touch region. Touch input
 * comes through the GestureDetector callbacks and onTouchEvent, which translate, scale or rotate
 * the matrix. Each change goes through updateHandles, which recomputes the derived geometry, and
 * invalidateView then asks the host to redraw. Nothing is placed until updateBounds or initBounds
 * supplies view bounds and initTransform marks the item initialized. serialize writes the
 * transform and crop rectangles, and loadFromJson reads them back so the next initTransform can
 * rebuild the placement. Subclasses supply getTargetSize, extra JSON fields and the content and
 * overlay drawing.
 */
package app.crop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import app.collage.ProcessStage;
import app.collage.TaskGroup;
import app.crop2.CropView;
import app.layer.BaseFreeLayer;
import app.layer.BaseOverlayLayer;
import layerdata.CropInfo;
import util.image.ImageUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.DrawableRes;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTransformItem implements StickerLayer<TaskGroup>, GestureDetector.OnGestureListener {
    private Matrix baseMatrix;
    private boolean clipEnabled;
    public int layerId;
    private CropInfo pendingCrop;
    public RectF viewBounds;
    private ValueAnimator animator;
    private Rect deleteHandleBounds;
    private Rect scaleHandleBounds;
    private Rect flipHorizontalBounds;
    private Rect flipVerticalBounds;
    private Drawable deleteDrawable;
    private Drawable scaleDrawable;
    private Drawable extraDrawable;
    private Drawable flipHorizontalDrawable;
    private Drawable flipVerticalDrawable;
    private Paint paint;
    private Region touchRegion;
    private Region pathRegion;
    private Path outlinePath;
    private float scaleRatio;
    private float lastScale;
    private float rotateAngle;
    private boolean hasBounds;
    private RectF cropBaseBounds;
    private RectF croppedBounds;
    private RectF originMapViewBounds;
    private RectF mapViewBoundsCopy;
    protected float translateX;
    protected float translateY;
    protected float degree;
    protected float scaleX;
    protected float scaleY;
    private float prevScaleX;
    private float prevScaleY;
    private final float scaleThreshold;
    protected boolean needsInit;
    protected Matrix transformMatrix;
    /**
     * Snapshot of transformMatrix taken in onDown. setScale with init true restores it before
     * scaling, so scale factors during a gesture or an animation are measured from the press, not
     * from the previous frame.
     */
    private final Matrix savedMatrix;
    /**
     * updateHandles reloads the source corners and realigns the item by getAlign only when this
     * flag changes from true to false, so one change is applied once.
     */
    protected final AtomicBoolean dirty;
    /**
     * Axis-aligned box of getBounds mapped through transformMatrix. It is used as the pivot and
     * centre for scaling, moving and snapping.
     */
    private final RectF mappedBounds;
    /**
     * Mapped corners as x,y pairs in the order top-left, top-right, bottom-left, bottom-right.
     * Border, handles, touch outline and angle are all read from these indices.
     */
    private final float[] mappedPoints;
    protected final float[] sourcePoints;
    private boolean initialized;
    private boolean matrixLoaded;
    public boolean resizing;
    private boolean deleting;
    private boolean handleTapped;
    private boolean pendingFlag;
    private boolean scalingGesture;
    private boolean controlsEnabled;
    private boolean collage;
    private boolean hidden;
    private float rotationSlope;
    private boolean showCenterGuide;
    private boolean scrolling;
    private PathEffect dashEffect;
    private Paint guidePaint;
    protected Resources resources;
    private int themeColor;
    private final int hitSlop;
    private final int strokeWidth;
    private boolean snapX;
    private boolean snapY;
    public int handleSize;
    private final float initialAlpha;
    private final float maxScale;
    private int borderWidth;
    private boolean showBorder;
    private boolean handlesVisible;
    private boolean borderVisible;
    private int borderColor;
    private boolean frameVisible;
    private boolean withinBounds;
    private boolean pendingReapply;
    private boolean hideCornerHandles;
    private boolean hideHandles;
    private boolean animating;
    private float animStartWidth;
    /**
     * Fraction of the item's own size that may move past a view edge. With a mapped width of 100,
     * onScroll refuses a step that would put the left edge below -70.
     */
    private float boundsMargin;
    private boolean pendingCenter;
    private boolean pendingResize;
    private float pendingX;
    private float pendingY;
    private float pendingBaseW;
    private float pendingBaseH;
    private boolean deleteVisible;
    private boolean flipVerticalVisible;
    private boolean flipHorizontalVisible;
    protected final BaseOverlayLayer host;
    public int flip;
    private int mode;
    private int lastX;
    private int lastY;
    private long timestamp;
    private int state;

    /**
     * Sets defaults, with state starting at 8, and loads the paint colour, handle size, handle
     * drawables and border width from the host's resources. The handle rectangles start as
     * handleSize squares at the origin. updateHandles centres them on the corners later.
     */
    public BaseTransformItem(BaseOverlayLayer parent) {
        RectF defaultBounds = CropView.DEFAULT_BOUNDS;
        viewBounds = new RectF(defaultBounds);
        cropBaseBounds = new RectF(defaultBounds);
        croppedBounds = new RectF(defaultBounds);
        originMapViewBounds = new RectF(defaultBounds);
        mapViewBoundsCopy = new RectF(defaultBounds);
        translateX = 0.0f;
        translateY = 0.0f;
        degree = 0.0f;
        scaleX = 1.0f;
        scaleY = 1.0f;
        prevScaleX = 1.0f;
        prevScaleY = 1.0f;
        scaleThreshold = 0.15f;
        needsInit = false;
        transformMatrix = new Matrix();
        savedMatrix = new Matrix();
        dirty = new AtomicBoolean();
        mappedBounds = new RectF();
        mappedPoints = new float[8];
        sourcePoints = new float[8];
        initialized = false;
        matrixLoaded = false;
        resizing = false;
        deleting = false;
        handleTapped = false;
        pendingFlag = false;
        scalingGesture = false;
        controlsEnabled = true;
        clipEnabled = true;
        collage = true;
        hidden = false;
        showCenterGuide = false;
        scrolling = false;
        rotationSlope = 0.0f;
        hitSlop = 5;
        strokeWidth = 3;
        snapX = false;
        snapY = false;
        initialAlpha = 0.5f;
        maxScale = 3.0f;
        borderWidth = 2;
        showBorder = false;
        handlesVisible = true;
        borderVisible = true;
        borderColor = -1;
        frameVisible = true;
        withinBounds = true;
        pendingReapply = false;
        hideCornerHandles = false;
        hideHandles = false;
        animating = false;
        animStartWidth = 1.0f;
        boundsMargin = 0.7f;
        pendingCenter = false;
        pendingResize = false;
        deleteVisible = true;
        flipVerticalVisible = true;
        flipHorizontalVisible = true;
        flip = 0;
        mode = -1;
        timestamp = 0L;
        state = 8;
        host = parent;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint = paint;
        Resources resources = parent.getContext().getResources();
        this.resources = resources;
        themeColor = resources.getColor(ColorRes.theme);
        this.paint.setColor(themeColor);
        handleSize = resources.getDimensionPixelSize(DimenRes.handleSize);
        deleteHandleBounds = new Rect(0, 0, handleSize, handleSize);
        scaleHandleBounds = new Rect(0, 0, handleSize, handleSize);
        flipHorizontalBounds = new Rect(0, 0, handleSize, handleSize);
        flipVerticalBounds = new Rect(0, 0, handleSize, handleSize);
        deleteDrawable = resources.getDrawable(DrawableIds.deleteHandle);
        scaleDrawable = resources.getDrawable(DrawableIds.scaleHandle);
        extraDrawable = resources.getDrawable(DrawableRes.extra);
        flipHorizontalDrawable = resources.getDrawable(DrawableRes.flipHorizontal);
        flipVerticalDrawable = resources.getDrawable(DrawableRes.flipVertical);
        borderWidth = resources.getDimensionPixelSize(DimenRes.borderWidth);
        touchRegion = new Region();
        pathRegion = new Region();
        outlinePath = new Path();
        // Dash of 5 on and 5 off with a phase of 5. It is used for unsnapped guide lines and for
        // the centre cross.
        dashEffect = new DashPathEffect(new float[]{5.0f, 5.0f}, 5.0f);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(-1);
        guidePaint.setStrokeWidth(3.0f);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Refreshes only the corner points from the current matrix. It leaves mappedBounds, handles
     * and the touch region unchanged, and does nothing when getBounds returns null.
     */
    private void updateSourcePoints() {
        RectF bounds = getBounds();
        if (bounds != null) {
            float[] points = this.sourcePoints;
            points[0] = bounds.left;
            points[1] = bounds.top;
            points[2] = bounds.right;
            points[3] = bounds.top;
            points[4] = bounds.left;
            points[5] = bounds.bottom;
            points[6] = bounds.right;
            points[7] = bounds.bottom;
            this.transformMatrix.mapPoints(this.mappedPoints, this.sourcePoints);
        }
    }

    /**
     * Draws the four mapped edges top-left to top-right to bottom-right to bottom-left and back,
     * so a rotated item gets a rotated outline rather than its axis-aligned box. It changes the
     * shared paint's style, width and colour, and draws nothing while frameVisible is false.
     */
    private void drawBorder(Canvas canvas, int color, float[] dstPoints) {
        if (this.frameVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(color);
            canvas.drawLine(dstPoints[0], dstPoints[1], dstPoints[2], dstPoints[3], paint);
            canvas.drawLine(dstPoints[2], dstPoints[3], dstPoints[6], dstPoints[7], paint);
            canvas.drawLine(dstPoints[6], dstPoints[7], dstPoints[4], dstPoints[5], paint);
            canvas.drawLine(dstPoints[4], dstPoints[5], dstPoints[0], dstPoints[1], paint);
        }
    }

    private void drawGuides(Canvas canvas) {
        // The centre cross shows only while showCenterGuide is set, which happens during a resize
        // drag, and while degree is within 5 either way. Each arm is a third of the shorter mapped
        // side, so a 300 by 150 box gets arms of 50 on each side of the centre.
        if (Math.abs(degree) <= 5.0f && this.showCenterGuide) {
            guidePaint.setColor(-1);
            guidePaint.setPathEffect(dashEffect);
            float min = Math.min(mappedBounds.width(), mappedBounds.height()) / 3.0f;
            canvas.drawLine(mappedBounds.centerX() - min, mappedBounds.centerY(), mappedBounds.centerX() + min, mappedBounds.centerY(), guidePaint);
            canvas.drawLine(mappedBounds.centerX(), mappedBounds.centerY() - min, mappedBounds.centerX(), mappedBounds.centerY() + min, guidePaint);
        }
        // The view-centre lines are drawn only during a scroll, which sets scrolling.
        // resetInteraction clears it again.
        if (!this.scrolling || this.viewBounds == null) {
            return;
        }
        // A line is solid in the theme colour once onScroll has snapped that axis, otherwise
        // dashed white. The alpha is set after the colour because setColor replaces the alpha as
        // well.
        if (snapY) {
            guidePaint.setPathEffect(null);
            guidePaint.setColor(this.themeColor);
        } else {
            guidePaint.setPathEffect(this.dashEffect);
            guidePaint.setColor(-1);
        }
        guidePaint.setAlpha(125);
        RectF horizontalBounds = this.viewBounds;
        canvas.drawLine(horizontalBounds.left, horizontalBounds.bottom / 2.0f, horizontalBounds.right, horizontalBounds.bottom / 2.0f, guidePaint);
        if (snapX) {
            guidePaint.setPathEffect(null);
            guidePaint.setColor(this.themeColor);
        } else {
            guidePaint.setPathEffect(this.dashEffect);
            guidePaint.setColor(-1);
        }
        guidePaint.setAlpha(125);
        RectF verticalBounds = this.viewBounds;
        canvas.drawLine(verticalBounds.right / 2.0f, verticalBounds.top, verticalBounds.right / 2.0f, verticalBounds.bottom, guidePaint);
    }

    /**
     * Bounces the size out and back. The int animator runs from startScale to endScale and back,
     * and each value divided by 10 goes to scaleBy, so (10, 12) scales 1.0, then up to 1.2, then
     * back to 1.0. It does nothing while another animation is marked running.
     */
    public void animateScaleBounce(int startScale, int endScale) {
        if (this.animating) {
            return;
        }
        ValueAnimator bounceAnimator = ValueAnimator.ofInt(startScale, endScale, startScale);
        this.animator = bounceAnimator;
        bounceAnimator.setDuration(300L);
        this.animator.setInterpolator(new OvershootInterpolator());
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // scaleBy calls setScale with init true, so each frame restores the matrix saved
                // at the last onDown and scales it by this absolute factor. Frames therefore do
                // not compound.
                float scale = ((Integer) animation.getAnimatedValue()).intValue() / 10.0f;
                BaseTransformItem.this.scaleBy(scale, scale);
                BaseTransformItem.this.invalidateView();
            }
        });
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                BaseTransformItem.this.animating = true;
                BaseTransformItem item = BaseTransformItem.this;
                // The width at the start is kept so onAnimationEnd can measure net growth.
                item.animStartWidth = item.mappedBounds.width();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the item ends wider than it started, the saved matrix is restored and scaled
                // by the inverse ratio. A width of 200 grown to 220 gives a ratio of 1.1 and a
                // factor of about 0.909.
                float width = BaseTransformItem.this.mappedBounds.width();
                float startWidth = BaseTransformItem.this.animStartWidth;
                float ratio = width / startWidth;
                if (ratio > 1.0f) {
                    float inverse = 1.0f / ratio;
                    BaseTransformItem.this.setScale(inverse, inverse, true);
                    BaseTransformItem.this.invalidateView();
                }
                BaseTransformItem.this.animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel only clears the running flag. No size correction is made.
                BaseTransformItem.this.animating = false;
            }
        });
        this.animator.start();
    }

    public float getDegree() {
        // degree can become NaN from computeAngle's division, so it is reset to 0 before it is
        // returned.
        if (Float.isNaN(this.degree)) {
            this.degree = 0.0f;
        }
        return this.degree;
    }

    @Override
    public void setState(int state) {
        // Redraws only on a real change. onDraw, hitTest, gestures and transforms all check state
        // 8.
        if (this.state != state) {
            this.state = state;
            invalidateView();
        }
    }

    /**
     * Turns the top edge's angle, which is limited to under 90 in magnitude, into a wider range.
     * The bottom-right corner's position relative to the top-left corner picks the half-plane. An
     * unrotated item gives 0. The same item turned 180 degrees still has a level top edge, but its
     * bottom-right corner now lies left of and above the top-left corner, so the result is -180.
     */
    public float getRotationAngle() {
        boolean rightOfStart;
        float[] points = this.mappedPoints;
        boolean belowStart = false;
        float angle = computeAngle(points[0], points[1], points[2], points[3]);
        if (Float.isNaN(angle)) {
            angle = 0.0f;
        }
        if (points[6] > points[0]) {
            rightOfStart = true;
        } else {
            rightOfStart = false;
        }
        if (points[7] > points[1]) {
            belowStart = true;
        }
        if (angle < 0.0f) {
            if (!rightOfStart && belowStart) {
                return -angle;
            }
            if ((rightOfStart && !belowStart) || (!rightOfStart && !belowStart)) {
                return (-angle) - 180.0f;
            }
        } else {
            if (rightOfStart && belowStart) {
                return -angle;
            }
            if ((!rightOfStart && !belowStart) || (!rightOfStart && belowStart)) {
                return (-angle) - 180.0f;
            }
        }
        return -angle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the frame only for state 8, only when the host's getZIndex() equals View.GONE, and
        // only when not hidden.
        if (getState() != 8 || this.host.getZIndex() != View.GONE || this.hidden) {
            return;
        }
        if (this.borderVisible) {
            drawBorder(canvas, this.themeColor, this.mappedPoints);
        }
        // The scale handle does not depend on hideHandles. It is still drawn while hideHandles is
        // set, provided controlsEnabled and frameVisible are true.
        if (this.handlesVisible) {
            if (!this.hideHandles) {
                if (!this.hideCornerHandles) {
                    if (this.flipHorizontalVisible) {
                        this.flipHorizontalDrawable.draw(canvas);
                    }
                    if (this.flipVerticalVisible) {
                        this.flipVerticalDrawable.draw(canvas);
                    }
                }
                if (this.deleteVisible) {
                    this.deleteDrawable.draw(canvas);
                }
            }
            if (this.controlsEnabled && this.frameVisible) {
                this.scaleDrawable.draw(canvas);
            }
        }
        drawGuides(canvas);
    }

    /**
     * Stores a centre position measured against a width and height. updateBounds later scales it
     * to the new view size: (100, 50) against 200 by 100, in a 400 by 200 view, moves the centre
     * to (200, 100). This clears pendingCenter, and setPendingCenter clears pendingResize, so only
     * the last request made is kept.
     */
    public void setPendingAdjust(boolean resize, float posX, float posY, float width, float height) {
        this.pendingResize = resize;
        this.pendingX = posX;
        this.pendingY = posY;
        this.pendingCenter = false;
        this.pendingBaseW = width;
        this.pendingBaseH = height;
    }

    public boolean consumeHandleTap() {
        // Reports a flip-handle tap from onDown once, then clears the flag.
        boolean tapped = this.handleTapped;
        if (tapped) {
            this.handleTapped = false;
            return true;
        }
        return tapped;
    }

    public void setTranslate(float tx, float ty) {
        this.translateX = tx;
        this.translateY = ty;
    }

    /**
     * The rotated outline counts only after initialization. The four handle rectangles count only
     * in state 8. Coordinates are cut to ints before testing.
     */
    public boolean hitTest(float x, float y) {
        boolean hit;
        if (this.initialized) {
            hit = this.touchRegion.contains((int) x, (int) y);
        } else {
            hit = false;
        }
        if (this.state == 8 && !hit) {
            hit = this.scaleHandleBounds.contains((int) x, (int) y) || this.deleteHandleBounds.contains((int) x, (int) y) || this.flipHorizontalBounds.contains((int) x, (int) y) || this.flipVerticalBounds.contains((int) x, (int) y);
        }
        return hit;
    }

    /**
     * Post-scales about the centre of mappedBounds, taken after the optional restore. The
     * difference from the last factor is added to scaleX and scaleY: a previous factor of 1.0 and
     * a new one of 1.2 adds 0.2. Before initialization only these fields and the previous factors
     * change.
     */
    public void setScale(float scaleX, float scaleY, boolean init) {
        if (this.savedMatrix == null) {
            return;
        }
        float deltaX = scaleX - this.prevScaleX;
        float deltaY = scaleY - this.prevScaleY;
        this.scaleX += deltaX;
        this.scaleY += deltaY;
        if (this.transformMatrix == null) {
            this.transformMatrix = new Matrix();
        }
        if (this.initialized && this.transformMatrix != null) {
            if (init) {
                this.transformMatrix.set(this.savedMatrix);
            }
            RectF bounds = getBounds();
            this.transformMatrix.mapRect(this.mappedBounds, bounds);
            // mappedBounds is mapped again after scaling because later pivots and the handles read
            // it.
            this.transformMatrix.postScale(scaleX, scaleY, this.mappedBounds.centerX(), this.mappedBounds.centerY());
            this.transformMatrix.mapRect(this.mappedBounds, bounds);
        }
        this.prevScaleX = scaleX;
        this.prevScaleY = scaleY;
    }

    /**
     * Moves the item but skips updateHandles, so the corners, handles and touch region stay stale
     * until a later updateHandles or invalidateView.
     */
    public void translateNoRefresh(float x, float y) {
        if (this.initialized && this.state == 8) {
            this.transformMatrix.postTranslate(x, y);
            this.transformMatrix.mapRect(this.mappedBounds, getBounds());
            this.translateX += x;
            this.translateY += y;
        }
    }

    /**
     * Measures the top and right edges of the mapped quad, which gives the unrotated size. It
     * centres a rectangle of that size on mappedBounds and scales it by the cropped-to-base ratio
     * about the origin, so its position scales too. Edges of 200 and 100 centred at (300, 300),
     * with a ratio of 0.5, give (200,250,400,350) and then (100,125,200,175).
     */
    public RectF getScaledBounds() {
        float width = this.croppedBounds.width() / this.cropBaseBounds.width();
        float height = this.croppedBounds.height() / this.cropBaseBounds.height();
        float[] points = this.mappedPoints;
        float topDx = points[2] - points[0];
        float topDy = points[3] - points[1];
        float topLength = (float) Math.sqrt((topDx * topDx) + (topDy * topDy));
        float[] sidePoints = this.mappedPoints;
        float sideDx = sidePoints[6] - sidePoints[2];
        float sideDy = sidePoints[7] - sidePoints[3];
        float sideLength = (float) Math.sqrt((sideDx * sideDx) + (sideDy * sideDy));
        RectF rect = new RectF(0.0f, 0.0f, topLength, sideLength);
        rect.offset(this.mappedBounds.centerX() - rect.centerX(), this.mappedBounds.centerY() - rect.centerY());
        Matrix matrix = new Matrix();
        matrix.postScale(width, height);
        RectF scaled = new RectF();
        matrix.mapRect(scaled, rect);
        return scaled;
    }

    // Angle between a horizontal line through the start point and the line to the end point, taken modulo 90 degrees.
    public float computeAngle(float startX, float startY, float endX, float endY) {
        // baseSlope is 0 for any nonzero startX, so the result is atan(-lineSlope) in degrees.
        // When startX is 0 or the edge is vertical, the denominator is NaN and the method returns
        // 0. From (10,0) to (20,10) the slope is 1, so the result is -45.
        double baseSlope = (double) (startY - startY) / ((2.0f * startX) - startX);
        double lineSlope = (double) (endY - startY) / (endX - startX);
        double denominator = (baseSlope * lineSlope) + 1.0d;
        if (denominator == 0.0d || Float.isNaN((float) denominator)) {
            return 0.0f;
        }
        return (float) ((Math.atan((baseSlope - lineSlope) / denominator) / 3.141592653589793d) * 180.0d) % 90.0f;
    }

    public void setPendingCenter(boolean center) {
        this.pendingCenter = center;
        this.pendingResize = false;
    }

    /**
     * Changes nothing unless the item is initialized and in state 8. translateX and translateY
     * build up the total offset that serialize writes.
     */
    public void translateAndRefresh(float dx, float dy) {
        if (this.initialized && this.state == 8 && this.transformMatrix != null && getBounds() != null) {
            this.transformMatrix.postTranslate(dx, dy);
            this.transformMatrix.mapRect(this.mappedBounds, getBounds());
            this.translateX += dx;
            this.translateY += dy;
            updateHandles();
        }
    }

    public void centerInView() {
        // The offset is computed before the checks. When the item is not initialized nothing
        // moves.
        float centerX = this.viewBounds.centerX() - this.mappedBounds.centerX();
        float centerY = this.viewBounds.centerY() - this.mappedBounds.centerY();
        if (this.initialized && this.transformMatrix != null && getBounds() != null) {
            this.transformMatrix.postTranslate(centerX, centerY);
            this.transformMatrix.mapRect(this.mappedBounds, getBounds());
            this.translateX += centerX;
            this.translateY += centerY;
            updateHandles();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Content is drawn with the canvas as given. setMatrix then replaces the canvas matrix,
        // rather than adding to it, so the overlay is drawn through transformMatrix alone.
        // setMatrix(null) resets to identity before the save count is restored.
        if (this.initialized) {
            int saveCount = canvas.getSaveCount();
            drawContent(canvas);
            canvas.setMatrix(this.transformMatrix);
            drawOverlay(canvas);
            canvas.setMatrix(null);
            canvas.restoreToCount(saveCount);
            // The optional border is drawn in view coordinates in borderColor, which defaults to
            // white. After a matrix was loaded the corners are mapped again first so the border
            // follows the current matrix.
            if (this.showBorder) {
                if (this.matrixLoaded) {
                    updateSourcePoints();
                }
                drawBorder(canvas, this.borderColor, this.mappedPoints);
            }
        }
    }

    protected void updateHandles() {
        if (this.initialized && this.transformMatrix != null) {
            // compareAndSet lets only one caller run the realignment for each setting of dirty.
            if (this.dirty.compareAndSet(true, false)) {
                RectF bounds = getBounds();
                if (bounds != null) {
                    float[] points = this.sourcePoints;
                    points[0] = bounds.left;
                    points[1] = bounds.top;
                    points[2] = bounds.right;
                    points[3] = bounds.top;
                    points[4] = bounds.left;
                    points[5] = bounds.bottom;
                    points[6] = bounds.right;
                    points[7] = bounds.bottom;
                }
                Paint.Align align = getAlign();
                // CENTER keeps the old mappedBounds centre where it was when the content bounds
                // change size. If the centre was (200,200) and the new bounds map to (220,200),
                // the matrix moves by (-20, 0). RIGHT keeps the right edge the same way. LEFT only
                // maps the bounds again.
                if (align == Paint.Align.CENTER) {
                    RectF mapped = new RectF();
                    this.transformMatrix.mapRect(mapped, bounds);
                    float centerX = this.mappedBounds.centerX() - mapped.centerX();
                    float centerY = this.mappedBounds.centerY() - mapped.centerY();
                    this.transformMatrix.postTranslate(centerX, centerY);
                    this.translateX += centerX;
                    this.translateY += centerY;
                } else if (align == Paint.Align.LEFT) {
                    this.transformMatrix.mapRect(this.mappedBounds, bounds);
                } else if (align == Paint.Align.RIGHT) {
                    RectF mapped = new RectF();
                    this.transformMatrix.mapRect(mapped, bounds);
                    float offsetX = this.mappedBounds.right - mapped.right;
                    this.transformMatrix.postTranslate(offsetX, 0.0f);
                    this.translateX += offsetX;
                }
            }
            // The bounds are mapped again after any realigning translate so the handles and region
            // below use the final box.
            if (getBounds() != null) {
                this.transformMatrix.mapRect(this.mappedBounds, getBounds());
            }
            this.transformMatrix.mapPoints(this.mappedPoints, this.sourcePoints);
            // Move each handle so that it is centred on its corner of the mapped outline.
            int deleteDx = ((int) this.mappedPoints[0]) - this.deleteHandleBounds.centerX();
            // The delete handle sits on the top-left corner, the scale handle on the bottom-right,
            // the horizontal flip on the top-right and the vertical flip on the bottom-left.
            // hitTest and onDown test these rectangles.
            int deleteDy = ((int) this.mappedPoints[1]) - this.deleteHandleBounds.centerY();
            this.deleteHandleBounds.offset(deleteDx, deleteDy);
            Drawable drawable = this.deleteDrawable;
            Rect rect = this.deleteHandleBounds;
            // Drawables draw where their bounds are, so each one has to be given its moved
            // rectangle.
            drawable.setBounds(rect.left, rect.top, rect.right, rect.bottom);
            int scaleDx = ((int) this.mappedPoints[6]) - this.scaleHandleBounds.centerX();
            int scaleDy = ((int) this.mappedPoints[7]) - this.scaleHandleBounds.centerY();
            this.scaleHandleBounds.offset(scaleDx, scaleDy);
            Drawable scaleHandle = this.scaleDrawable;
            Rect scaleRect = this.scaleHandleBounds;
            scaleHandle.setBounds(scaleRect.left, scaleRect.top, scaleRect.right, scaleRect.bottom);
            int flipHorizontalDx = ((int) this.mappedPoints[2]) - this.flipHorizontalBounds.centerX();
            int flipHorizontalDy = ((int) this.mappedPoints[3]) - this.flipHorizontalBounds.centerY();
            this.flipHorizontalBounds.offset(flipHorizontalDx, flipHorizontalDy);
            this.flipHorizontalDrawable.setBounds(this.flipHorizontalBounds);
            int flipVerticalDx = ((int) this.mappedPoints[4]) - this.flipVerticalBounds.centerX();
            int flipVerticalDy = ((int) this.mappedPoints[5]) - this.flipVerticalBounds.centerY();
            this.flipVerticalBounds.offset(flipVerticalDx, flipVerticalDy);
            this.flipVerticalDrawable.setBounds(this.flipVerticalBounds);
            // Region.setPath needs a clip. The mapped box, cut to ints, holds the whole quad.
            this.pathRegion.set((int) this.mappedBounds.left, (int) this.mappedBounds.top, (int) this.mappedBounds.right, (int) this.mappedBounds.bottom);
            this.outlinePath.reset();
            this.outlinePath.moveTo(this.mappedPoints[0], this.mappedPoints[1]);
            this.outlinePath.lineTo(this.mappedPoints[2], this.mappedPoints[3]);
            this.outlinePath.lineTo(this.mappedPoints[6], this.mappedPoints[7]);
            this.outlinePath.lineTo(this.mappedPoints[4], this.mappedPoints[5]);
            this.outlinePath.lineTo(this.mappedPoints[0], this.mappedPoints[1]);
            this.outlinePath.close();
            // hitTest uses this region, so touches follow the rotated outline rather than the
            // axis-aligned box.
            this.touchRegion.setPath(this.outlinePath, this.pathRegion);
        }
        // Runs whether or not the item is initialized, so degree always tracks the current top
        // edge of mappedPoints.
        updateDegree();
    }

    /**
     * Works only once per needsInit. Calling it without initialization or without needsInit set
     * throws. It moves through translateAndRefresh, so it also needs state 8.
     */
    public void placeAtCenter(float x, float y) {
        if (this.initialized && this.needsInit) {
            this.needsInit = false;
            translateAndRefresh(x - this.mappedBounds.centerX(), y - this.mappedBounds.centerY());
            return;
        }
        throw new IllegalStateException("Please calls initializeTransform()");
    }

    /**
     * Unlike setCenterTo, this does not need state 8.
     */
    public void moveCenterTo(float centerX, float centerY) {
        float dx = centerX - this.mappedBounds.centerX();
        float dy = centerY - this.mappedBounds.centerY();
        if (this.initialized && this.transformMatrix != null && getBounds() != null) {
            this.transformMatrix.postTranslate(dx, dy);
            this.transformMatrix.mapRect(this.mappedBounds, getBounds());
            this.translateX += dx;
            this.translateY += dy;
            updateHandles();
        }
    }

    protected final boolean initTransform() {
        // After a matrix has been loaded and applied, later calls return at once and bounds
        // changes no longer rescale the item.
        if (this.matrixLoaded && this.initialized) {
            return true;
        }
        int dstSize = getTargetSize();
        RectF bounds = getBounds();
        if (bounds != null && this.hasBounds) {
            float[] points = this.sourcePoints;
            points[0] = bounds.left;
            points[1] = bounds.top;
            points[2] = bounds.right;
            points[3] = bounds.top;
            points[4] = bounds.left;
            points[5] = bounds.bottom;
            points[6] = bounds.right;
            points[7] = bounds.bottom;
            // With a target size and no loaded matrix, the longer side is fitted to that size
            // about the content's centre. Bounds of 400 by 200 with a target of 100 scale by 0.25,
            // giving 100 by 50 with the same centre.
            if (dstSize != -1 && !this.matrixLoaded) {
                float width = bounds.width();
                float height = bounds.height();
                float centerX = bounds.centerX();
                float centerY = bounds.centerY();
                float scale = width > height ? dstSize / width : dstSize / height;
                this.transformMatrix.postScale(scale, scale, centerX, centerY);
            }
            this.transformMatrix.mapRect(this.mappedBounds, bounds);
            this.initialized = true;
        }
        if (this.initialized) {
            // Maps cropBaseBounds into view space. It scales by view size over cropped size, then
            // moves the cropped top-left to the origin. With a 1000 by 1000 view, cropped bounds
            // (100,100,600,600) and a base of (0,0,800,800), the factor is 2 and mapped becomes
            // (-200,-200,1400,1400).
            Matrix matrix = new Matrix();
            matrix.postScale(this.viewBounds.width() / this.croppedBounds.width(), this.viewBounds.height() / this.croppedBounds.height());
            RectF mapped = new RectF();
            matrix.mapRect(mapped, this.croppedBounds);
            matrix.postTranslate(-mapped.left, -mapped.top);
            matrix.mapRect(mapped, this.cropBaseBounds);
            // When a previous mapping was recorded and the new one differs, the existing transform
            // is rescaled by the height ratio. The ratio is 2 when the old mapped height was 800
            // and the new one is 1600.
            if (!CropView.DEFAULT_BOUNDS.equals(this.originMapViewBounds) && !mapped.equals(this.originMapViewBounds)) {
                matrix.reset();
                mapped.width();
                this.originMapViewBounds.width();
                float scale = mapped.height() / this.originMapViewBounds.height();
                // For a collage the old mapping is scaled about its own centre, and that centre is
                // moved onto the view centre. Otherwise it is scaled about the origin and moved to
                // the new mapped top-left.
                if (this.collage) {
                    matrix.setScale(scale, scale, this.originMapViewBounds.centerX(), this.originMapViewBounds.centerY());
                    matrix.postTranslate(this.viewBounds.centerX() - this.originMapViewBounds.centerX(), this.viewBounds.centerY() - this.originMapViewBounds.centerY());
                } else {
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(mapped.left, mapped.top);
                }
                // The transform is first moved so the old mapping's top-left becomes the origin,
                // then the rescale matrix is appended.
                this.transformMatrix.postTranslate(-this.originMapViewBounds.left, -this.originMapViewBounds.top);
                this.transformMatrix.postConcat(matrix);
            }
            // Kept so that the next view or crop change can be compared against this mapping.
            this.originMapViewBounds.set(mapped);
            CropInfo cropInfo = this.pendingCrop;
            // A pending crop is applied once, and only without a loaded matrix. It rotates about
            // the mapped centre and then moves by an offset taken from percentages of the view
            // size. A value of 49, a view width of 1000 and bounds starting at 0 with width 200
            // give 49*1000/98 - 100 - 0 = 400. The offset replaces translateX and translateY
            // rather than adding to them.
            if (cropInfo != null && !this.matrixLoaded && this.mappedBounds != null) {
                float offsetX = ((cropInfo.getOffsetXPercent() * this.viewBounds.width()) / 98.0f) - (bounds.width() / 2.0f) - bounds.left;
                float offsetY = ((this.pendingCrop.getOffsetYPercent() * this.viewBounds.height()) / 98.0f) - (bounds.height() / 2.0f) - bounds.top;
                this.transformMatrix.postRotate(this.pendingCrop.getRotate(), this.mappedBounds.centerX(), this.mappedBounds.centerY());
                this.transformMatrix.postTranslate(offsetX, offsetY);
                this.translateX = offsetX;
                this.translateY = offsetY;
                this.pendingCrop = null;
            }
            if (this.needsInit) {
                placeAtCenter(this.viewBounds.width() / 2.0f, this.viewBounds.height() / 2.0f);
                this.needsInit = false;
            }
            // Replays the saved translate on top of the rebuilt matrix. Because
            // translateAndRefresh adds to translateX/Y, the stored offset is put back afterwards.
            if (this.pendingReapply) {
                float savedX = this.translateX;
                float savedY = this.translateY;
                translateAndRefresh(savedX, savedY);
                setTranslate(savedX, savedY);
                this.pendingReapply = false;
            }
        }
        return this.initialized;
    }

    /**
     * Recomputes all derived geometry, then calls the host's recycle().
     */
    public synchronized void invalidateView() {
        updateHandles();
        this.host.recycle();
    }

    public TaskGroup loadFromJson(JSONObject json, ProcessStage processStage) {
        // Reads the keys serialize writes. A rectangle is taken only from an array of exactly 4
        // values, and the matrix only from exactly 9.
        JSONObject params = json.getJSONObject("Params");
        if (params != null) {
            this.translateX = params.getFloatValue("TranslateX");
            this.translateY = params.getFloatValue("TranslateY");
            this.scaleX = params.getFloatValue("ScaleX");
            this.scaleY = params.getFloatValue("ScaleY");
            this.degree = params.getFloat("Degree");
            this.collage = params.getBoolean("isCollage");
            this.layerId = params.getIntValue("layerId");
            this.showBorder = params.getBoolean("isShowBorder");
            this.flip = params.getIntValue("flip");
            JSONArray baseArray = params.getJSONArray("CropBaseBounds");
            if (baseArray != null && baseArray.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = baseArray.getFloatValue(i);
                }
                this.cropBaseBounds.set(values[0], values[1], values[2], values[3]);
            }
            JSONArray croppedArray = params.getJSONArray("CroppedBounds");
            if (croppedArray != null && croppedArray.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = croppedArray.getFloatValue(i);
                }
                this.croppedBounds.set(values[0], values[1], values[2], values[3]);
            }
            JSONArray originArray = params.getJSONArray("OriginMapViewBounds");
            if (originArray != null && originArray.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = originArray.getFloatValue(i);
                }
                this.originMapViewBounds.set(values[0], values[1], values[2], values[3]);
                // A copy of the restored mapping is kept in mapViewBoundsCopy.
                this.mapViewBoundsCopy.set(this.originMapViewBounds);
            }
            JSONArray matrixArray = params.getJSONArray("TransformMatrix");
            if (matrixArray != null && matrixArray.size() == 9) {
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    values[i] = matrixArray.getFloatValue(i);
                }
                // matrixLoaded stops initTransform from refitting to getTargetSize and stops
                // updateBounds from replacing the restored crop rectangles.
                this.transformMatrix.setValues(values);
                this.matrixLoaded = true;
            }
            // State 16 makes onDraw skip the frame and the gesture methods refuse changes until
            // setState(8). Both paths return null.
            this.state = 16;
            return null;
        }
        return null;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The snapshot is taken on every press so setScale with init true and the animation end
        // correction always restore from the gesture start.
        this.savedMatrix.set(this.transformMatrix);
        int x = (int) e.getX();
        int y = (int) e.getY();
        // Handles are checked only in state 8. In any other state only the outline hit test
        // decides.
        boolean handled = this.state == 8;
        if (handled) {
            boolean contains = this.scaleHandleBounds.contains(x, y);
            this.resizing = contains;
            boolean containsDelete = this.deleteHandleBounds.contains(x, y);
            this.deleting = containsDelete;
            if (contains) {
                // Pressing the scale handle deselects the host and sets drawable level 1 for the
                // pressed look. onTouchEvent selects the host again on release.
                BaseFreeLayer freeLayer = this.host;
                if (freeLayer != null) {
                    freeLayer.setSelected(false);
                }
                this.scaleDrawable.setLevel(1);
            } else if (containsDelete) {
                this.deleteDrawable.setLevel(1);
            } else if (this.flipHorizontalBounds.contains(x, y)) {
                // A flip-handle press sets handleTapped for consumeHandleTap. The horizontal
                // handle calls onDetach and the vertical one calls onCancel.
                this.handleTapped = true;
                if (this.mode == 5) {
                    onDetach();
                } else {
                    onDetach();
                }
            } else if (this.flipVerticalBounds.contains(x, y)) {
                this.handleTapped = true;
                if (this.mode == 5) {
                    onCancel();
                } else {
                    onCancel();
                }
            } else {
                handled = hitTest(x, y);
            }
        } else {
            handled = hitTest(x, y);
        }
        // lastX and lastY are the start point for the resize ratio and angle, and for the first
        // drag step.
        this.lastX = x;
        this.lastY = y;
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press on the delete handle cancels the delete that onSingleTapUp would perform.
        if (this.deleting) {
            this.deleting = false;
            this.deleteDrawable.setLevel(0);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is relative to the previous event and prevScaleX holds the total
        // so far, so the product is the total since the gesture began. For example 1.0 times 1.1
        // gives 1.1, and then 1.1 times 1.05 gives 1.155. scaleBy applies it to the matrix saved
        // at onDown.
        float scaleFactor = detector.getScaleFactor();
        if (!this.animating) {
            float totalScale = this.prevScaleX * scaleFactor;
            scaleBy(totalScale, totalScale);
            invalidateView();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (!this.animating) {
            // While this flag is set, onTouchEvent reports its events as consumed.
            this.scalingGesture = true;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        this.scalingGesture = false;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // Only single-pointer scrolls move the item. Two-finger input goes to onScale.
        if (event2.getPointerCount() == 1) {
            float width = this.mappedBounds.width();
            float height = this.mappedBounds.height();
            // A step is refused when any edge would pass boundsMargin of the item's own size
            // beyond the view.
            this.withinBounds = !(this.mappedBounds.left - distanceX < (-width) * this.boundsMargin) && !(this.mappedBounds.top - distanceY < (-height) * this.boundsMargin) && !(this.mappedBounds.right - distanceX > this.viewBounds.width() + (width * this.boundsMargin)) && !(this.mappedBounds.bottom - distanceY > this.viewBounds.height() + (height * this.boundsMargin));
            if (this.deleting) {
                this.deleting = false;
                this.deleteDrawable.setLevel(0);
            }
            this.scrolling = true;
            float centerX = this.mappedBounds.centerX() - this.viewBounds.centerX();
            float centerY = this.mappedBounds.centerY() - this.viewBounds.centerY();
            // Within 3 pixels of the view centre, a slow step is replaced by the centre offset, so
            // the move lands exactly on the centre. With the centre 2 px to the right and
            // distanceX 1, distanceX becomes 2 and the item moves by -2.
            this.snapX = Math.abs(centerX) < 3.0f;
            this.snapY = Math.abs(centerY) < 3.0f;
            if (this.snapX && Math.abs(centerX) > 0.0f && Math.abs(distanceX) < 3.0f) {
                distanceX = centerX;
            }
            if (this.snapY && Math.abs(centerY) > 0.0f && Math.abs(distanceY) < 3.0f) {
                distanceY = centerY;
            }
            if (this.withinBounds) {
                // GestureDetector gives the distance as previous minus current, so it is negated
                // to get the move.
                translateAndRefresh(-distanceX, -distanceY);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Deletes only when the press began on a visible delete handle and no scroll or long press
        // has cleared deleting.
        if (this.deleting && this.deleteVisible) {
            this.deleting = false;
            this.deleteDrawable.setLevel(0);
            this.host.removeElement(this);
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Starts as consumed during a pinch so the caller keeps the event stream.
        boolean consumed = this.scalingGesture;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // ACTION_UP (1) and ACTION_CANCEL (3) fall through to the release handling below.
        if (action != 1) {
            // 2 is ACTION_MOVE. It acts only for one pointer while controls are enabled.
            if (action == 2) {
                if (event.getPointerCount() == 1 && this.controlsEnabled) {
                    // While resizing, lastX and lastY stay at the press point. Both the distance
                    // ratio and the angle are measured from there, and setScale restores
                    // savedMatrix first, so each move event replaces the previous scale rather
                    // than adding to it.
                    if (this.resizing) {
                        this.showCenterGuide = true;
                        float centerX = this.mappedBounds.centerX();
                        float centerY = this.mappedBounds.centerY();
                        float distanceRatio = ImageUtils.distanceRatio(centerX, centerY, this.lastX, this.lastY, x, y);
                        float angleDelta = ImageUtils.angleBetween(centerX, centerY, this.lastX, this.lastY, x, y);
                        this.rotateAngle = angleDelta;
                        setScale(distanceRatio, distanceRatio, true);
                        rotateBy(angleDelta);
                        float[] points = this.mappedPoints;
                        // The top edge's slope is stored only when the edge is not vertical, which
                        // avoids dividing by zero.
                        if (points != null && points[2] - points[0] != 0.0f) {
                            this.rotationSlope = (points[3] - points[1]) / (points[2] - points[0]);
                        }
                        float degrees = (float) Math.toDegrees(this.rotationSlope);
                        this.degree = degrees;
                        // When the computed degree is under 5 in magnitude, the item is rotated
                        // back by it and degree is set to 0. Values of 360 or more are held at
                        // 360.
                        if (Math.abs(degrees) < 5.0f) {
                            rotateBy(-this.degree);
                            invalidateView();
                            this.degree = 0.0f;
                        } else if (this.degree >= 360.0f) {
                            this.degree = 360.0f;
                        }
                    } else {
                        // Translate by the change since lastX/lastY. lastX/lastY are set in onDown,
                        // on release, and after each drag step here.
                        translateAndRefresh(x - this.lastX, y - this.lastY);
                        this.lastX = x;
                        this.lastY = y;
                    }
                    invalidateView();
                    consumed = true;
                }
                return consumed;
            }
            // 3 is ACTION_CANCEL and is handled like ACTION_UP below. 6 is ACTION_POINTER_UP, and
            // it returns without changing anything.
            if (action != 3) {
                if (action != 6) {
                    return consumed;
                }
                event.getX(1);
                event.getY(1);
                return consumed;
            }
        }
        // On release the resize guide is hidden, the host is selected again and the pressed looks
        // are cleared. The return value says whether the finger came up over the scale handle.
        this.showCenterGuide = false;
        this.lastX = x;
        this.lastY = y;
        BaseFreeLayer freeLayer = this.host;
        if (freeLayer != null) {
            freeLayer.setSelected(true);
        }
        consumed = this.scaleHandleBounds.contains(x, y);
        if (this.resizing) {
            this.resizing = false;
            this.scaleDrawable.setLevel(0);
        }
        if (this.deleting) {
            this.deleting = false;
            this.deleteDrawable.setLevel(0);
        }
        return consumed;
    }

    /**
     * Goes through translateAndRefresh, so unlike moveCenterTo it also needs state 8.
     */
    public void setCenterTo(float centerX, float centerY) {
        translateAndRefresh(centerX - this.mappedBounds.centerX(), centerY - this.mappedBounds.centerY());
    }

    public void updateBounds(RectF viewBounds, RectF cropBaseBounds, RectF croppedBounds, boolean lifo) {
        // The view bounds always update. The crop rectangles are kept as loaded once a matrix has
        // been restored.
        this.viewBounds.set(viewBounds);
        if (!this.matrixLoaded) {
            this.cropBaseBounds.set(cropBaseBounds);
            this.croppedBounds.set(croppedBounds);
        }
        // On the first bounds after initialization, a requested centring uses the middle of the
        // cropped size.
        if (this.initialized && !this.hasBounds) {
            if (this.needsInit) {
                placeAtCenter(this.croppedBounds.width() / 2.0f, this.croppedBounds.height() / 2.0f);
            }
            this.needsInit = false;
        }
        // hasBounds must be set before initTransform, which loads the source corners only when it
        // is true.
        this.hasBounds = true;
        initTransform();
        updateHandles();
        if (this.pendingCenter) {
            this.pendingCenter = false;
            centerInView();
        }
        // Both base dimensions must be nonzero. Otherwise the request stays pending for a later
        // call. The stored position is overwritten with the scaled one.
        if (this.pendingResize) {
            float baseW = this.pendingBaseW;
            if (baseW != 0.0f) {
                float baseH = this.pendingBaseH;
                if (baseH != 0.0f) {
                    this.pendingResize = false;
                    float width = this.viewBounds.width() / baseW;
                    float height = this.viewBounds.height() / baseH;
                    moveCenterTo(this.pendingX *= width, this.pendingY *= height);
                }
            }
        }
    }

    /**
     * Like updateBounds but with the view bounds given as edges. On the first call after
     * initialization without bounds, the given matrix is appended to the transform after any
     * centring.
     */
    public void initBounds(boolean scaleUp, float left, float top, float right, float bottom, Matrix baseMatrix, boolean applyBase) {
        this.baseMatrix = baseMatrix;
        if (this.initialized && !this.hasBounds) {
            if (this.needsInit) {
                placeAtCenter((right - left) / 2.0f, (bottom - top) / 2.0f);
            }
            this.needsInit = false;
            if (baseMatrix != null) {
                this.transformMatrix.postConcat(baseMatrix);
            }
        }
        this.viewBounds.set(left, top, right, bottom);
        this.hasBounds = true;
        initTransform();
        updateHandles();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX");
        writer.value(this.translateX);
        writer.name("TranslateY");
        writer.value(this.translateY);
        writer.name("ScaleX");
        writer.value(this.scaleX);
        writer.name("ScaleY");
        writer.value(this.scaleY);
        writer.name("Degree");
        writer.value(this.degree);
        writer.name("isCollage");
        writer.value(this.collage);
        writer.name("layerId");
        writer.value(this.layerId);
        writer.name("isShowBorder");
        writer.value(this.showBorder);
        writer.name("flip");
        writer.value(this.flip);
        writer.name("CropBaseBounds");
        writer.beginArray();
        writer.value(this.cropBaseBounds.left);
        writer.value(this.cropBaseBounds.top);
        writer.value(this.cropBaseBounds.right);
        writer.value(this.cropBaseBounds.bottom);
        writer.endArray();
        writer.name("CroppedBounds");
        writer.beginArray();
        writer.value(this.croppedBounds.left);
        writer.value(this.croppedBounds.top);
        writer.value(this.croppedBounds.right);
        writer.value(this.croppedBounds.bottom);
        writer.endArray();
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(this.originMapViewBounds.left);
        writer.value(this.originMapViewBounds.top);
        writer.value(this.originMapViewBounds.right);
        writer.value(this.originMapViewBounds.bottom);
        writer.endArray();
        float[] values = new float[9];
        // Matrix.getValues gives the nine values in row-major order, and loadFromJson passes them
        // back through setValues in that order.
        this.transformMatrix.getValues(values);
        writer.name("TransformMatrix");
        writer.beginArray();
        for (int i = 0; i < 9; i++) {
            writer.value(values[i]);
        }
        writer.endArray();
        // Subclass fields go inside the Params object, before it is closed.
        writeExtras(writer);
        writer.endObject();
    }

    /**
     * Call after a gesture. Setting the previous scale to 1 makes the next gesture's factors start
     * from 1, and clearing the scroll and snap flags hides the view-centre guides on the redraw.
     */
    public boolean resetInteraction(MotionEvent e) {
        setPrevScale(1.0f);
        this.scrolling = false;
        this.snapX = false;
        this.snapY = false;
        invalidateView();
        return false;
    }

    /**
     * Clears the transform only when keepVisuals is false. The previous scale factors are not
     * reset here.
     */
    public void resetTransform(boolean keepVisuals) {
        if (!keepVisuals) {
            this.translateX = 0.0f;
            this.translateY = 0.0f;
            this.degree = 0.0f;
            this.mappedBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            this.transformMatrix.reset();
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
        }
    }

    public void setPrevScale(float scale) {
        this.prevScaleX = scale;
        this.prevScaleY = scale;
    }

    /**
     * Runs initTransform while the first source corner is still 0. Content whose left edge is 0
     * also meets this test.
     */
    public void ensureInitialized() {
        if (this.sourcePoints[0] == 0.0f) {
            initTransform();
        }
    }

    /**
     * setScale with init false scales the current matrix, not the saved one. With a nonzero degree
     * the item is moved and rotated, and the second rotateBy uses degree as recomputed by the
     * first rotateBy's updateHandles. Otherwise the item is centred in the view.
     */
    public void applyScaleRotate(float scaleX, float scaleY, float scaleRatio, float offsetX, float offsetY) {
        setScale(scaleX, scaleY, false);
        if (this.degree != 0.0f) {
            translateNoRefresh(offsetX, offsetY);
            rotateBy(this.degree);
            float degree = this.degree;
            if (degree != 0.0f) {
                rotateBy(degree);
            }
            return;
        }
        setCenterTo(this.viewBounds.width() / 2.0f, this.viewBounds.height() / 2.0f);
    }

    public void rotateBy(float degrees) {
        if (this.initialized && getState() == 8) {
            RectF bounds = getBounds();
            if (bounds != null) {
                // preRotate works in content coordinates about the content's own centre, so the
                // item turns in place wherever it has been moved.
                this.transformMatrix.preRotate(degrees, bounds.centerX(), bounds.centerY());
                updateHandles();
            }
        }
    }

    public void scaleBy(float factorX, float factorY) {
        if (this.initialized && getState() == 8 && this.transformMatrix != null) {
            // Estimates the new size as the mapped width's share of the view width plus the change
            // in factor, and refuses a scale that brings it to 0.15 or below. A width of 100 in a
            // 1000 view, going from 1.0 to 1.1, gives 0.2 and is applied. Going to 0.9 gives 0 and
            // is refused.
            float ratio = (this.mappedBounds.width() / this.viewBounds.width()) + (factorX - this.lastScale);
            this.scaleRatio = ratio;
            if (ratio > 0.15f) {
                setScale(factorX, factorY, true);
                updateHandles();
            }
            // lastScale is updated even when the scale is refused, so the next estimate is
            // measured from this factor.
            this.lastScale = factorX;
        }
    }

    public Paint.Align getAlign() {
        // Default alignment for the realignment in updateHandles. Subclasses can return LEFT or
        // RIGHT to keep that edge fixed instead.
        return Paint.Align.CENTER;
    }

    /**
     * Runs start to end to start over 450 ms with an overshoot tension of 3. Each frame calls
     * setScale with init false, so the factors multiply onto the current matrix. The end listener
     * undoes any net growth.
     */
    public void animateScaleTo(float started, float ended) {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(started, ended, started);
        scaleAnimator.setDuration(450L);
        scaleAnimator.setInterpolator(new OvershootInterpolator(3.0f));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float floatValue = ((Float) animation.getAnimatedValue()).floatValue();
                BaseTransformItem.this.setScale(floatValue, floatValue, false);
                BaseTransformItem.this.invalidateView();
            }
        });
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                BaseTransformItem.this.animating = true;
                BaseTransformItem item = BaseTransformItem.this;
                item.animStartWidth = item.mappedBounds.width();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                float width = BaseTransformItem.this.mappedBounds.width();
                float startWidth = BaseTransformItem.this.animStartWidth;
                float ratio = width / startWidth;
                if (ratio > 1.0f) {
                    float inverse = 1.0f / ratio;
                    BaseTransformItem.this.setScale(inverse, inverse, true);
                    BaseTransformItem.this.invalidateView();
                }
                BaseTransformItem.this.animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                BaseTransformItem.this.animating = false;
            }
        });
        scaleAnimator.start();
    }

    private void updateDegree() {
        float[] points = this.mappedPoints;
        // Stores the top edge's angle, which computeAngle keeps within modulo 90.
        this.degree = computeAngle(points[0], points[1], points[2], points[3]);
    }

    /**
     * Called inside the open Params object, after the transform fields.
     */
    protected abstract void writeExtras(JsonWriter writer) throws IOException;

    public void setPendingCrop(CropInfo cropInfo) {
        // Read once by initTransform, and only when no matrix was loaded. It is cleared after it
        // has been applied.
        this.pendingCrop = cropInfo;
    }

    /**
     * Called with the canvas matrix as the caller set it, before transformMatrix is applied.
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * Called with the canvas matrix replaced by transformMatrix, so drawing is in content
     * coordinates.
     */
    protected abstract void drawOverlay(Canvas canvas);

    public RectF getCroppedBounds() {
        return this.croppedBounds;
    }

    public void setFlipVerticalDrawable(Drawable flipVerticalDrawable) {
        this.flipVerticalDrawable = flipVerticalDrawable;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    protected void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
    }

    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void setThemeColor(int themeColor) {
        this.paint.setColor(themeColor);
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHideHandles(boolean hideHandles) {
        this.hideHandles = hideHandles;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setHideCornerHandles(boolean hideCornerHandles) {
        this.hideCornerHandles = hideCornerHandles;
    }

    public int getFlip() {
        return this.flip;
    }

    public final void setNeedsInit(boolean needsInit) {
        // placeAtCenter throws unless this is set. initTransform, updateBounds and initBounds each
        // clear it after centring once.
        this.needsInit = needsInit;
    }

    /**
     * A value of -1 skips the first fit. Any other value sets the length of the longer side in
     * initTransform.
     */
    protected abstract int getTargetSize();

    public void setPendingReapply(boolean pendingReapply) {
        // When set, the next initTransform replays the stored translateX and translateY onto the
        // rebuilt matrix.
        this.pendingReapply = pendingReapply;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setFlipVerticalVisible(boolean flipVerticalVisible) {
        this.flipVerticalVisible = flipVerticalVisible;
    }

    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public void setHandlesVisible(boolean handlesVisible) {
        this.handlesVisible = handlesVisible;
    }

    public void setFlipHorizontalVisible(boolean flipHorizontalVisible) {
        this.flipHorizontalVisible = flipHorizontalVisible;
    }

    protected RectF getOriginMapViewBounds() {
        return this.originMapViewBounds;
    }

    public void setFlipHorizontalDrawable(Drawable flipHorizontalDrawable) {
        this.flipHorizontalDrawable = flipHorizontalDrawable;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float[] getMappedPoints() {
        // Returns the internal array, which each updateHandles or updateSourcePoints overwrites.
        return this.mappedPoints;
    }

    @Override
    public int getState() {
        return this.state;
    }

    public RectF getMappedBounds() {
        // Returns the live rectangle, which is changed whenever the item moves or scales.
        return this.mappedBounds;
    }

    public boolean isControlsEnabled() {
        return this.controlsEnabled;
    }

    public boolean isCollage() {
        return this.collage;
    }

    public boolean isDeleting() {
        return this.deleting;
    }

    public boolean isScrolling() {
        return this.scrolling;
    }

    public boolean isCenterGuideShown() {
        return this.showCenterGuide;
    }
}
