/*
 * Paints the background in the mode held by contentType: 0 draws a repeating default tile, 1 and 5
 * draw a loaded image, 2 a solid fill colour and 3 a rectangle with strokePaint. loadFromUri and
 * loadFromPath switch to an image mode and return a GlideDrawableLoader with this layer as its
 * listener. The image arrives in onResult, which stores the drawable, sizes drawBounds and calls
 * recycle. setFillColor and setUseDefault switch modes directly. The gesture callbacks return
 * false or do nothing, so the layer takes no input and only draws.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.collage.ResultCallback;
import app.editor.view.DrawableIds;
import app.editor.view.EditorLayerBase;
import gesture.ScaleEvent;
import app.imageload.GlideDrawableLoader;
import app.pipeline.PipelineRequest;
import image.ImageDrawable;
import util.image.ImageUtils;

/**
 * 图层：图片背景
 */
public class CutoutBackgroundLayer extends AbstractLayer implements ResultCallback<Drawable> {
    private final String tagName = "CutoutBackgroundLayer";
    private Paint fillPaint, strokePaint;
    private Matrix imageMatrix, scaleMatrix;
    private Drawable drawable;
    private BitmapDrawable defaultDrawable;
    private RectF drawBounds;
    private int contentType;

    /**
     * Stored by setVisibility and returned as the z-index, and nothing else reads it.
     */
    private int state = 0;
    //填充颜色
    private int fillColor = Color.WHITE;
    private boolean defaultImage = true;
    private String mediaType = "photo";
    //图片是否完全适应背景
    private boolean fitImage = false;

    private String imageSource;


    private Uri imageUri;

    private int sourceType = -1;
    private boolean hasOverlay = false;
    private boolean mirrored = false;

    /**
     * When scaleEnabled is set, tiled images are scaled by this factor and the default tile is not
     * drawn.
     */
    private float scaleFactor = 1f;
    private boolean scaleEnabled = false;
    private int maxSize = 5;
    private int imageIndex = -1;
    private int imageId = -1;
    private int blendMode = 1;
    private int requestId = -1;
    private int tempId = -1;
    private int sampling = 1;
    private boolean loading = false;
    private boolean hideDefault = false;
    private boolean completed = false;
    private String imagePath;
    private boolean locked = false;

    public CutoutBackgroundLayer(Context context, EditorLayerBase container) {
        super(context, container);
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(2f);
        imageMatrix = new Matrix();
        scaleMatrix = new Matrix();
        strokePaint = new Paint();

        // The default tile is decoded once and set to repeat on both axes, so bounding it to the
        // whole layer tiles it instead of stretching it.
        Bitmap bitmap = ImageUtils.load(context, DrawableIds.rectangle_bg);
        defaultDrawable = new BitmapDrawable(context.getResources(), bitmap);
        defaultDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        defaultDrawable.setDither(true);

    }

