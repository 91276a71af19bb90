/*
 * Paints the editor's background in one of several modes chosen by flags: a tiled pattern when
 * transparent, a solid color when showColor, or else a loaded picture that is cover-fitted
 * (customImage), tiled, or stretched into drawableBounds. Pictures arrive through a callback:
 * createFromItem, createFromUri, createFromPath and restoreState build an ImageRequest with this
 * layer as its result target, and onResult stores the drawable, sets drawableBounds and calls
 * recycle so the owner redraws. loadParams reads the keys serialize writes and loads its drawable
 * directly. saveState keeps a snapshot of the selection that restoreState puts back.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

import app.brush.model.RectBounds;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskBatch;
import gesture.ScaleEvent;
import image.ImageDrawable;
import media.ImageRequest;
import app.search.SearchResult;
import app.editor.view.DrawableRes;
import app.editor.view.EditorLayerBase;

/**
 * Receives loaded pictures through ResultCallback.onResult; the drawing state lives in the fields
 * below and draw reads it on each call.
 */
public class BackgroundLayer extends AbstractLayer<TaskBatch, List<ImageRequest>> implements ResultCallback<Drawable> {

    private final String tag = "BackgroundLayer";
    private int color;
    private int layerIndex = 0;
    private boolean customImage;
    private int blurLevel;

    private boolean showColor;
    private boolean flagged = false;
    private int blurRadius;
    private String sourcePath;
    private int targetHeight;
    private String imagePath;
    /**
     * Used only for pictures restored from JSON: draw resamples the tiled bitmap by it, and
     * loadParams sizes ImageDrawable bounds with it.
     */
    private float scale;
    private Drawable drawable;
    private Paint paint;
    private String imageType;
    private int imageIndex;
    private RectF drawableBounds;
    private int padding;
    private BitmapDrawable backgroundDrawable;
    /**
     * True after loadParams; only createFromItem and setTransparent clear it. It makes draw
     * resample tiled pictures by scale and skip the pattern in transparent mode.
     */
    private boolean fromJson;
    /**
     * drawMatrix holds the cover-fit transform computed by fitBitmapToCanvas; scaleMatrix is
     * reused by draw for the JSON scale.
     */
    private Matrix scaleMatrix, drawMatrix;
    private int savedColor;
    private boolean savedShowColor;
    private boolean savedCustomImage;
    private int savedBlurLevel;
    private String savedImagePath;
    private int savedHeight;
    private int savedImageIndex;
    private RectBounds colorSelector;
    private boolean transparent;
    private int colorPosition = 1;


    public BackgroundLayer(Context context, EditorLayerBase owner) {
        super(context, owner);

        // Default Value
        customImage = false;
        flagged = false;
        fromJson = false;
        blurRadius = 5;
        blurLevel = 1;
        // showColor starts true, so draw fills with color until something clears it; none of the
        // createFrom methods do, so a loaded picture stays hidden until setShowColor(false),
        // setTransparent or loadParams changes it.
        showColor = true;
        imageIndex = -1;
        savedColor = -1;
        padding = 0;
        // -1 as an ARGB int is opaque white.
        color = -1;
        scale = 1f;
        savedBlurLevel = 1;
        imageType = "photo";
        layerIndex = 0;
        targetHeight = -1;
        savedHeight = -1;
        customImage = false;
        savedImageIndex = -1;
        savedCustomImage = false;
        savedShowColor = false;
        transparent = false;

        paint = new Paint();
        paint.setStrokeWidth(2);
        drawMatrix = new Matrix();
        scaleMatrix = new Matrix();
        // Default pattern for transparent mode, tiled in both directions so it repeats over bounds
        // of any size.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableRes.DEFAULT_BACKGROUND);
        backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundDrawable.setDither(true);
    }

