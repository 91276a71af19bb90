/*
 * Draws a cut-out bitmap as a movable overlay element with an optional outline traced from its
 * shape, and offers an eyedropper mode that reads colors under the finger. A bitmap arrives
 * through onResult, which sets imageRect and an inset cropRect, builds drawMatrix, and starts
 * MaskLoader to trace contour paths on a background thread; when tracing ends, updateTransform
 * scales those contours into the drawable paths. drawOverlay paints the outline chosen by the
 * style value and then the bitmap on top. Style comes either from applyStyle or from another
 * element through copyFrom. In absorb mode, touches are consumed here instead of reaching the base
 * class, and each pick redraws the bitmap offscreen and samples one pixel.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.cutout.model.CutoutParameter;

import app.brush.model.PaintConfig;
import app.brush.model.StrokePath;

import app.collage.ResultCallback;

import app.editor.crop.Mirror;
import app.editor.util.OutlineBuilder;

import app.layer.BaseOverlayLayer;

import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;

import util.image.ImageUtils;

import java.util.Random;

/**
 * Receives its bitmap through the ResultCallback methods onResult and onError, so geometry, paths
 * and initial scale all depend on onResult having run.
 */
public class CutoutStickerElement extends BaseTransformItem implements ResultCallback<Bitmap> {

    /**
     * Element this one is placed beside and scaled to match when needsRestore is set; read only in
     * onResult.
     */
    private CutoutStickerElement sourceElement;

    private Bitmap sourceBitmap;
    /**
     * Mutable copy made in onResult; if the copy runs out of memory it points to the same object
     * as sourceBitmap, which is why recycleBitmaps checks isRecycled before the second recycle.
     */
    private Bitmap originalBitmap;

    /**
     * Full bitmap bounds in bitmap coordinates; stays null until onResult or copyFrom sets it.
     */
    private RectF imageRect;
    /**
     * imageRect inset by about 9 to 10 percent per side; the bitmap and every contour path are
     * scaled to this size.
     */
    private RectF cropRect;

    /**
     * drawMatrix scales the bitmap around imageRect's center; pathMatrix scales contour paths
     * around cropRect's center.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix pathMatrix = new Matrix();

    // touch absorb mode
    private Bitmap absorbBitmap;
    /**
     * absorbCanvas draws into absorbBitmap, and absorbRect is where sourceBitmap is placed inside
     * it for sampling.
     */
    private Canvas absorbCanvas;
    private RectF absorbRect;
    protected float touchX;
    protected float touchY;
    /**
     * Touch-down point; moves are measured from here against touchSlop.
     */
    private float downX;
    private float downY;

    // for rendering
    private Paint bitmapPaint;
    private Random random;
    /**
     * fillPath, pathPath and outlinePath are transformed copies rebuilt on every updateTransform
     * call from the three untransformed contour paths below.
     */
    private Path fillPath;
    private Path pathPath;
    private Path outlinePath;
    /**
     * Replaced outright by MaskLoader, while the inner and outer contours are refilled in place.
     */
    private Path contourPath;
    private Path innerContourPath;  // left path
    private Path outerContourPath; // fill path

    private Paint strokePaint;
    private Paint shadowPaint;
    private Paint highlightPaint;

    private boolean fillEnabled = false;
    public boolean strokeEnabled = false;

    private String label;
    private String mediaPath;

    private Listener listener;
    private PaintConfig styleParams;

    private int color;
    /**
     * Stays -1 until applyStyle or copyFrom copies a value from the style.
     */
    private int colorMode = -1;

    private int alpha = 255;
    /**
     * strokeWidth is in pixels; strokeLevel keeps the unconverted level that getStrokeWidth
     * returns.
     */
    private int strokeWidth = 1;
    private int strokeLevel = 1;
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private CutoutParameter cutoutParameter;
    private float dashSize = 20.0f;
    /**
     * When true, onResult skips both the linked placement and the fit-to-view scaling.
     */
    private boolean keepScale = false;
    /**
     * Selects the fill contour and the enlarged fill scale in updateTransform.
     */
    private boolean useMask = false;

