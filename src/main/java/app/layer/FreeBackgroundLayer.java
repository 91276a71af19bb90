/*
 * Paints the editor background as either a solid colour or an image delivered by
 * BackgroundImageItem tasks. Tasks come from createUriTask, createPathTask or deserialize, which
 * reads the PARAMS object and makes at most one path task. Each task gets this layer as its
 * callback, and onResult stores the drawable and its bounds for draw to use. serialize writes the
 * same PARAMS keys that deserialize reads, plus WIDTH and HEIGHT. Every touch and gesture callback
 * does nothing or returns false, so the layer handles no input.
 */
package app.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.fastjson.JSONObject;

import app.brush.model.RectBounds;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskBatch;
import app.editor.view.EditorLayerBase;
import gesture.ScaleEvent;
import model.BackgroundImageItem;
import image.ImageDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FreeBackgroundLayer extends AbstractLayer<TaskBatch,List<BackgroundImageItem>> implements ResultCallback<Drawable> {
    private final String layerName = "FreeBackgroundLayer";
    private Drawable background;
    private int color = Color.WHITE;

    /**
     * Cleared whenever a task is created; only setTaskPending sets it.
     */
    private boolean taskPending;
    /**
     * Only assigned here, because setVisibility below ignores its argument, so getZIndex reports
     * STATE_IDLE (0).
     */
    private int state = STATE_IDLE;
    private Paint paint;
    private Matrix matrix;
    private String path;
    private Matrix tempMatrix;
    private RectF backgroundBounds;
    private String uri;
    /**
     * True by default, so draw fills with the colour until setShowColor(false) or deserialize
     * turns it off.
     */
    private boolean showColor = true;
    private boolean customImage = false;
    private boolean hasParams = false;
    private float scale = 1.0f;
    /**
     * Starts at -1. setShowColor switches it to MODE_BITMAP (0) whatever flag it gets, and setPath
     * puts it back to -1. getMode below does not read it; getBackgroundMode does.
     */
    private int mode = MODE_UN_DEFINED;
    private static final int MODE_UN_DEFINED = -1;
    private static final int MODE_BITMAP = 0;
    private int pathType = TYPE_URI;
    private static final int TYPE_URI = 1;

    public boolean isCustomImage() {
        return customImage;
    }

    public boolean isShowColor() {
        return showColor;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        // A new path resets both mode and pathType, so any earlier setMode or setPathType is lost.
        this.mode = MODE_UN_DEFINED;
        this.pathType = TYPE_URI;
        this.path = path;
    }


    public int getBackgroundMode() {
        return mode;
    }

    private static final int STATE_IDLE = 0;

    private Context layerContext;
    private RectBounds bitmapTarget;
    private int radius = 5;

    public FreeBackgroundLayer(Context context, EditorLayerBase container) {
        super(context, container);
        this.layerContext = context;
        paint = new Paint();
        paint.setStrokeWidth(2.0f);
        matrix = new Matrix();
        tempMatrix = new Matrix();
    }

    // Centre-crop: scales the bitmap so it covers the layer and centres it.
    private void fitBitmap(Bitmap bitmap) {
        if (matrix != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float left = 0;
            float top = 0;

            float s;
            // Compares aspect ratios without dividing: the test is true when the bitmap is wider
            // than the layer, so height decides the scale. Example: a 200x100 bitmap on a 100x100
            // layer gives 20000 > 10000, so s = 1 and left = (100 - 200) * 0.5 = -50, which splits
            // the overflow evenly between both sides.
            if (w * getHeight() > getWidth() * h) {
                s = getHeight() / h;
                left = (getWidth() - w * s) * 0.5f;
            } else {
                s = getWidth() / w;
                top = (getHeight() - h * s) * 0.5f;
            }
            // The bracketed terms cancel to zero, so the translation is just left or top.
            float transX = left + ((getWidth() / 2f) - (getWidth() / 2f));
            float transY = top + ((getHeight() / 2f) - (getHeight() / 2f));

            matrix.reset();
            matrix.setScale(s, s);
            // Offsets are rounded to whole pixels. The translation is posted after the scale, so
            // it is not itself scaled.
            matrix.postTranslate(Math.round(transX), Math.round(transY));
            RectF rectF = new RectF();
            if (backgroundBounds != null) {
                matrix.mapRect(rectF, backgroundBounds);
            }
        }
    }

    public void setShowColor(boolean showColor) {
        mode = MODE_BITMAP;
        this.showColor = showColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // The colour is set before the branch, so the colour fill and the bitmap draws all go
        // through this paint.
        paint.setColor(color);
        if (showColor) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            // A BitmapDrawable is centre-cropped through the matrix. An ImageDrawable is stretched
            // into backgroundBounds. Any other drawable, or a null background, falls back to the colour
            // fill.
            if (background instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
                fitBitmap(bitmap);
                canvas.drawBitmap(bitmap, matrix, paint);
            } else if (background instanceof ImageDrawable) {
                Bitmap bitmap = ((ImageDrawable) background).getBitmap();
                // A null bitmap draws nothing at all, not even the colour fill.
                if (bitmap != null)
                    canvas.drawBitmap(bitmap, null, backgroundBounds, paint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
    }

    @Override
    public void handleTouch(MotionEvent event) {

    }

    public BackgroundImageItem createUriTask(Uri imageUri) {
        // The current radius and customImage are passed as primitives when the task is built, so
        // later setRadius or setCustomImage calls do not change it.
        taskPending = false;
        BackgroundImageItem task = new BackgroundImageItem(getContext(), imageUri, radius, customImage);
        task.setCallback(this);
        return task;
    }

    public BackgroundImageItem createPathTask(String path) {
        // Same as createUriTask, but the source is a string; deserialize uses this for both PATH
        // and URI values.
        taskPending = false;
        BackgroundImageItem task = new BackgroundImageItem(getContext(), path, radius, customImage);
        task.setCallback(this);
        return task;
    }

    @Override
    public TaskBatch getRequest() {
        // No pipeline request; the image arrives only through the tasks above.
        return null;
    }

    /**
     * backgroundBounds follows the result type. A BitmapDrawable gets its intrinsic size. An ImageDrawable
     * with a bitmap gets the layer size. Anything else gets its current bounds. A null result
     * keeps the old backgroundBounds, and recycle() asks for a redraw either way.
     */
    @Override
    public void onResult(Drawable result) {
        // background is replaced even when result is null, and draw then falls back to the colour
        // fill.
        background = result;
        if (background != null) {
            if (background instanceof BitmapDrawable) {
                backgroundBounds = new RectF(0, 0, background.getIntrinsicWidth(),
                        background.getIntrinsicHeight());
            } else if (background instanceof ImageDrawable) {
                ImageDrawable drawable = (ImageDrawable) background;
                if (drawable.getBitmap() != null)
                    backgroundBounds = new RectF(0, 0, getWidth(), getHeight());
            } else
                backgroundBounds = new RectF(background.copyBounds());
        }
        recycle();
    }

    @Override
    public void onError() {

    }

    public String getLayerType() {
        return "FREE_BACKGROUND";
    }

    public List<BackgroundImageItem> deserialize(JSONObject object, ProcessStage stage) {
        // A missing PARAMS object returns null rather than an empty list, and leaves every field
        // unchanged.
        JSONObject paramsObject = object.getJSONObject("PARAMS");
        if (paramsObject != null) {
            hasParams = true;
            // SHOW_COLOR, CUSTOM_IMAGE and RADIUS are read as boxed values and unboxed, so they
            // must be present. COLOR and SCALE use the primitive getters, which give 0 when the
            // key is absent.
            showColor = paramsObject.getBoolean("SHOW_COLOR");
            String path1 = paramsObject.getString("PATH");
            path = path1;
            color = paramsObject.getIntValue("COLOR");
            customImage = paramsObject.getBoolean("CUSTOM_IMAGE");
            scale = paramsObject.getFloatValue("SCALE");
            uri = paramsObject.getString("URI");
            radius = paramsObject.getInteger("RADIUS");

            String imagePath = null;
            // A custom image loads from PATH, otherwise from URI. Example: CUSTOM_IMAGE false with
            // URI set gives one task for that URI string. CUSTOM_IMAGE true with PATH absent, or
            // neither key set, gives an empty list.
            if (customImage) {
                imagePath = path;
            } else if (uri != null) {
                imagePath = uri;
            }
            List<BackgroundImageItem> list = new ArrayList<>();
            if (imagePath != null) {
                list.add(createPathTask(imagePath));
            }
            return list;
        }
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value(getLayerType());
        writer.name("PARAMS");
        writer.beginObject();
        // URI and PATH are written only when set. Every other key is always written, so a saved
        // layer carries COLOR even in image mode.
        if (uri != null) {
            writer.name("URI");
            writer.value(uri);
        }
        if (path != null) {
            writer.name("PATH");
            writer.value(path.toString());
        }
        writer.name("COLOR");
        writer.value(color);

        writer.name("SHOW_COLOR");
        writer.value(showColor);
        writer.name("CUSTOM_IMAGE");
        writer.value(customImage);
        writer.name("SCALE");
        writer.value(scale);
        // WIDTH and HEIGHT are written, but deserialize does not read them back.
        writer.name("WIDTH");
        writer.value(getWidth());
        writer.name("HEIGHT");
        writer.value(getHeight());
        writer.name("RADIUS");
        writer.value(radius);
        writer.endObject();
        writer.endObject();
    }

    public void setColor(int color) {
        // Clearing customImage means a later serialize and deserialize picks URI, not PATH, as the
        // image source; showColor is left as it was.
        customImage = false;
        this.color = color;
        recycle();
    }


    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setCustomImage(boolean hasImage) {
        this.customImage = hasImage;
    }

    public boolean isTaskPending() {
        return taskPending;
    }

    public void setTaskPending(boolean taskPending) {
        this.taskPending = taskPending;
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
    public boolean onRotate(ScaleEvent scaleEvent) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public int getZIndex() {
        return state;
    }

    @Override
    public void setVisibility(int state) {
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public void setBitmapTarget(RectBounds bounds) {
        this.bitmapTarget = bounds;
    }

    public RectBounds getBitmapTarget() {
        return bitmapTarget;
    }

    @Override
    public boolean hitTest(MotionEvent event) {
        return false;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int getType() {
        // Type 1, unlike the fixed 3 that BaseFreeLayer reports.
        return 1;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getMode() {
        // Fixed at 0 regardless of the mode field, which is only exposed through
        // getBackgroundMode.
        return 0;
    }

    public int getPathType() {
        return pathType;
    }
}