    // Scales the bitmap to cover the layer and centers it
    private void fitBitmapToCanvas(Bitmap bitmap) {

        if (drawMatrix == null) {
            return;
        }
        float bitmapW = bitmap.getWidth();
        float bitmapH = bitmap.getHeight();
        float canvasW = getWidth();
        float canvasH = getHeight();
        float finalScale;
        float finalX = 0f;
        float finalY = 0f;

        // Compares aspect ratios by cross-multiplying: a relatively wider bitmap is scaled to the
        // canvas height and centered horizontally, otherwise it is scaled to the width and
        // centered vertically. Example: a 200×100 bitmap on a 100×100 layer gives 20000 > 10000,
        // scale 100/100 = 1 and finalX = (100 - 200) / 2 = -50, cropping 50 pixels on each side.
        if (bitmapW * canvasH > canvasW * bitmapH) {
            finalScale = canvasH / bitmapH;
            finalX = (canvasW - bitmapW * finalScale) * 0.5f;
        } else {
            finalScale = canvasW / bitmapW;
            finalY = (canvasH - bitmapH * finalScale) * 0.5f;
        }

        float dx = finalX + (canvasW / 2f - canvasW / 2f);
        float dy = finalY + (canvasH / 2f - canvasH / 2f);

        drawMatrix.reset();
        drawMatrix.setScale(finalScale, finalScale);
        // postTranslate applies after the scale, so dx and dy are in canvas pixels, rounded to
        // whole ones.
        drawMatrix.postTranslate(Math.round(dx), Math.round(dy));

        RectF destRectF = new RectF();
        if (drawableBounds != null) {
            drawMatrix.mapRect(destRectF, drawableBounds);
        }
    }

    /**
     * Replaces only the transparent-mode pattern and does not call recycle, so the new pattern
     * appears on the next redraw; without a context nothing changes.
     */
    public void setResourceBackground(int resId) {
        if (context != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            backgroundDrawable.setDither(true);
        }
    }

    /**
     * Leaves showColor as it is, so the color is painted only when showColor is already true;
     * recycle asks the owner to redraw.
     */
    public void setColorBackground(int col) {
        transparent = false;
        customImage = false;
        this.color = col;
        recycle();
    }

    /**
     * Both true and false clear showColor and customImage; with false, draw falls through to the
     * loaded picture, or to a color fill when there is none.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        fromJson = false;
        showColor = false;
        customImage = false;
        recycle();
    }


    /**
     * Stores the index as the z-order returned by getZIndex; isVisible is unaffected.
     */
    @Override
    public void setVisibility(int index) {
        this.layerIndex = index;
    }

    @Override
    public int getZIndex() {
        return layerIndex;
    }