    private int minSize = 0;
    /**
     * Extra width added to the black underlay drawn by outline style 3.
     */
    private int shadowWidth = 5;
    /**
     * When true, onResult stores the bitmap but builds no geometry and starts no tracing.
     */
    private boolean lockedBitmap = false;
    private int extraFlag = 0;
    private int zIndex = 0;
    private int extraValue = 0;
    private float scaleFactor = 1.0f;
    private Mirror flipMode = Mirror.NONE;
    /**
     * One-shot request read by onResult; cleared once used, even with no linked element.
     */
    private boolean needsRestore = false;
    private float linkedScaleX = 1.0f;
    private float linkedScaleY = 1.0f;
    /**
     * Drawn once in the constructor, in the range 0 to 9999.
     */
    private int randomSeed = 0;
    private int handleWidth = 15;

    /**
     * absorbing enables picking; touchActive shows the picker cursor while a finger is down.
     */
    private boolean absorbing = false;
    private boolean touchActive = false;

    private Paint ringPaint;
    private Paint crossPaint;
    private int circleRadius = 100;
    private int ringWidth = 10;
    private int crossArm = 5;
    private int crossStroke = 2;
    private int touchSlop = 0;

    /**
     * Radius 200, shared by the shadow and highlight paints and by outline style 3.
     */
    private CornerPathEffect cornerEffect;

    public CutoutStickerElement(BaseOverlayLayer host, String name) {
        super(host);
        // Each later resource or dp lookup here replaces the field's initial default with a pixel
        // size for this device.
        handleWidth = ImageUtils.dpToPx(host.getContext(), 2f);

        color = Color.parseColor("#000000");
        cornerEffect = new CornerPathEffect(200);

        this.label = name;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);

        random = new Random();

        setMode(2);
        minSize = resources.getDimensionPixelSize(DimenRes.elementMinSize);

        strokeWidth = resources.getDimensionPixelSize(DimenRes.outlineStrokeWidth);
        dashSize = resources.getDimensionPixelSize(DimenRes.outlineDashSize);
        shadowWidth = resources.getDimensionPixelSize(DimenRes.outlineShadowWidth);

        fillPath = new Path();
        pathPath = new Path();
        outlinePath = new Path();
        contourPath = new Path();
        innerContourPath = new Path();
        outerContourPath = new Path();

        strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        // Style 7 of drawOutline overrides this width with 1.5 times the stroke width before
        // drawing.
        shadowPaint.setStrokeWidth(strokeWidth * 1.3f);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint.setPathEffect(cornerEffect);
        // The blur radius of 30 gives the shadow outline a soft edge.
        shadowPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStrokeWidth(strokeWidth);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStyle(Paint.Style.FILL);

        highlightPaint.setPathEffect(cornerEffect);