    /**
     * Builds imageMatrix so the bitmap covers the whole layer with its aspect ratio kept, and
     * centres the overflow. Example: a 200x100 bitmap on a 100x100 layer gives 200*100 > 100*100,
     * so sx = sy = 100/100 = 1 and dx = (100-200)*0.5 = -50. The image is shifted 50 left and
     * cropped evenly on both sides.
     */
    private void fitBitmap(Bitmap bitmap) {
        if (imageMatrix != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float layerWidth = getWidth();
            float layerHeight = getHeight();
            float dx = 0;
            float dy = 0;
            float sx, sy;
            if ((w * layerHeight) > (layerWidth * h)) {
                sy = layerHeight / h;
                sx = sy;
                dx = (layerWidth - (w * sx)) * 0.5f;
            } else {
                sx = layerWidth / w;
                sy = sx;
                dy = (layerHeight - (h * sy)) * 0.5f;
            }
            float x1 = layerWidth * 0.5f;
            float y1 = layerHeight * 0.5f;
            // x1 - x1 is zero, so the translation is just dx or dy, rounded to whole pixels.
            float px = dx + (x1 - x1);
            float py = dy + (y1 - y1);
            imageMatrix.reset();
            imageMatrix.setScale(sx, sy);
            imageMatrix.postTranslate(Math.round(px), Math.round(py));
            RectF dst = new RectF();
            if (drawBounds != null) {
                RectF bounds = drawBounds;
                imageMatrix.mapRect(dst, bounds);
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        //填充颜色
        fillPaint.setColor(fillColor);
        // The fill colour is set on fillPaint before the switch. Mode 3 draws with strokePaint
        // instead and ignores it.
        switch (contentType) {
            case 0:
                //显示默认背景
                if (defaultDrawable != null && !scaleEnabled && !hideDefault) {
                    // The tile fills the whole layer.
                    defaultDrawable.setBounds(0, 0, (int) getWidth(), (int) getHeight());
                    defaultDrawable.draw(canvas);
                }
                break;
            // Mode 1 from a URI and mode 5 from a path share the same drawing.
            case 1:
                //图片
            case 5:
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    Bitmap bitmap = bd.getBitmap();
                    // With fitImage the bitmap is scaled to cover the layer. Otherwise it is tiled
                    // across the layer at its own size, or at scaleFactor times that size.
                    if (fitImage) {
                        fitBitmap(bitmap);
                        canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
                    } else {
                        if (scaleEnabled) {
                            scaleMatrix.setScale(scaleFactor, scaleFactor);
                            // A scaled copy is built on each draw. Example: scaleFactor 2 turns a
                            // 50x50 bitmap into 100x100 tiles.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix, false);
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bitmapDrawable.setDither(true);
                        bitmapDrawable.setBounds(0, 0, (int) getWidth(), (int) getHeight());
                        bitmapDrawable.draw(canvas);
                    }
                } else if (drawable instanceof ImageDrawable) {
                    ImageDrawable id = (ImageDrawable) drawable;
                    Bitmap bitmap = id.getBitmap();
                    // The bitmap is stretched into drawBounds, which onResult sets to the layer
                    // size for this drawable type.
                    if (bitmap != null)
                        canvas.drawBitmap(bitmap, null, drawBounds, fillPaint);
                } else {
                    // Other drawable types, and a null drawable, paint a solid rectangle in the
                    // fill colour instead of the image.
                    canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
                }
                break;
            case 2:
                //颜色填充
                canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
                break;
            case 3:
                canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
                break;
        }
    }

    public int getContentType() {
        return contentType;
    }

    public int getMaxSize() {
        return maxSize;
    }


    /**
     * Switches to image mode 1 with fitImage on and returns a loader whose result comes back
     * through onResult. Until then, draw uses whatever drawable is already stored.
     */
    public GlideDrawableLoader loadFromUri(Uri uri) {
        imageUri = uri;
        contentType = 1;
        String string = String.valueOf(uri);
        this.imageSource = string;
        this.imagePath = String.valueOf(uri);
        imageIndex = -1;
        loading = false;
        fitImage = true;
        defaultImage = false;
        mediaType = "photo";
        GlideDrawableLoader loader = new GlideDrawableLoader(getContext(), contentType, mediaType, string, maxSize);
        loader.setListener(this);
        return loader;
    }

    /**
     * Works like loadFromUri but uses mode 5, leaves imageUri unchanged and resets completed to
     * false.
     */
    public GlideDrawableLoader loadFromPath(String imagePath) {
        contentType = 5;
        loading = false;
        this.imagePath = imagePath;
        imageIndex = -1;
        this.imageSource = imagePath;
        fitImage = true;
        completed = false;
        defaultImage = false;
        mediaType = "photo";
        GlideDrawableLoader loader = new GlideDrawableLoader(getContext(), contentType, mediaType, imageSource, maxSize);
        loader.setListener(this);
        return loader;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotate(ScaleEvent e) {
        return false;
    }

    @Override
    public void handleTouch(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }


    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getZIndex() {
        return state;
    }

    @Override
    public void setVisibility(int state) {
        this.state = state;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public boolean hitTest(MotionEvent e) {
        return false;
    }

    @Override
    public void onResult(Drawable drawable) {
        // A BitmapDrawable gets drawBounds of its intrinsic size, an ImageDrawable with a bitmap
        // gets the full layer size, and any other drawable gets a copy of its current bounds. A
        // null result or an ImageDrawable without a bitmap leaves drawBounds as it was. recycle
        // runs in every case.
        this.drawable = drawable;
        if (this.drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                drawBounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else if (drawable instanceof ImageDrawable) {
                ImageDrawable id = (ImageDrawable) drawable;
                if (id.getBitmap() != null)
                    drawBounds = new RectF(0, 0, getWidth(), getHeight());
            } else {
                drawBounds = new RectF(this.drawable.copyBounds());
            }
        }
        recycle();
    }

    @Override
    public void onError() {

    }

    public void setFillColor(int color) {
        // Switches to solid fill mode 2 with the given colour.
        contentType = 2;
        loading = false;
        defaultImage = true;
        fitImage = false;
        fillColor = color;
        recycle();
    }

    public void setUseDefault(boolean useDefault) {
        // Switches to the default tile mode 0. The argument only sets loading, and hideDefault and
        // scaleEnabled decide whether the tile is drawn.
        contentType = 0;
        loading = useDefault;
        defaultImage = false;
        fitImage = false;
        recycle();

    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setHideDefault(boolean hideDefault) {
        this.hideDefault = hideDefault;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void serialize(JsonWriter writer) {
        // Only logs, and nothing is written to the JSON.
        Log.e(tagName, "serialize 111");
    }

    public Uri getImageUri2() {
        return imageUri;
    }

    public boolean isCompleted() {
        return completed;
    }
}