    @Override
    public void draw(Canvas canvas) {
        // Transparent mode returns early; after loadParams (fromJson) it draws nothing at all, not
        // even the pattern.
        if (transparent && backgroundDrawable != null) {
            if (!fromJson) {
                backgroundDrawable.setBounds(0, 0, (int) getWidth(), (int) getHeight());
                backgroundDrawable.draw(canvas);
            }
            return;
        }
        paint.setColor(color);
        if (showColor) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Custom pictures are re-fitted to the current bounds on each draw, so a size
                // change is picked up without reloading.
                if (customImage) {
                    fitBitmapToCanvas(bitmap);
                    canvas.drawBitmap(bitmap, drawMatrix, paint);
                } else {
                    // Restored tiled pictures are resampled by scale before tiling, e.g. scale 0.5
                    // halves each tile's width and height.
                    if (fromJson) {
                        scaleMatrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
                    }
                    // A new tiling drawable is built on each call from the current bitmap, with
                    // its bounds set to the layer so the tiles repeat across it.
                    BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
                    background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    background.setDither(true);
                    background.setBounds(0, 0, (int) getWidth(), (int) getHeight());
                    background.draw(canvas);
                }
            } else if (drawable instanceof ImageDrawable) {
                Bitmap bitmap = ((ImageDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    // A null source rectangle draws the whole bitmap scaled into drawableBounds.
                    canvas.drawBitmap(bitmap, null, drawableBounds, paint);
                }
            } else {
                // Also reached for a null drawable, so the color covers the layer until a picture
                // loads.
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
    }

    /**
     * Picks a preset picture that draw tiles (customImage false); the returned request still has
     * to be run, and its result comes back through onResult.
     */
    public ImageRequest createFromItem(SearchResult item) {
        transparent = false;
        imagePath = item.getPath();
        imageType = item.getType();
        fromJson = false;
        customImage = false;
        flagged = false;
        ImageRequest imageRequest = new ImageRequest(getContext(), imageType, imagePath, blurRadius, customImage);
        imageRequest.setResult(this);
        return imageRequest;
    }

    /**
     * Like createFromPath, marks the picture as custom so draw cover-fits it, and records the uri
     * string as both sourcePath and imagePath. Unlike createFromItem it leaves fromJson as it is.
     */
    public ImageRequest createFromUri(Uri uri) {
        imagePath = String.valueOf(uri);
        sourcePath = String.valueOf(uri);
        imageIndex = -1;
        transparent = false;
        flagged = false;
        customImage = true;
        imageType = "photo";
        ImageRequest imageRequest = new ImageRequest(getContext(), imageType, imagePath, blurRadius, customImage);
        imageRequest.setResult(this);
        return imageRequest;
    }

    public ImageRequest createFromPath(String imgPath) {
        transparent = false;
        sourcePath = imgPath;
        imageIndex = -1;
        imagePath = imgPath;
        customImage = true;
        flagged = false;
        imageType = "photo";
        ImageRequest imageRequest = new ImageRequest(getContext(), imageType, imagePath, blurRadius, customImage);
        imageRequest.setResult(this);
        return imageRequest;
    }

    /**
     * imageType, blurRadius and transparent are not saved, so restoreState pairs the saved path
     * with their current values.
     */
    public void saveState() {
        savedImagePath = imagePath;
        savedColor = color;
        savedShowColor = showColor;
        savedCustomImage = customImage;
        savedBlurLevel = blurLevel;
        savedHeight = targetHeight;
        savedImageIndex = imageIndex;
    }

    @Override
    public void onResult(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                drawableBounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else if (drawable instanceof ImageDrawable) {
                Bitmap bitmap = ((ImageDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    drawableBounds = new RectF(0, 0, getWidth(), getHeight());
                }
            } else {
                drawableBounds = new RectF(this.drawable.copyBounds());
            }
        }
        recycle();
    }

    /**
     * Without a PARAMS object nothing changes; the method returns null in every case and never
     * reads stage.
     */
    public List<ImageRequest> loadParams(JSONObject params, ProcessStage stage) {
        JSONObject paramsJson = params.getJSONObject("PARAMS");
        if (paramsJson != null) {
            fromJson = true;
            // SHOW_COLOR, CUSTOM_IMAGE, BLUR_RADIUS and isTransparent go through fastjson's boxed
            // getters and are unboxed, so each key has to be present; COLOR and SCALE use the
            // Value getters, which give 0 for a missing key.
            showColor = paramsJson.getBoolean("SHOW_COLOR");
            imageType = paramsJson.getString("IMAGE_TYPE");
            imagePath = paramsJson.getString("PATH");
            color = paramsJson.getIntValue("COLOR");
            customImage = paramsJson.getBoolean("CUSTOM_IMAGE");
            scale = paramsJson.getFloatValue("SCALE");
            blurRadius = paramsJson.getInteger("BLUR_RADIUS");
            transparent = paramsJson.getBoolean("isTransparent");

            ImageRequest imageRequest = new ImageRequest(getContext(), imageType, imagePath, blurRadius, customImage);
            // Loaded directly rather than through onResult; the recycle call below asks for the
            // redraw.
            drawable = imageRequest.loadDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    drawableBounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
                } else if (drawable instanceof ImageDrawable) {
                    // The saved WIDTH and HEIGHT are scaled by SCALE into drawableBounds, e.g.
                    // 1080×1920 at 0.5 gives a 540×960 rectangle at the origin.
                    float scaleX = paramsJson.getFloatValue("WIDTH");
                    float scaleY = paramsJson.getFloatValue("HEIGHT");
                    Bitmap bitmap = ((ImageDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        drawableBounds = new RectF();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        RectF sourceRect = new RectF(0, 0, scaleX, scaleY);
                        matrix.mapRect(drawableBounds, sourceRect);
                    }
                }
            }
            recycle();
        }
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int getType() {
        return 1;
    }

    public String getLayerTypeName() {
        return "BACKGROUND";
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value(getLayerTypeName());
        jsonWriter.name("PARAMS");
        jsonWriter.beginObject();
        jsonWriter.name("PATH");
        jsonWriter.value(imagePath);
        jsonWriter.name("COLOR");
        jsonWriter.value(color);
        jsonWriter.name("SHOW_COLOR");
        jsonWriter.value(showColor);
        jsonWriter.name("IMAGE_TYPE");
        jsonWriter.value(imageType);
        jsonWriter.name("CUSTOM_IMAGE");
        jsonWriter.value(customImage);
        jsonWriter.name("SCALE");
        jsonWriter.value(scale);
        jsonWriter.name("WIDTH");
        jsonWriter.value(getWidth());
        jsonWriter.name("HEIGHT");
        jsonWriter.value(getHeight());
        jsonWriter.name("BLUR_RADIUS");
        jsonWriter.value(blurRadius);
        jsonWriter.name("isTransparent");
        jsonWriter.value(transparent);
        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    /**
     * Puts back the fields from saveState and returns a request for the saved path; the picture
     * only reloads once that request runs and calls onResult.
     */
    public ImageRequest restoreState() {
        imagePath = savedImagePath;
        showColor = savedShowColor;
        color = savedColor;
        customImage = savedCustomImage;
        blurLevel = savedBlurLevel;
        targetHeight = savedHeight;
        imageIndex = savedImageIndex;
        ImageRequest imageRequest = new ImageRequest(getContext(), imageType, imagePath, blurRadius, customImage);
        imageRequest.setResult(this);
        return imageRequest;
    }

    public int getColor() {
        return color;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Read only when the next ImageRequest is built by a createFrom method or restoreState.
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public void setFlagged(boolean flag) {
        flagged = flag;
    }

    public void setColorSource(RectBounds rectBounds) {
        colorSelector = rectBounds;
    }

    public void setCustomImage(boolean custom) {
        customImage = custom;
    }

    public boolean isCustomImage() {
        return customImage;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    @Override
    public boolean onRotate(ScaleEvent scaleEvent) {
        return false;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getPadding() {
        return padding;
    }

    @Override
    public void handleTouch(MotionEvent motionEvent) {
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Always false, and the gesture callbacks in this class all return false or do nothing, so the
     * background never takes touches.
     */
    @Override
    public boolean hitTest(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public TaskBatch getRequest() {
        return null;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Empty: an error callback changes no field.
     */
    @Override
    public void onError() {

    }

    public boolean isShowColor() {
        return showColor;
    }

    /**
     * Does not call recycle; the new mode shows on the next redraw.
     */
    public void setShowColor(boolean isColorVisible) {
        this.showColor = isColorVisible;
    }

    public RectBounds getColorSource() {
        return colorSelector;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * A plain colour (false) drops the gradient that setColorSource keeps.
     */
    public void setGradientMode(boolean gradient) {
        if (!gradient) {
            colorSelector = null;
        }
    }

    /**
     * Drops the loaded picture when the editor closes.
     */
    public void release() {
        drawable = null;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Only records the path; nothing loads until a request is built from it.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The colour panel's selected position, kept here so the panel reopens on it.
     */
    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }
}
