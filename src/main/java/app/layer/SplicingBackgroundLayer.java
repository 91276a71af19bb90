/*
 * Paints the background of a splicing layer as a solid color, a tiled asset bitmap, a loaded
 * drawable, or plain white when templates are on. Settings come from loadFromJson, which fills the
 * fields from a PARAMS object and returns a loader for the chosen image. That loader reports back
 * through onResult, which stores the drawable and its bounds for draw to use. serialize writes the
 * same keys that loadFromJson reads, so saved settings can be restored. The touch and gesture
 * callbacks either return false or do nothing, so this layer never takes input.
 */
package app.layer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskBatch;
import app.crop2.CropView;
import app.editor.util.EditorUtils;
import app.editor.view.EditorLayerBase;
import gesture.ScaleEvent;
import image.ImageDrawable;
import splicing.GlideDrawableLoader;

public class SplicingBackgroundLayer extends AbstractLayer<TaskBatch, List<GlideDrawableLoader>> implements ResultCallback<Drawable> {
    private Drawable drawable;

    private AssetManager assets;
    private Context layerContext;
    /**
     * Selects which stored source loadFromJson loads: PATH when true, URI when false.
     */
    private boolean customImage = false;
    private String imagePath;
    private String imageUri;
    /**
     * Set once a PARAMS object has been read; from then on onBoundsChanged trims paddingTop off
     * the visible rect.
     */
    private boolean paramsLoaded = false;
    private Bitmap bitmap;
    private final String layerName = "SplicingBackgroundLayer";
    /**
     * Draw color for the solid-fill branch; loadFromJson overwrites it with COLOR, which is 0
     * (transparent) when the key is absent.
     */
    private int color = Color.WHITE;
    private int layerType = 0;
    private Paint paint;
    private boolean showColor = true;
    private float scale = 1.0F;
    /**
     * Target rect for drawable backgrounds, set in onResult from the type of the loaded drawable.
     */
    private RectF backgroundBounds;
    private Matrix matrix;
    private Matrix previewMatrix;
    private int alignMode = -1;
    private int repeatCount = 1;
    private boolean useTemplates = false;
    // 可视区域
    private final RectF visibleRect = new RectF(CropView.DEFAULT_BOUNDS);
    // 尺寸
    private int imageSize = 3;
    /**
     * Subtracted from the height of the tiled area and of the visible rect once parameters are
     * loaded.
     */
    private float paddingTop = 0;
    /**
     * Extra height added below the layer by the solid-color and tiled branches of draw.
     */
    private float bottomHeight = 0;
    private boolean parsed = false;
    private String backgroundPath = "";
    public SplicingBackgroundLayer(Context context, EditorLayerBase editor) {
        super(context, editor);
        this.paint = new Paint();
        this.paint.setStrokeWidth(2.0F);
        this.matrix = new Matrix();
        this.previewMatrix = new Matrix();
        this.layerContext = context;
        this.assets = context.getAssets();
    }

    // Fits the bitmap to cover the layer, centered
    private void updateBitmapMatrix(Bitmap source) {
        if (this.matrix != null) {
            float bitmapWidth = (float)source.getWidth();
            float bitmapHeight = (float)source.getHeight();
            float layerWidth = this.getWidth();
            float layerHeight = this.getHeight();
            float offsetX = 0.0F;
            float fitScale;
            float offsetY;
            // Compares aspect ratios by cross-multiplying, so no division is done. Example: a
            // 200x100 bitmap on a 100x100 layer gives 20000 > 10000, so height decides: fitScale 1
            // and offsetX (100-200)*0.5 = -50, which centers the overflow horizontally.
            if (bitmapWidth * layerHeight > layerWidth * bitmapHeight) {
                fitScale = layerHeight / bitmapHeight;
                offsetX = (layerWidth - bitmapWidth * fitScale) * 0.5F;
                offsetY = 0.0F;
            } else {
                // Bitmap is taller than the layer, or the same shape: scale to the layer width and
                // center vertically. A 100x200 bitmap on a 100x100 layer gives offsetY -50.
                fitScale = layerWidth / bitmapWidth;
                offsetY = (layerHeight - bitmapHeight * fitScale) * 0.5F;
            }

            float halfWidth = layerWidth / 2.0F;
            float halfHeight = layerHeight / 2.0F;
            float translateX = offsetX + (halfWidth - halfWidth);
            float translateY = offsetY + (halfHeight - halfHeight);
            this.matrix.reset();
            this.matrix.setScale(fitScale, fitScale);
            // The translation is rounded to whole pixels, while the scale stays fractional.
            this.matrix.postTranslate((float)Math.round(translateX), (float)Math.round(translateY));
            RectF mapped = new RectF();
            RectF bounds = this.backgroundBounds;
            if (bounds != null) {
                this.matrix.mapRect(mapped, bounds);
            }
        }
    }

