/*
 * Paints strokes over a bitmap so that the bitmap shows only where the strokes leave coverage.
 * When locked, touch input becomes strokes stored in bitmap pixel coordinates; otherwise the base
 * class handles it. Each frame, drawContent opens a layer that drawOverlay later restores.
 * drawOverlay replays the strokes in a nested layer and draws the bitmap with SRC_IN, so the
 * bitmap survives only over the drawn pixels. updateBounds records the first bounds and turns
 * later size changes into inverse scales, which feed both the touch mapping and the layer size.
 * setBitmap must come before onResult, and bounds must exist before any touch.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import app.editor.crop.BrushPath;
import app.collage.ResultCallback;
import app.crop2.CropView;
import app.editor.crop.BrushStroke;
import app.editor.util.EditorUtils;
import app.editor.view.ColorRes;
import app.layer.BaseOverlayLayer;
import app.sticker.EditorSticker;
import com.fenvaro.lib.photos.editor.brush.SerializablePath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BrushSticker extends BaseTransformItem implements ResultCallback<Drawable>
{
    /**
     * The masked image. onResult reads its size, and drawOverlay skips all stroke work while it is
     * null.
     */
    private Bitmap bitmap;
    private RectF bounds;
    private boolean fitted = false;
    public BrushSticker(BaseOverlayLayer parent, EditorSticker sticker)
    {
        super(parent);
        blurRadius = EditorUtils.dpToPx(parent.getContext(), 3f);
        stickerData = sticker;

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the bitmap only where the layer already has alpha, so the strokes act as a
        // mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(brushSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The blur softens the edge of every brush stroke, so the revealed area fades out instead
        // of ending sharply.
        strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        eraserPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR wipes the pixels under the path, which removes coverage and therefore hides the
        // bitmap there.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(brushSize);
        eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setDither(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeJoin(Paint.Join.ROUND);
        // Used only for the circle that follows the finger while a stroke is in progress.
        cursorPaint.setColor(ContextCompat.getColor(parent.getContext(), ColorRes.cursor_color));
        cursorPaint.setStrokeWidth(EditorUtils.dpToPx(parent.getContext(), 2f));
        random = new Random();

        ViewConfiguration config = ViewConfiguration.get(parent.getContext());
        touchSlop = config.getScaledTouchSlop();
        brushEngine = new SerializablePath();
        pathRecord = new BrushPath("path");
        setMode(3);

    }

    @Override
    protected void writeExtras(JsonWriter jsonWriter) {
    }
    @Override
    protected void drawContent(Canvas canvas) {
        // opens the layer that drawOverlay restores
        layerSaveCount = saveLayerIfBounded(layerSaveCount, canvas);
    }
    private float inverseScaleX = 1.0f, inverseScaleY = 1.0f;
    /**
     * Returns the given count unchanged when there are no source bounds. If this item is not a
     * collage, the inverse scales are clamped to at least 1 first. The clamp writes back to the
     * fields, so touch mapping uses the clamped value until updateBounds sets it again. Example:
     * 0.5 becomes 1.0.
     */
    private int saveLayerIfBounded(int layer, Canvas canvas){
        RectF src = getOriginMapViewBounds();
        if(src!= null) {
            if(!isCollage()){
                if(inverseScaleX < 1.0f){
                    inverseScaleX = 1.0f;
                }
                if(inverseScaleY < 1.0f){
                    inverseScaleY = 1.0f;
                }
            }
            // The layer spans the source bounds scaled by inverseScaleX/inverseScaleY, which undo the item's
            // scale change since its bounds were first recorded.
            layer = canvas.saveLayer(
                0, 0,
                src.width() * inverseScaleX,
                src.height() * inverseScaleY,
                null,
                Canvas.ALL_SAVE_FLAG
            );
        }
        return layer;
    }
    private void fitToView(){
        RectF r = getMappedBounds();
        float width = r.width();
        float height = r.height();
        // Cover scale: the larger of the two view-to-bounds ratios. Example: a 1080x1920 view and
        // 540x540 mapped bounds give 3.556.
        float scale = Math.max(viewWidth / width , viewHeight / height);
        setScale(scale, scale, true);
        setCenterTo(viewWidth/2, viewHeight /2);
    }
    @Override
    protected int getTargetSize() {
        return - 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        setHideHandles(true);
        super.onDraw(canvas);
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    private final EditorSticker stickerData ;
    @Override
    public void onResult(Drawable drawable) {

        if(bitmap != null){
            bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if(initTransform()) {
                invalidateView();
            }
            if(!fitted){
                fitToView();
            }
        }
    }
    @Override
    public void onError() {
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private boolean locked = false;
    public EditorSticker getStickerData(){
        return stickerData;
    }
    private long lastTapTime = 0;

    private int touchSlop = 0;

    /**
     * layerSaveCount holds the save count from drawContent. drawOverlay restores to it even when
     * the bitmap is null.
     */
    private int viewHeight = 0, layerSaveCount = 0;
    private int viewWidth;
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }
    // blend
    private int modeIndex = 3;
    private int alpha = 204;
    /**
     * True between strokes. While it is false, the live stroke and the finger cursor are drawn.
     */
    private boolean idle = true;

    /**
     * Touch phases used by addPoint: 0 starts a stroke, 1 extends it, 2 commits it. strokeMode
     * reuses the values 0 and 1 as the stored stroke type, which drawStrokes tests as literals, so
     * these constants must keep those values.
     */
    private final int modePath = 2;
    private final int modeLine = 1;
    private final int modeNone = 0;
    private final int toolErase = 1;
    private final int toolBrush = 2;
    private int touchState = modeNone;
    private Paint eraserPaint, strokePaint, cursorPaint ;
    private Random random;
    private BrushPath brushPath;
    /**
     * Picks the live path. When true, the stroke builds pathRecord and is drawn with strokePaint.
     * When false, it builds brushEngine and is drawn with the CLEAR paint.
     */
    private boolean eraser = true;
    private float blurRadius = 9f;
    protected float touchX, touchY;
    protected float downX, downY;
    private int drawMode = 1;
    private int strokeMode = modeLine;
    /**
     * Committed strokes in the order they were drawn. Later strokes paint over or erase earlier
     * ones.
     */
    private List<BrushStroke> strokes = new ArrayList<>();
    /**
     * Reset to a copy of strokes whenever the two sizes differ at commit time, and cleared by
     * reset().
     */
    private List<BrushStroke> undoStrokes = new ArrayList<>();
    private SerializablePath brushEngine;
    /**
     * Live path of the current stroke while eraser is true. It is cleared when the stroke is
     * committed.
     */
    private BrushPath pathRecord;
    private float brushSize = 20;
    /**
     * Never changed in this class, so the bitmap is drawn at its own pixel coordinates. These
     * match the coordinates that addPoint produces.
     */
    private Matrix drawMatrix = new Matrix();
    public Xfermode[] blendModes = new Xfermode[]{
        null,
        new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
        new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
        new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
        new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
        new PorterDuffXfermode(PorterDuff.Mode.ADD),
        new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    };
    private Paint maskPaint;

    /**
     * Strokes already stored keep their recorded size, because the drawing code sets the width
     * from each stroke.
     */
    public void setBrushSize(int progress) {
        brushSize = progress;
        strokePaint.setStrokeWidth(progress);
        eraserPaint.setStrokeWidth(brushSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While locked, this item takes every event for painting and never passes it to the base
        // class.
        if(locked){
            MotionEvent copy = MotionEvent.obtain(event);
            switch (copy.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    idle = false;
                    touchState  = modeNone;
                    // Down and move points are multiplied by the inverse scale so that they match
                    // the recorded bounds.
                    downX = copy.getX() * inverseScaleX ;
                    downY = copy.getY() * inverseScaleY ;
                    addPoint(downX, downY);
                }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    idle = true;
                    touchState  = modePath;
                    // The commit phase ignores the coordinates, so these unscaled values only pass
                    // through the mapping.
                    addPoint(copy.getX(), copy.getY());
                }
                break;
                case MotionEvent.ACTION_UP: {
                    idle = true;
                    touchState  = modePath;
                    addPoint(copy.getX(), copy.getY());
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    idle = false;
                    touchX = copy.getX() * inverseScaleX ;
                    touchY = copy.getY() * inverseScaleY ;
                    int dx = (int) (touchX - downX);
                    int dy = (int) (touchY - downY);

                    // A move only extends the stroke once the finger is more than touchSlop from
                    // the down point on either axis. Example: with a slop of 24, going from
                    // (100,100) to (110,130) gives dy=30, which extends the stroke.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        touchState = modeLine;
                        addPoint(touchX, touchY);
                    }
                }
                    break;
            }
            // Each handled event redraws, so the live stroke and the cursor follow the finger.
            invalidateView();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // Strokes of type 0 are first cleared from the outer layer that drawContent opened, and
        // the live brushEngine stroke is cleared there too.
        if(bitmap != null){
            for (BrushStroke stroke : strokes){
                eraserPaint.setMaskFilter(new BlurMaskFilter(stroke.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(stroke.getSize());
                if(stroke.getDrawMode() == 0){
                    canvas.drawPath(stroke.getLinePath(), eraserPaint);
                }
            }
            if(!idle && strokeMode != modeLine){
                eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                if(strokeMode == modeNone){
                    eraserPaint.setStrokeWidth(brushSize);
                    canvas.drawPath(brushEngine, eraserPaint);
                }
            }
            // The nested layer receives the replayed strokes and the live stroke. The bitmap is
            // then drawn with SRC_IN, and the result is composited down when this layer is
            // restored.
            int layerId = drawStrokes(canvas);
            drawCurrentStroke(canvas);
            if(bitmap != null){
                canvas.drawBitmap(bitmap, drawMatrix, maskPaint);
            }
            canvas.restoreToCount(layerId);
        }
        // Closes the layer from drawContent. The cursor is drawn after this so that it is neither
        // masked nor erased.
        canvas.restoreToCount(layerSaveCount);
        if(!idle){
            // The radius covers the brush plus its blur. Example: size 20 and blur 9 give a radius
            // of 14.5.
            canvas.drawCircle(touchX, touchY, (brushSize + blurRadius )/ 2, cursorPaint);
        }
    }
    /**
     * Mode 1 records type 1 strokes that paint coverage with strokePaint. Any other value records
     * type 0 strokes that clear coverage.
     */
    public void setDrawMode(int mode) {
        drawMode = mode;
        if(mode == 1) {
            eraser = true;
            strokeMode = modeLine;
        } else {
            strokeMode = modeNone;
            eraser = false;
        }
    }

    private void addPoint(float x, float y) {
        // map the touch point from view coordinates into bitmap coordinates
        Matrix matrix = new Matrix();
        float[] newPoint = new float[]{x, y};
        float newScaleX = bounds.width() * 1.f / getMappedBounds().width();
        float newScaleY = bounds.height() * 1.f / getMappedBounds().height();
        matrix.postScale(newScaleX, newScaleY);
        RectF newBounds = new RectF();
        matrix.mapRect(newBounds, getMappedBounds());
        matrix.postTranslate(-newBounds.left, -newBounds.top);
        matrix.mapPoints(newPoint);
        x = newPoint[0];
        y = newPoint[1];
        switch (touchState){
            case modeNone:{
                eraserPaint.setStrokeWidth( brushSize / 2f );
                if(eraser){
                    pathRecord.moveTo(x, y);
                }else {
                    brushEngine.moveTo(x, y);
                }
                // A separate path copies the stroke so that it can be stored after the live path
                // is reset.
                brushPath = new BrushPath(null);
                brushPath.moveTo(x , y);
            }
            break;
            case modeLine:{
                if(eraser){
                    pathRecord.lineTo(x, y);
                }else {
                    brushEngine.lineTo(x, y);
                }
                brushPath.lineTo(x , y );

            }

            break;
            case modePath:{
                // Commits the copy with the current size, type, eraser flag and blur. The live
                // paths are then cleared so that the next stroke starts empty.
                BrushStroke stroke = new BrushStroke();
                if(brushPath!= null){
                    brushPath.setName("single_data_path");
                    stroke.setLinePath(brushPath);
                    stroke.setSize(brushSize);
                    stroke.setDrawMode(strokeMode);
                    stroke.setEraser(eraser);
                    stroke.setGradientWidth(blurRadius);
                    strokes.add(stroke);

                    pathRecord.reset();
                    if(undoStrokes.size() != strokes.size()){
                        undoStrokes.clear();
                        undoStrokes.addAll(strokes);
                    }
                    // Afterwards the count equals the number of committed strokes.
                    strokeCount = undoStrokes.size();

                    brushEngine.reset();
                }
            }
            break;
        }
    }
    /**
     * Draws the unfinished stroke with the current settings. Lines use strokePaint; the other mode
     * uses the CLEAR paint.
     */
    private void drawCurrentStroke(Canvas canvas){
        canvas.save();
        if(!idle){
            if(strokeMode == modeLine){
                strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(brushSize);
                canvas.drawPath(pathRecord, strokePaint);
            }else if(strokeMode == modeNone){
                eraserPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(brushSize);
                canvas.drawPath(brushEngine, eraserPaint);
            }
        }
        canvas.restore();
    }
    private int strokeCount = 0;
    private int drawStrokes(Canvas canvas) {
        // Opens a layer twice the view size from the origin and returns its save count. The caller
        // must restore it after drawing the bitmap over it.
        int layerId = canvas.saveLayer(0, 0, viewWidth*2, viewHeight*2, null, Canvas.ALL_SAVE_FLAG);
        BrushStroke stroke;
        for (int i = 0; i < strokes.size(); i++) {
            stroke = strokes.get(i);
            if (stroke.getDrawMode() == 0) {
                eraserPaint.setMaskFilter(new BlurMaskFilter(stroke.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                eraserPaint.setStrokeWidth(stroke.getSize());
                canvas.drawPath(stroke.getLinePath(), eraserPaint);
            } else if (stroke.getDrawMode() == 1) {
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setMaskFilter(new BlurMaskFilter(stroke.getGradientWidth(), BlurMaskFilter.Blur.NORMAL));
                strokePaint.setStrokeWidth(stroke.getSize());
                canvas.drawPath(stroke.getLinePath(), strokePaint);
            }
        }
        return layerId;
    }

    public List<BrushStroke> getStrokes() {
        return strokes;
    }

    /**
     * Removes every stroke and live path but keeps the bitmap and bounds, so the next frame shows
     * no revealed area.
     */
    public void reset(){
        strokeCount = 0;
        strokes.clear();
        undoStrokes.clear();
        brushEngine.reset();
        pathRecord.reset();
        invalidateView();
    }

    public void setBitmap(Bitmap result) {
        this.bitmap = result;
    }

    public void setMatrix(Matrix matrix){
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ferModeIndex");
        writer.value(modeIndex);
        super.serialize(writer);
        stickerData.serialize(writer);
        writer.endObject();
    }

    @Override
    public boolean resetInteraction(MotionEvent e) {
        // a second tap within 220 ms fits the sticker back to the view
        if(System.currentTimeMillis() - lastTapTime < 220) {
            if(!locked){
                RectF r = getMappedBounds();
                float width = r.width();
                float height = r.height();
                float scaleX = viewWidth / width;
                float scaleY = viewHeight / height;

                float tx = r.centerX() - viewWidth / 2, ty = r.centerY() - viewHeight / 2;
                float scale = Math.max(scaleX, scaleY);
                applyScaleRotate(scale, scale, -getDegree(), -tx, -ty);
            }

        }
        lastTapTime = System.currentTimeMillis();
        return super.resetInteraction(e);
    }

    private RectF originBounds = new RectF(CropView.DEFAULT_BOUNDS);
    @Override
    public void updateBounds(RectF parentBounds, RectF src, RectF oldParentBounds, boolean rectChanged) {
        super.updateBounds(parentBounds, src, oldParentBounds, rectChanged);
        // originBounds starts equal to CropView.DEFAULT_BOUNDS, so the first call stores the
        // current mapped source bounds. Later calls compare against those stored bounds.
        if(CropView.DEFAULT_BOUNDS.equals(originBounds)){
            originBounds.set(getOriginMapViewBounds());
        } else {
            RectF currentBounds = getOriginMapViewBounds();
            scaleX = currentBounds.width() / originBounds.width();
            scaleY = currentBounds.height() / originBounds.height();
            // The inverse scale maps touch points and the layer size back to the recorded bounds.
            // Example: bounds grown to twice the width give inverseScaleX = 0.5.
            inverseScaleX = 1 /scaleX;
            inverseScaleY = 1 /scaleY;
        }
    }
}