        circleRadius = ImageUtils.dpToPx(host.getContext(), 30);
        crossArm = ImageUtils.dpToPx(host.getContext(), 2);
        ringWidth = ImageUtils.dpToPx(host.getContext(), 10);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringWidth);

        crossStroke = ImageUtils.dpToPx(host.getContext(), 1);
        crossPaint = new Paint();
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(crossStroke);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeJoin(Paint.Join.ROUND);
        crossPaint.setAntiAlias(true);

        randomSeed = random.nextInt(10000);
        setFlipHorizontalDrawable(resources.getDrawable(DrawableIds.flipHorizontalIcon));
        setFlipVerticalDrawable(resources.getDrawable(DrawableIds.flipVerticalIcon));
        setMode(5);

        // Used by onTouchEvent so small finger jitter does not trigger a new pick.
        touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
    }

    // --- touch absorb

    /**
     * Sample pixel color from bitmap and notify the listener to update primary color
     */
    private void pickColorAt(float x, float y) {
        // Picking needs setAbsorbMode to have prepared the offscreen bitmap and canvas, and a
        // source bitmap to draw.
        if (absorbBitmap == null || absorbBitmap.isRecycled() || absorbCanvas == null) {
            return;
        }
        if (sourceBitmap == null) {
            return;
        }

        // Coordinates are in view space, matching absorbBitmap's size; points outside it are
        // ignored.
        if (x < 0 || y < 0 || x >= absorbBitmap.getWidth() || y >= absorbBitmap.getHeight()) {
            return;
        }

        // The bitmap is redrawn for each pick so the sample reflects its current content and
        // placement in absorbRect.
        absorbCanvas.drawBitmap(sourceBitmap, null, absorbRect, bitmapPaint);

        touchActive = true;
        // sample from pick bitmap
        int pickedColor = absorbBitmap.getPixel((int) x, (int) y);

        int red = Color.red(pickedColor);
        int blue = Color.blue(pickedColor);
        int green = Color.green(pickedColor);
        int alpha = Color.alpha(pickedColor);
        boolean valid = true;
        // A pixel with zero alpha or any zero color channel is not reported; for example pure red
        // (255, 0, 0) is skipped, and the cursor is still redrawn.
        if (alpha == 0 || red == 0 || blue == 0 || green == 0) {
            valid = false;
        }

        // notify success
        if (listener != null && valid) {
            // Alpha is dropped, so the listener and ring always get an opaque color.
            int intColor= Color.rgb(red, green, blue);
            listener.onColorPicked(intColor);
            ringPaint.setColor(intColor);
        }

        invalidateView();
    }

    /**
     * Frees both bitmaps; the absorb bitmap is released separately by clearAbsorb.
     */
    public void recycleBitmaps() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
    }
    /**
     * Clean up absorb pick bitmap to free memory
     */
    public void clearAbsorb() {
        // absorbCanvas is left as is; setAbsorbMode builds a new one around the next bitmap.
        absorbing = false;
        touchActive = false;
        if (absorbBitmap != null && !absorbBitmap.isRecycled()) {
            absorbBitmap.recycle();
            absorbBitmap = null;
        }
    }

    /** Shows the picking ring at the last touch point at once, before the finger moves. */
    public void setPickingColor(boolean picking) {
        touchActive = picking;
    }

    /**
     * Allocates the view-sized sample bitmap only when absent or recycled, then wraps it in a
     * fresh canvas on every call.
     */
    public void setAbsorbMode(boolean enable) {
        try {
            absorbing = enable;
            if (absorbBitmap == null || (absorbBitmap != null && absorbBitmap.isRecycled())) {
                // Size comes from viewBounds, truncated to whole pixels.
                absorbBitmap = Bitmap.createBitmap((int) viewBounds.width(), (int) viewBounds.height(), Bitmap.Config.ARGB_8888);
            }

            if (absorbBitmap != null && !absorbBitmap.isRecycled()) {
                absorbCanvas = new Canvas(absorbBitmap);
                absorbCanvas.drawColor(Color.TRANSPARENT);

                // Placement comes from getScaledBounds and is drawn in view coordinates, so
                // sampling at the touch point reads from this rectangle.
                absorbRect = getScaledBounds();
            }
        } catch (OutOfMemoryError e) {
            // After an allocation failure absorbing stays set, but pickColorAt returns early while
            // no bitmap exists.
            Log.e("CutoutStickerElement", "setAbsorbMode OutOfMemoryError" + e.getMessage());
        }

    }
    // --- touch absorb

    public void copyFrom(CutoutStickerElement other) {
        // The bitmap and, below, styleParams are shared by reference with the other element, not
        // duplicated.
        sourceBitmap = other.getSourceBitmap();

        // cropRect is not set here, so updateTransform and updateDrawMatrix depend on onResult
        // having run on this element.
        if (cropRect == null && sourceBitmap != null) {
            imageRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        flipMode = other.getFlipMode();
        zIndex = other.getZIndex();

        color = other.getColor();
        strokeWidth = other.getStrokeWidth();
        styleParams = other.getStyleParams();

        extraFlag = other.getExtraFlag();
        lockedBitmap = other.isCropLocked();
        scaleFactor = other.getScaleFactor();

        fillEnabled = other.isFillEnabled();
        strokeEnabled = other.isStrokeEnabled();
        colorMode = other.getColorMode();
        alpha = other.getAlpha();


        // strokeLevel keeps the raw level for copying, and strokeWidth holds it converted from dp
        // to pixels.
        strokeLevel = styleParams.getStrokeWidth();
        strokeWidth = ImageUtils.dpToPx(host.getContext(), styleParams.getStrokeWidth());

        paintStyle =  styleParams.getStyle();
        if (paintStyle == null) {
            paintStyle = Paint.Style.STROKE;
        }

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        strokePaint.setStyle(paintStyle);

        cutoutParameter = other.getCutoutParameter();
        mediaPath = other.getMediaPath();
        useMask = other.isUseMask();

        bitmapPaint.setAlpha(alpha);

        // For example a 6 px stroke gives 12 px dashes with 12 px gaps, started 6 px into the
        // pattern.
        dashSize = 2 * strokeWidth;
        if (styleParams.isDither()) {
            strokePaint.setPathEffect(new DashPathEffect(new float[] {dashSize, dashSize}, dashSize / 2.0f));
        } else {
            strokePaint.setPathEffect(null);
        }

        // Style 3 uses rounded corners, replacing any dash effect set just above.
        if (styleParams.getAlpha() == 3) {
            strokePaint.setPathEffect(cornerEffect);
        }
        setState(8);

        // Rebuilds paths and bitmap scale for the copied flip mode before redrawing.
        updateTransform(flipMode);
        updateDrawMatrix();
        invalidateView();
    }

    public void setParameter(CutoutParameter argParam) {
        cutoutParameter = argParam;

        // A null parameter is stored but leaves useMask unchanged.
        if (cutoutParameter != null) {
            this.useMask = cutoutParameter.getUseMask();
        }
    }

    public void updateTransform(Mirror flipMode) {
        if (sourceBitmap == null || cropRect == null) {
            return;
        }

        // Paths are rebuilt from the untransformed contours each time, so repeated calls never
        // compound the scale.
        pathMatrix.reset();

        // reset paths
        fillPath.reset();
        pathPath.reset();
        outlinePath.reset();

        fillPath.addPath(this.contourPath);
        pathPath.addPath(this.innerContourPath);
        outlinePath.addPath(this.outerContourPath);

        // Calculate the scale factor based on the crop rect and the cutout bitmap size.
        float scaleX = 1.0F * cropRect.width() / sourceBitmap.getWidth();
        float scaleY = 1.0F * cropRect.height() / sourceBitmap.getHeight();

        // NOTE: Make sure to use the updated pathMatrix instead of drawMatrix.
        if (flipMode == Mirror.HORIZONTAL) {
            pathMatrix.setScale(-scaleX, scaleY, cropRect.centerX(), cropRect.centerY());
        } else if (flipMode == Mirror.NONE) {
            pathMatrix.setScale(scaleX, scaleY, cropRect.centerX(), cropRect.centerY());
        }


        // With a mask the fill is scaled 0.10 larger on each axis, so 0.8 becomes 0.9, making it
        // stick out past the other outlines.
        if (useMask) {
            scaleX = scaleX + 0.10f;
            scaleY = scaleY + 0.10f;
            Matrix freeformMatrix = new Matrix();
            if (flipMode == Mirror.HORIZONTAL) {
                freeformMatrix.setScale(-scaleX, scaleY, cropRect.centerX(), cropRect.centerY());
            } else if (flipMode == Mirror.NONE) {
                freeformMatrix.setScale(scaleX, scaleY, cropRect.centerX(), cropRect.centerY());
            }

            fillPath.transform(freeformMatrix);
        } else {
            fillPath.transform(pathMatrix);
        }

        pathPath.transform(pathMatrix);
        outlinePath.transform(pathMatrix);
    }

    // Updates the draw matrix without updating the path matrix
    private void updateDrawMatrix() {
        // Needs both cropRect and imageRect; for a 1000 by 500 bitmap with an 820 by 400 cropRect
        // this gives 0.82 by 0.8 around the bitmap's center.
        drawMatrix.reset();

        // Calculate the scale factor based on the crop rect and the cutout bitmap size.
        float scaleX = 1.0F * cropRect.width() / imageRect.width();
        float scaleY = 1.0F * cropRect.height() / imageRect.height();

        // Apply mirroring if needed
        if (flipMode == Mirror.HORIZONTAL) {
            drawMatrix.setScale(-scaleX, scaleY, imageRect.centerX(), imageRect.centerY());
        } else if (flipMode == Mirror.NONE) {
            drawMatrix.setScale(scaleX, scaleY, imageRect.centerX(), imageRect.centerY());
        }
    }


    /**
     * The value of styleParams.getAlpha() chooses which path and paints make the outline; 0 or a
     * missing style draws nothing.
     */
    private void drawOutline(Canvas canvas) {
        if (styleParams == null) {
            return;
        }

        if (styleParams.getAlpha() == 0) {
            return;
        }

        switch (styleParams.getAlpha()) {
            case 3:
                if (!fillPath.isEmpty()) {
                    // A wider black stroke goes down first, then the colored stroke on top; width
                    // and color are restored afterwards so later draws are unaffected.
                    strokePaint.setStrokeWidth(strokeWidth + shadowWidth);
                    strokePaint.setColor(Color.BLACK);
                    canvas.drawPath(fillPath, strokePaint);

                    strokePaint.setStrokeWidth(strokeWidth);
                    strokePaint.setColor(color);
                    canvas.drawPath(fillPath, strokePaint);
                }
                break;
            case 4:
                if (!outlinePath.isEmpty()) {
                    canvas.drawPath(outlinePath, strokePaint);
                }
                break;

            case 6:
                if (!pathPath.isEmpty()) {
                    canvas.drawPath(pathPath, strokePaint);
                }

                break;
            case 7:
                if (!outlinePath.isEmpty()) {
                    // Only runs when outlinePath exists, then draws the blurred fill in the
                    // element color under the outer outline.
                    shadowPaint.setStrokeWidth(strokeWidth * 1.5f);
                    shadowPaint.setColor(color);
                    canvas.drawPath(fillPath, shadowPaint);

                    canvas.drawPath(outlinePath, strokePaint);
                }
                break;
            case 8:
                if (!outlinePath.isEmpty()) {
                    // Highlight is drawn at double stroke width, set in applyStyle or
                    // setStrokeWidth, so the colored stroke sits inside it.
                    canvas.drawPath(outlinePath, highlightPaint);
                    canvas.drawPath(outlinePath, strokePaint);
                }
                break;
            default:
                if (!fillPath.isEmpty()) {
                    canvas.drawPath(fillPath, strokePaint);
                }
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base element draws first so the picker cursor stays on top.
        super.onDraw(canvas);

        if (absorbing && touchActive) {
            // picker cursor: a cross and a ring at the touch point
            crossPaint.setAlpha(255);
            // Width is reset every frame because the ring halo below changes it on the same paint.
            crossPaint.setStrokeWidth(crossStroke);
            canvas.drawLine(touchX - crossArm, touchY, touchX + crossArm, touchY, crossPaint);
            canvas.drawLine(touchX, touchY - crossArm, touchX, touchY + crossArm, crossPaint);
            crossPaint.setAlpha(120);
            // A translucent halo two pixels wider than the ring, then the ring itself in the last
            // picked color.
            crossPaint.setStrokeWidth(ringWidth + 2);
            canvas.drawCircle(touchX, touchY, circleRadius, crossPaint);
            canvas.drawCircle(touchX, touchY, circleRadius, ringPaint);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        
    }

    @Override
    public RectF getBounds() {
        // Returns the full bitmap bounds, not cropRect; null before any bitmap arrives.
        return imageRect;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }

        // The outline is drawn before the bitmap so the bitmap covers the part of the stroke
        // inside its shape.
        drawOutline(canvas);
        canvas.drawBitmap(sourceBitmap, drawMatrix, bitmapPaint);
    }

    public void setLinkedElement(CutoutStickerElement linkedElement) {
        sourceElement = linkedElement;
        // These values are recomputed from the linked element's mapped bounds when onResult
        // restores placement.
        if (sourceElement != null) {
            linkedScaleY = sourceElement.getScaleY();
            linkedScaleX = sourceElement.getScaleY();
        }
    }

    public void setStrokeEnabled(boolean isEnabled) {
        if (styleParams == null) {
            // Creates a default style when none exists so the flag is kept with the style.
            styleParams = new PaintConfig();
        }

        styleParams.setBold(isEnabled);
        this.strokeEnabled = isEnabled;
    }

    public void setColor(int color, boolean refresh) {
        this.color = color;

        // Also written into the style so copyFrom on another element carries the new color.
        if (styleParams != null) {
            styleParams.setFillColor(color);
        }

        strokePaint.setColor(color);
        // Passing false lets a caller change the color without an immediate redraw.
        if (refresh) {
            invalidateView();
        }
    }

    public void applyStyle(PaintConfig argStyle) {
        styleParams = argStyle;

        // The color string comes from the style's font-family field; Color.parseColor throws
        // IllegalArgumentException if it cannot be parsed.
        color = Color.parseColor(styleParams.getFontFamily());

        fillEnabled = styleParams.isUnderline();
        strokeEnabled = styleParams.isBold();

        colorMode = styleParams.getShadowRadius();

        strokeLevel = styleParams.getStrokeWidth();
        strokeWidth = ImageUtils.dpToPx(host.getContext(), styleParams.getStrokeWidth());

        paintStyle =  styleParams.getStyle();

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(color);
        strokePaint.setStyle(paintStyle);

        // The highlight is twice the stroke width so style 8 shows a border around the stroke.
        highlightPaint.setStrokeWidth(strokeWidth * 2);
        highlightPaint.setStyle(paintStyle);

        dashSize = 2 * strokeWidth;
        if (styleParams.isDither()) {
            strokePaint.setPathEffect(new DashPathEffect(new float[] {dashSize, dashSize}, dashSize / 2.0f));
        } else {
            strokePaint.setPathEffect(null);
        }

        if (styleParams.getAlpha() == 3) {
            strokePaint.setPathEffect(cornerEffect);
        }
        invalidateView();
    }

    public int getRandomSeed() {
        return randomSeed;
    }

    public int getColor() {
        return color;
    }

    /**
     * Converts the level from dp to pixels; styleID 2 adds a dash pattern, and any other value
     * keeps the current path effect.
     */
    public void setStrokeWidth(int level, int styleID) {
        this.strokeLevel = level;

        if (styleParams != null) {
            styleParams.setStrokeWidth(level);
        }

        this.strokeWidth = ImageUtils.dpToPx(host.getContext(), level);
        strokePaint.setStrokeWidth(strokeWidth);
        if (styleID == 2) {
            dashSize = 2 * strokeWidth;
            strokePaint.setPathEffect(new DashPathEffect(new float[] {dashSize, dashSize}, dashSize / 2.0f));
        }

        highlightPaint.setStrokeWidth(strokeWidth * 2);
        invalidateView();
    }

    public void setAlpha(int value) {
        this.alpha = value;
        // Affects only the bitmap paint; outline paints keep their own alpha.
        bitmapPaint.setAlpha(alpha);
        invalidateView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!absorbing) {
            // Outside absorb mode the base class handles moves and gestures.
            return super.onTouchEvent(event);
        }

        // Masking drops the pointer index so multi-touch actions match the cases below.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN :
                touchX = event.getX();
                touchY = event.getY();
                downX = touchX;
                downY = touchY;

                touchActive = true;
                pickColorAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE :
                touchX = event.getX();
                touchY = event.getY();
                int dx = (int) (touchX - downX);
                int dy = (int) (touchY - downY);
                // Moves within touchSlop of the down point do not resample; with a slop of 8 px a
                // 5 px drift is ignored, and past that every move samples because downX is never
                // updated.
                boolean moved = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    touchActive = true;
                    pickColorAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN :
                break;
            case MotionEvent.ACTION_POINTER_UP :
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                touchActive = false;
                break;
            default:
                break;
        }


        // Every event is consumed while absorbing, so the element cannot be moved during picking.
        return true;
    }


    @Override
    protected int getTargetSize() {
        return -1;
    }

    public CutoutParameter getCutoutParameter() {
        return cutoutParameter;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public void onDetach() {
        // Toggles only between NONE and HORIZONTAL when ImageUtils.isFastClick(500) returns true,
        // then rebuilds paths and bitmap scale.
        if (ImageUtils.isFastClick(500)) {
            if (flipMode == Mirror.NONE) {
                flipMode = Mirror.HORIZONTAL;
            } else if (flipMode == Mirror.HORIZONTAL) {
                flipMode = Mirror.NONE;
            }
            updateTransform(flipMode);
            updateDrawMatrix();
            invalidateView();
        }
    }

    @Override
    public void onCancel() {
        if (listener != null && ImageUtils.isFastClick(500)) {
            listener.onTapped();
        }
    }

    public void setNeedsRestore(boolean restore) {
        needsRestore = restore;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    @Override
    public void serialize(JsonWriter writer) {
    }

    public int getZIndex() {
        return zIndex;
    }

    public Mirror getFlipMode() {
        return flipMode;
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface Listener {

        default void available() {}

        default void onTapped() {}

        // cancel absorb color
        default void onTouchCancel() {}

        default void onColorPicked(int primaryColor) {}
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    /**
     * Traces the bitmap's outline off the main thread, then applies the new contours to the drawn
     * paths on the main thread.
     */
    class MaskLoader extends AsyncTask<Bitmap, String, String> {

        @Override
        protected String doInBackground(Bitmap... param) {
            // If tracing returns null the contours are left unchanged, but onPostExecute still
            // rebuilds the paths.
            StrokePath strokePath = OutlineBuilder.buildOutline(host.getContext(), param[0], 4);
            if (strokePath != null) {
                if (useMask) {
                    // With a mask the fill contour is used for the main path, otherwise the whole
                    // outline.
                    contourPath = strokePath.getFillPath();
                } else {
                    contourPath = strokePath.getWholePath();
                }

                if (strokePath.getLeftPath() != null) {
                    innerContourPath.reset();
                    innerContourPath.addPath(strokePath.getLeftPath());
                }

                if (strokePath.getFillPath() != null) {
                    outerContourPath.reset();
                    outerContourPath.addPath(strokePath.getFillPath());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The contours only become visible after this transform; until then the drawn paths
            // stay empty.
            updateTransform(flipMode);
            invalidateView();
        }
    }

    public void setLockedState(boolean locked) {
        lockedBitmap = locked;
    }

    // Attached while its layer still holds it.
    private boolean isAttached() {
        // Membership is a search of the host layer's element list.
        return host.getElements().contains(this);
    }

    public boolean isCropLocked() {
        return lockedBitmap;
    }

    /**
     * Returns the level, not the pixel width.
     */
    public int getStrokeWidth() {
        return strokeLevel;
    }

    @Override
    public void onResult(Bitmap result) {
        // The bitmap is stored even when null, recycled or locked; only an unlocked, live bitmap
        // gets geometry.
        sourceBitmap = result;
        if (sourceBitmap != null && !lockedBitmap && !sourceBitmap.isRecycled()) {
            try {
                originalBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            } catch (OutOfMemoryError e) {
                System.gc();
                originalBitmap = sourceBitmap;
            }
            imageRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

            // 去掉边框后的实际主体部分
            float deltaX = imageRect.width() * 0.10f;
            float deltaY = imageRect.height() * 0.10f;
            if (deltaX > deltaY) {
                deltaX = imageRect.width() * 0.09f;
            } else {
                deltaY = imageRect.height() * 0.09f;
            }

            cropRect = new RectF(imageRect.left + deltaX, imageRect.top + deltaY, imageRect.right - deltaX, imageRect.bottom - deltaY);
            updateDrawMatrix();

            // Tracing runs in the background, so the first frames after this show the bitmap
            // without an outline.
            new MaskLoader().execute(sourceBitmap);

            // Redraws only while the host layer still holds this element.
            boolean tou = isAttached();
            if (tou) {
                invalidateView();
            }

            if (!keepScale) {
                // 初始位置layout
                if (needsRestore) {
                    if (sourceElement != null) {
                        // Offsets by 15 percent of the crop width in a random direction on each
                        // axis, for example plus or minus 123 px for an 820 px crop.
                        int deltaRange = (int) (cropRect.width() * 0.15f);

                        int offsetX = random.nextInt(2) == 1 ? deltaRange : -deltaRange;
                        int offsetY = random.nextInt(2) == 1 ? deltaRange : -deltaRange;

                        RectF srcRect = sourceElement.getMappedBounds();
                        float[] srcBox = sourceElement.getMappedPoints();

                        // A rotated box has larger axis-aligned bounds, so edge lengths are taken
                        // as distances from the first mapped point to the second and third.
                        if (sourceElement.getDegree() != 0) {
                            float x1 = srcBox[2] - srcBox[0];
                            float y1 = srcBox[3] - srcBox[1];
                            float x2 = srcBox[4] - srcBox[0];
                            float y2 = srcBox[5] - srcBox[1];
                            float sourceWidth = (float)Math.sqrt(x1*x1 + y1*y1);
                            float sourceHeight = (float)Math.sqrt(x2*x2 + y2*y2);
                            linkedScaleX = sourceWidth / getMappedBounds().width();
                            linkedScaleY = sourceHeight / getMappedBounds().height();
                        } else {
                            linkedScaleX = sourceElement.getMappedBounds().width() / getMappedBounds().width();
                            linkedScaleY = sourceElement.getMappedBounds().height() / getMappedBounds().height();
                        }

                        setScale(linkedScaleX, linkedScaleY, false);
                        // 注意：此处需要避免第一次加贴纸时重叠
                        translateAndRefresh(srcRect.centerX() - getMappedBounds().centerX() + offsetX, srcRect.centerY() - getMappedBounds().centerY() + offsetY);
                    }
                    needsRestore = false;
                } else {
                    // Fit ratio against the view; if both ratios are below 1 the scale is inverted
                    // and divided by 2 or 4 by aspect.
                    float scx = 1.0F * cropRect.width() / this.viewBounds.width();
                    float scy = 1.0F * cropRect.height() / this.viewBounds.height();
                    float ratio = Math.min(scx, scy);
                    // For example 820 by 400 in a 1080 by 1920 view gives 0.76 and 0.21, aspect
                    // 3.6, so the ratio is (1 / 0.21) / 4, about 1.2.
                    if (scx < 1 && scy < 1) {
                        float r = scx / scy;
                        if (r < 2) {
                            ratio = (1 / ratio) / 2;
                        } else {
                            ratio = (1 / ratio) / 4;
                        }

                    }

                    setScale(ratio, ratio, false);
                }
            }
        }

        // A locked element keeps its geometry and only needs a redraw.
        if (lockedBitmap) {
            invalidateView();
        }

        // Listener is told on every result, including null or locked bitmaps.
        if (listener != null) {
            listener.available();
        }
    }

    @Override
    public void onError() {
        
    }

    public void setListener(Listener argListener) {
        listener = argListener;
    }

    public String getLabel() {
        return label;
    }

    public boolean isUseMask() {
        return useMask;
    }

    public int getColorMode() {
        return colorMode;
    }

    public PaintConfig getStyleParams() {
        return styleParams;
    }

    public boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    public boolean isFillEnabled() {
        return fillEnabled;
    }

    @Override
    public boolean resetInteraction(MotionEvent event) {
        // Leaving absorb mode reports onTouchCancel only when picking was active and a listener
        // exists.
        touchActive = false;
        if (listener != null && absorbing) {
            absorbing = false;
            listener.onTouchCancel();
        }

        return super.resetInteraction(event);
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    protected void writeExtras(JsonWriter writer) {
    }
}
