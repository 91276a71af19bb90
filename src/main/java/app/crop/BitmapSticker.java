/*
 * Shows one drawable as an overlay whose paint uses a chosen blend mode and alpha. A loader passes
 * the drawable to onResult, which sets the pixel bounds and, on the first result, scales the item
 * to cover the view and centres it. drawOverlay then paints the bitmap into those bounds.
 * serialize writes the blend index before the inherited state and the sticker data, and fromJson
 * reads them back. Call setViewSize before any result or double tap arrives, because both the fit
 * and the double-tap refit divide the view size by the mapped bounds.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.editor.crop.BrushPath;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.filter.FilterParams;
import app.layer.BaseOverlayLayer;
import app.sticker.EditorSticker;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.SerializablePath;
import image.ImageDrawable;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Sticker that draws one drawable through paint with a selectable blend mode and alpha.
 */
public class BitmapSticker extends BaseTransformItem implements ResultCallback<Drawable>
{

    /**
     * Latest value from onResult. When it is null, drawOverlay draws nothing.
     */
    private Drawable drawable;
    private Bitmap bitmap;
    /**
     * Pixel size of the drawable, anchored at (0,0). It stays null until onResult finds a size.
     * For an ImageDrawable without a bitmap it keeps its previous value.
     */
    private RectF bounds;
    /**
     * Set by loadFromJson so that a transform restored from JSON is not replaced by the automatic
     * fit in onResult.
     */
    private boolean fitted = false;
    /**
     * Held weakly, so storing the params here does not keep them reachable.
     */
    private WeakReference<FilterParams > callbackRef;
    public BitmapSticker(BaseOverlayLayer parent, EditorSticker sticker)
    {
        super(parent);
        stickerData = sticker;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blendMode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);

        paint.setXfermode(null);
        paint.setAntiAlias(true);
        // Field initializers have already run at this point, so the paint starts at alpha 204,
        // which is 80% of 255.
        paint.setAlpha(alpha);

        ViewConfiguration config = ViewConfiguration.get(parent.getContext());
        touchSlop = config.getScaledTouchSlop();