    @Override
    public boolean onBoundsChanged(RectF bounds, RectF minBounds, RectF maxBounds, boolean vertexSet) {
        super.onBoundsChanged(bounds, minBounds, maxBounds, vertexSet);
        if (this.paramsLoaded) {
            // With loaded parameters the visible area loses paddingTop at its bottom. Example:
            // bounds 0..1000 with paddingTop 100 give a bottom of 900.
            this.visibleRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - this.paddingTop);
        } else {
            this.visibleRect.set(bounds);
        }

        // Returns false after updating the visible rect.
        return false;
    }


    @Override
    public void draw(Canvas canvas) {
        float height;
        float width;
        // Branch order sets the priority: templates, then solid color, then tiled asset bitmap,
        // then the loaded drawable.
        if (!this.useTemplates) {
            this.paint.setColor(this.color);
            Bitmap source;
            if (this.showColor) {
                width = this.getWidth();
                float layerHeight = this.getHeight();
                // The fill runs bottomHeight past the layer height.
                canvas.drawRect(0.0F, 0.0F, width, layerHeight + bottomHeight, this.paint);
            } else if (this.bitmap != null) {
                source = this.bitmap;
                BitmapDrawable tiled = new BitmapDrawable(this.layerContext.getResources(), source);
                Shader.TileMode mode = Shader.TileMode.REPEAT;
                // REPEAT on both axes tiles the asset bitmap instead of stretching it.
                tiled.setTileModeXY(mode, mode);
                tiled.setDither(true);
                int right = (int)this.getWidth();
                // Tiled height is height - paddingTop + bottomHeight. Example: 1000 - 100 + 50
                // gives 950.
                int bottom = (int)(this.getHeight() - this.paddingTop+ bottomHeight);
                tiled.setBounds(0, 0, right, bottom);
                tiled.draw(canvas);
            } else {
                Drawable current = this.drawable;
                if (current instanceof BitmapDrawable) {
                    source = ((BitmapDrawable)current).getBitmap();
                    // The cover matrix is rebuilt on every draw, so it follows the current layer
                    // size.
                    this.updateBitmapMatrix(source);
                    canvas.drawBitmap(source, this.matrix, this.paint);
                } else if (current instanceof ImageDrawable) {
                    source = ((ImageDrawable)current).getBitmap();
                    if (source != null) {
                        // A null source rect draws the whole bitmap stretched into backgroundBounds,
                        // without the aspect-preserving matrix.
                        canvas.drawBitmap(source, (Rect)null, this.backgroundBounds, this.paint);
                    }
                } else {
                    // Falls back to a color fill when no drawable has arrived yet, or when its
                    // type is not handled above.
                    width = this.getWidth();
                    height = this.getHeight();
                    canvas.drawRect(0.0F, 0.0F, width, height, this.paint);
                }
            }
        } else {
            // Opaque white, which is also the default value of color.
            this.paint.setColor(Color.WHITE);
            width = this.getWidth();
            height = this.getHeight();
            canvas.drawRect(0.0F, 0.0F, width, height, this.paint);
        }

    }

    /**
     * The loader is only created here with this layer as its callback; loading it is left to the
     * caller of loadFromJson.
     */
    public GlideDrawableLoader createImageLayer(String path) {
        GlideDrawableLoader loader = new GlideDrawableLoader(this.getContext(), path);
        loader.setCallback(this);
        return loader;
    }


    @Override
    public boolean onRotate(ScaleEvent event) {
        return false;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public TaskBatch getRequest() {
        return null;
    }

    @Override
    public void onResult(Drawable drawable) {
        // Stored even when null; backgroundBounds then keeps its earlier value.
        this.drawable = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // A BitmapDrawable takes its intrinsic size; draw scales it to cover the layer
                // with the matrix.
                this.backgroundBounds = new RectF(0.0F, 0.0F, (float)this.drawable.getIntrinsicWidth(), (float)this.drawable.getIntrinsicHeight());
            } else if (drawable instanceof ImageDrawable) {
                // An ImageDrawable without a bitmap leaves backgroundBounds unchanged.
                if (((ImageDrawable)drawable).getBitmap() != null) {
                    float left = 0.0F;
                    float width = this.getWidth();
                    float height = this.getHeight();
                    // Sized to the layer at the moment the result arrives, not later.
                    this.backgroundBounds = new RectF(left, 0.0F, width, height);
                }
            } else {
                this.backgroundBounds = new RectF(this.drawable.copyBounds());
            }
        }
        // Called after every result, including a null drawable.
        this.recycle();
    }

    /**
     * Returns null when json is null or has no PARAMS; otherwise it returns a list holding one
     * loader, or none when the chosen source is null. Missing keys read as false, 0 or 0.0 through
     * the fastjson *Value getters.
     */
    public List<GlideDrawableLoader> loadFromJson(JSONObject json, ProcessStage stage) {
        if (json != null) {
            parsed = true;
            JSONObject params = json.getJSONObject("PARAMS");
            if (params != null) {
                paramsLoaded = true;
                showColor = params.getBooleanValue("SHOW_COLOR");
                imagePath = params.getString("PATH");
                color = params.getIntValue("COLOR");
                customImage = params.getBooleanValue("CUSTOM_IMAGE");
                scale = params.getFloatValue("SCALE");
                imageUri = params.getString("URI");
                useTemplates = params.getBooleanValue("IsUseTemplates");
                imageSize = params.getIntValue("ImageSize");
                bottomHeight = params.getFloatValue("BottomHeight");
                backgroundPath = params.getString("BackgroundPath");
                // The background path is applied here, before PaddingTop is read, so the asset
                // bitmap is loaded while the rest of the parameters are still being parsed.
                setBackgroundPath(backgroundPath);
                String imgSrcPath;
                if (customImage) {
                    imgSrcPath = imagePath;
                } else {
                    imgSrcPath = imageUri;
                }
                paddingTop = params.getFloatValue("PaddingTop");
                List<GlideDrawableLoader> tasks = new ArrayList<GlideDrawableLoader>();
                // Only the source selected by CUSTOM_IMAGE is loaded; the other stored value is
                // kept for serialize.
                if (imgSrcPath != null) {
                    tasks.add(createImageLayer(imgSrcPath));
                }
                return tasks;
            }
        }
        return null;
    }

    public void setBackgroundPath(String path) {
        backgroundPath = path;
        // A null or empty path leaves the current bitmap in place, but the path field is still
        // updated.
        if (!TextUtils.isEmpty(path)) {
            bitmap = EditorUtils.loadAssetBitmap(assets, path);
        }
        recycle();
    }

    public void setColor(int color) {
        // Clearing customImage makes a later load of the saved state use URI instead of PATH.
        customImage = false;
        this.color = color;
        this.recycle();
    }

    public void setColorFromString(String colorString) {
        customImage = false;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and color
        // is then left unchanged.
        this.color = Color.parseColor(colorString);
        this.recycle();
    }

    public void setShowColor(boolean showColor) {
        // Unlike setColor, this does not call recycle.
        this.alignMode = 0;
        this.showColor = showColor;
    }

    @Override
    public void onError() {
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(this.getTypeName());
        writer.name("PARAMS");
        writer.beginObject();
        // URI and PATH are written only when non-null; the other values, including a null
        // BackgroundPath, are always written.
        if (this.imageUri != null) {
            writer.name("URI");
            writer.value(this.imageUri);
        }

        if (this.imagePath != null) {
            writer.name("PATH");
            writer.value(this.imagePath.toString());
        }

        writer.name("COLOR");
        // Written as a long; getIntValue in loadFromJson reads it back as the same int.
        writer.value((long)this.color);
        writer.name("SHOW_COLOR");
        writer.value(this.showColor);
        writer.name("CUSTOM_IMAGE");
        writer.value(this.customImage);
        writer.name("SCALE");
        writer.value((double)this.scale);
        // WIDTH and HEIGHT are written but loadFromJson does not read them.
        writer.name("WIDTH");
        writer.value((double)this.getWidth());
        writer.name("HEIGHT");
        writer.value((double)this.getHeight());
        writer.name("IsUseTemplates");
        writer.value(this.useTemplates);
        writer.name("ImageSize");
        writer.value((long)this.imageSize);
        writer.name("PaddingTop");
        writer.value((double)this.paddingTop);
        writer.name("BackgroundPath");
        writer.value(this.backgroundPath);
        writer.name("BottomHeight");
        writer.value((double)this.bottomHeight);
        writer.endObject();
        writer.endObject();
    }

    public String getTypeName() {
        return "SPLICING_BACKGROUND";
    }

    /**
     * Takes effect on the next draw; no recycle is called.
     */
    public void setBottomHeight(float bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    @Override
    public void handleTouch(MotionEvent ev) {

    }

    /**
     * This and the other gesture callbacks below return false or do nothing, so this layer handles
     * no input.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public int getZIndex() {
        return layerType;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    public void setImageSize(int size) {
        this.imageSize = size;
    }

    /**
     * Changes the tiled height on the next draw. visibleRect is only trimmed again on the next
     * bounds change, and only once parameters are loaded.
     */
    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * When true, draw ignores color, bitmap and drawable and fills white.
     */
    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    @Override
    public int getType() {
        return 1;
    }
}
