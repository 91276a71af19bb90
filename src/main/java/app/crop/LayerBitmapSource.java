/*
 * Editor layer that shows one sticker drawable, sizing its bounds from the drawable once an
 * asynchronous load delivers it through onResult. A new sticker gets a random start offset and a
 * scale animation, while one rebuilt through loadFromJson before its drawable arrives keeps its
 * stored position, because restoredFromJson is already set. Drawing mirrors around the bounds
 * center when flip is 1, and single-pointer drags tell the weakly held FilterParams editor that
 * the content changed. serialize writes the base transform fields and the sticker data into one
 * JSON object.
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;

import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.filter.FilterParams;
import image.ImageDrawable;
import app.layer.BaseOverlayLayer;
import app.editor.view.DrawableIds;
import app.sticker.EditorSticker;
import app.editor.util.EditorUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

public class LayerBitmapSource extends BaseTransformItem implements ResultCallback<Drawable> {

    private final EditorSticker stickerData;
    private Paint paint;
    private Drawable stickerDrawable;
    private Random random;
    /**
     * Rectangle at the origin sized to the drawable; it is null until onResult sets it, and
     * drawOverlay draws nothing while it is null.
     */
    private RectF bounds;

    // Set once the layer has been restored from JSON, so no random offset is applied
    private boolean restoredFromJson = false;

    private StickerCallback listener;
    /**
     * Held weakly, so once the editor is collected, getEditor and findEditor return null and
     * change notifications are dropped.
     */
    private WeakReference<FilterParams> editorRef;

    public LayerBitmapSource(BaseOverlayLayer container, EditorSticker data) {
        super(container);

        stickerData = data;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        random = new Random();
        setMode(2);
        setFlipHorizontalDrawable(resources.getDrawable(DrawableIds.flipHorizontalIcon));
        setFlipVerticalDrawable(resources.getDrawable(DrawableIds.flipVerticalIcon));
    }

    /**
     * Builds the sticker from the nested "EditorSticker" object first, then restores base state
     * with a null stage, which also marks the layer as restored.
     */
    public static LayerBitmapSource parse(BaseOverlayLayer container, JSONObject json) {
        EditorSticker sticker = EditorSticker.fromJson(json.getJSONObject("EditorSticker"));
        LayerBitmapSource layer = new LayerBitmapSource(container, sticker);
        layer.loadFromJson(json, null);
        return layer;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Toggle horizontal mirroring, at most once per 500 ms
        if (EditorUtils.isIntervalElapsed(500)) {
            flip = flip == 0 ? 1 : 0;
            invalidateView();
        }
    }

    @Override
    public void onResult(Drawable result) {
        // The drawable is stored even when null; a null result leaves bounds and transform
        // untouched.
        this.stickerDrawable = result;

        if (this.stickerDrawable != null) {
            // Bitmap drawables use their intrinsic size, ImageDrawable uses its bitmap's pixel
            // size, and any other drawable copies its current bounds; for example, a 200x150
            // bitmap gives RectF(0, 0, 200, 150).
            if (this.stickerDrawable instanceof BitmapDrawable) {
                this.bounds = new RectF(0, 0,
                        stickerDrawable.getIntrinsicWidth(),
                        stickerDrawable.getIntrinsicHeight());
            } else if (this.stickerDrawable instanceof ImageDrawable) {
                Bitmap bitmap = ((ImageDrawable) this.stickerDrawable).getBitmap();
                // With no bitmap, bounds keeps its previous value, which may still be null.
                if (bitmap != null) {
                    this.bounds = new RectF(0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight());
                }
            } else {
                this.bounds = new RectF(this.stickerDrawable.copyBounds());
            }
            if (this.initTransform()) {
                this.invalidateView();
            }
            if (!restoredFromJson) {
                // Place a newly added sticker at a random offset
                int offsetX = random.nextInt(120) * (random.nextInt(2) == 1 ? 1 : -1);
                int offsetY = random.nextInt(120) * (random.nextInt(2) == 1 ? 1 : -1);
                this.translateAndRefresh(offsetX, offsetY);
                this.animateScaleTo(1.0F, 1.1F);
            }
        }
    }

    @Override
    public void onError() {
    }

    public FilterParams getEditor() {
        return editorRef != null ? editorRef.get() : null;
    }

    protected FilterParams findEditor() {
        return editorRef != null ? editorRef.get() : null;
    }

    @Override
    public TaskGroup loadFromJson(JSONObject json, ProcessStage stage) {
        super.loadFromJson(json, stage);

        // Set after the base restore so a later onResult skips the random offset and scale
        // animation; the method returns null rather than a TaskGroup.
        restoredFromJson = true;
        return null;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);

        // Only single-finger scrolls notify the editor, and the scroll is reported as consumed
        // whatever the base class returned.
        if (e2.getPointerCount() == 1) {
            FilterParams editor = findEditor();
            if (editor != null) {
                editor.onEditorChanged();
            }
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);

        // Notifies only on single-pointer moves while controls are enabled, and returns the base
        // class's handled flag unchanged.
        if (event.getAction() == MotionEvent.ACTION_MOVE
                && event.getPointerCount() == 1
                && isControlsEnabled()) {
            FilterParams editor = findEditor();
            if (editor != null) {
                editor.onEditorChanged();
            }
        }

        return handled;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (bounds == null) {
            return;
        }
        // The scale applies to every draw below, so bitmaps and other drawables are mirrored
        // alike.
        if (flip == 1) {
            canvas.scale(-1, 1, bounds.centerX(), bounds.centerY());
        } else {
            canvas.scale(1, 1, bounds.centerX(), bounds.centerY());
        }

        if (this.stickerDrawable != null) {
            // Bitmaps are stretched into bounds; other drawables draw with their own bounds, which
            // onResult copied into this.bounds when the drawable arrived.
            if (this.stickerDrawable instanceof BitmapDrawable) {
                canvas.drawBitmap(((BitmapDrawable) this.stickerDrawable).getBitmap(), null, this.bounds, this.paint);
            } else if (this.stickerDrawable instanceof ImageDrawable) {
                Bitmap bitmap = ((ImageDrawable) this.stickerDrawable).getBitmap();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, this.bounds, this.paint);
                }
            } else {
                this.stickerDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {

    }

    @Override
    public void onCancel() {
        super.onCancel();

        // Tap reports are also gated by EditorUtils.isIntervalElapsed(500), and they reach no one
        // until a listener is set through setListener.
        if (EditorUtils.isIntervalElapsed(500)) {
            if (listener != null) {
                listener.onTap();
            }
        }
    }

    @Override
    protected int getTargetSize() {
        return -1;
    }

    @Override
    protected void writeExtras(JsonWriter jsonWriter) {

    }

    @Override
    public void serialize(JsonWriter jgen) throws IOException {
        // Base fields are written before the sticker data, inside the single object that parse
        // later reads back.
        jgen.beginObject();
        super.serialize(jgen);
        stickerData.serialize(jgen);
        jgen.endObject();
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public Drawable getDrawable() {
        return this.stickerDrawable;
    }

    public EditorSticker getStickerData() {
        return stickerData;
    }

    public void setListener(StickerCallback listener) {
        this.listener = listener;
    }

    public void setEditor(FilterParams editor) {
        this.editorRef = new WeakReference<>(editor);
    }

    public void release() {
    }

    public interface StickerCallback {
        void onTap();
    }
}