        brushEngine = new SerializablePath();
        path = new BrushPath("path");
        setMode(3);

    }

    /**
     * Rebuilds a sticker from the object that serialize writes. The stored blend index must lie in
     * 0..6, or the blendModes lookup throws.
     */
    public static BitmapSticker fromJson(BaseOverlayLayer parent, JSONObject json) {
        EditorSticker stickerData = EditorSticker.fromJson(json.getJSONObject("EditorSticker"));
        BitmapSticker sticker = new BitmapSticker(parent, stickerData);
        sticker.modeIndex = json.getIntValue("ferModeIndex");
        sticker.blendMode = sticker.blendModes[sticker.modeIndex];
        sticker.paint.setXfermode(sticker.blendMode);
        // Runs last so that the inherited transform is restored and fitted is set before any
        // drawable arrives.
        sticker.loadFromJson(json, null);
        return sticker;
    }
    @Override
    protected void writeExtras(JsonWriter jsonWriter) {
    }
    @Override
    protected void drawContent(Canvas canvas) {
    }
    private float scaleX3 = 1.0f, scaleY3 = 1.0f;
    /**
     * Sets a uniform scale that makes the mapped bounds cover the whole view, then moves the
     * centre to the view centre. Example: for a 1080x1920 view and 540x540 mapped bounds, scale is
     * max(2.0, 3.556) = 3.556, so the height fills the view and the width overflows.
     */
    private void fitToView(){
        RectF r = getMappedBounds();
        float width = r.width();
        float height = r.height();
        float scale = Math.max(viewWidth / width , viewHeight / height);
        setScale(scale, scale, true);
        setCenterTo(viewWidth/2, viewHeight /2);
    }
    @Override
    protected int getTargetSize() {
        return - 1;
    }
    private int pendingMode = 0;
    @Override
    public void onDraw(Canvas canvas) {
        // Handles are hidden before every draw, so this item never shows them.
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

        this.drawable = drawable;
        if(drawable != null){

            if(this.drawable instanceof BitmapDrawable){
                bounds = new RectF(0 , 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            }else if(this.drawable instanceof ImageDrawable){
                ImageDrawable imageDrawable = (ImageDrawable)this.drawable;
                Bitmap bitmap = imageDrawable.getBitmap();
                if(bitmap != null){
                    bounds = new RectF(0 , 0, bitmap.getWidth(), bitmap.getHeight());
                }
            }else {
                // Drawables that are neither bitmap types use their own current bounds, which may
                // be empty.
                bounds = new RectF(this.drawable.copyBounds());
            }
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

    public void setCallback(FilterParams params) {
        this.callbackRef = new WeakReference<>(params);
    }

    /**
     * While locked, a double tap does not refit the item.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    private boolean locked = false;
    @Override
    public TaskGroup loadFromJson(JSONObject obj, ProcessStage stage) {
        super.loadFromJson(obj, stage);
        fitted = true;
        return null;
    }
    public EditorSticker getStickerData(){

        return stickerData;
    }
    private final int modePath = 2;
    private final int modeLine = 1;
    private final int modeNone = 0;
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
        // Updated on every call, so the 220 ms window is always measured from the previous tap.
        lastTapTime = System.currentTimeMillis();
        return super.resetInteraction(e);
    }

    private int touchSlop = 0;

    private Paint paint;

    private long lastTapTime = 0;

    private int viewWidth, viewHeight;
    /**
     * Both the fit and the refit read these sizes. Until this is called they are 0, which gives a
     * scale of 0.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }
    // blend

    private int modeIndex = 3;
    /**
     * Expects 0..255. The value is stored even while the last blend mode is selected, and takes
     * effect again when another mode is chosen.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateView();
    }
    /**
     * The index must be 0..6. Index 0 sets a null xfermode, which gives normal source-over
     * drawing.
     */
    public void setBlendIndex(int index){
        modeIndex = index;
        blendMode = blendModes[index];
        paint.setXfermode(blendMode);
        invalidateView();
    }
    public int getBlendIndex(){
        return modeIndex;
    }
    /**
     * Default 204 (80% opacity). drawOverlay reapplies it to the paint each frame.
     */
    private int alpha = 204;
    private Xfermode blendMode;
    /**
     * The index into this array is the value saved as ferModeIndex, so reordering the array
     * changes how saved stickers look.
     */
    public Xfermode[] blendModes = new Xfermode[]{
        null,
        new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
        new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
        new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
        new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
        new PorterDuffXfermode(PorterDuff.Mode.ADD),
        new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    };
    private SerializablePath brushEngine;
    private BrushPath path;
    private int stateIndex = 1;
    @Override
    public void drawOverlay(Canvas canvas) {

        if(drawable != null){
            // the last blend mode is drawn fully opaque
            if (modeIndex == blendModes.length - 1) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(alpha);
            }
            if(drawable instanceof BitmapDrawable){
                // The bitmap field is refreshed on every draw, so getBitmap returns the bitmap
                // drawn most recently.
                bitmap = ((BitmapDrawable)drawable).getBitmap();
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }else if(drawable instanceof ImageDrawable){
                bitmap = ((ImageDrawable)drawable).getBitmap();
                if(bitmap != null && bounds != null){
                    canvas.drawBitmap(bitmap, null, bounds, paint);
                }
            }else {
                // Other drawables draw with their own paint and bounds, so the blend mode and
                // alpha here have no effect on them.
                drawable.draw(canvas);
            }
        }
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

    private int touchState = 0;

    private float strokeWidth3 =  20.0f;

    @Override
    public void updateBounds(RectF parentBounds, RectF src, RectF oldParentBounds, boolean rectChanged) {
        super.updateBounds(parentBounds, src, oldParentBounds, rectChanged);
    }
    /**
     * Null until drawOverlay has drawn a bitmap-backed drawable.
     */
    public Bitmap getBitmap(){
        return bitmap;
    }
    public Matrix getTransformMatrix(){
        return transformMatrix;
    }
}
