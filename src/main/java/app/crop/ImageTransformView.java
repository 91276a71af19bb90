/*
 * Displays one collage cell: a bitmap is scaled to cover a Shape's bounds, then user translation,
 * uniform zoom, rotation, mirroring and corner rounding are applied and the result is clipped to
 * the shape outline. Layout enters through setOriginRect and onChanged, which refresh viewRect and
 * call updateTransform to rebuild drawMatrix, while bitmaps come in through onResult from the
 * TaskGroup and EditTasks that fromJson builds with this object as their listener. Touch goes
 * through onTouchEvent, which feeds a ScaleGestureDetector for pinch zoom (onScale to applyScale),
 * pans the image on one-finger drags and, for a QuadrangleShape in state 8, lets edge handles be
 * dragged by forwarding deltas to the host's TransformListener. The state field is a bit set that
 * onDraw and drawForeground read to pick handles and solid or dashed borders, and serialize writes
 * the same Params keys fromJson reads back.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.crop2.CropView;
import app.editor.crop.Mirror;
import app.editor.listener.ProgressCallback;
import app.editor.util.EditorUtils;
import app.editor.util.Pair;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.layer.CollageLayer;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import editor.layout.LayoutLine;
import editor.layout.QuadrangleShape;
import editor.layout.Shape;
import app.editor.util.SparseList;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import app.editor.view.DrawableIds;
import app.editor.view.DrawableRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageTransformView implements StickerLayer<TaskGroup>, ResultCallback<HistoryItem>, Shape.ShapeListener<Shape>, ProgressCallback {
    /**
     * Previous pointer position; each ACTION_MOVE measures its pan or handle-drag delta from it,
     * and onTouchEvent rewrites it at the end of every event that is not consumed by a pinch.
     */
    private int lastTouchX;
    private int lastTouchY;
    private Shape shape;
    /**
     * Maps bitmap pixels into view coordinates: the cover fit built in updateTransform, then user
     * scale and mirroring about the fitted center; applyScale may also overwrite it directly
     * during a pinch. Translation and rotation are not in it; draw applies them to the canvas.
     */
    private final Matrix drawMatrix = new Matrix();
    private Uri imageUri;
    /**
     * Bounds of imageRect under the full drawMatrix, so it includes user scale. While restoring it
     * instead holds the FitBounds read by fromJson until updateTransform overwrites it.
     */
    private RectF fitRect = new RectF();
    /**
     * Bitmap bounds at its own pixel size, set only when onResult handles a bitmap while
     * initialFit is true.
     */
    private RectF imageRect;
    /**
     * Bounds of the current shape, refreshed after each layout; the fit covers it and draw and
     * drawForeground work inside it.
     */
    private RectF viewRect;
    private float baseScale = 0.0F;
    private Path strokePath = new Path();
    private Matrix strokeMatrix = new Matrix();
    private Bitmap bitmap;
    /**
     * Bit set: bit 8 shows handles and a solid border, bit 16 dashes the border, bit 32 hides it;
     * a value of exactly 8 also enables pinch and handle grabbing. Starts at 32.
     */
    private int state;
    /**
     * True from fromJson until the next updateTransform consumes it; while set, updateTransform
     * rescales the saved translation and setOriginRect always hands the shape a rescale matrix.
     */
    private boolean restoring = false;
    private final CollageLayer host;
    private boolean scaleInProgress = false;
    /**
     * Last rectangle given to shape.layout. It equals CropView.DEFAULT_BOUNDS until the first
     * layout or a restore, which setOriginRect uses to tell that there is no earlier size to
     * rescale from.
     */
    private final RectF originRect = new RectF(CropView.DEFAULT_BOUNDS);
    /**
     * Canvas offset in view pixels, applied at draw time rather than through drawMatrix.
     */
    private float translateX = 0.0F;
    private float translateY = 0.0F;
    private float degree = 0.0F;
    /**
     * User zoom relative to the cover fit; applyScale clamps it to 0.5..3, and zoomIn and zoomOut
     * step it by 0.05.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private Mirror flipMode = Mirror.NONE;
    /**
     * Mirror factors, each 1 or -1, set by setFlipMode and applied as a scale about the fitted
     * center.
     */
    private float flipX = 1.0F;
    private float flipY = 1.0F;
    /**
     * Corner radius of the rounded-rect outline used when regularShape is true; set from
     * onStopProgress and saved as "Fillet".
     */
    private float cornerRadius = 0.0F;
    private ScaleGestureDetector scaleDetector;
    private Bitmap thumbnailBitmap;
    private ImageTransformView.TransformListener listener;
    private int borderColor;
    private Resources resources;
    private PaintFlagsDrawFilter drawFilter;
    private DashPathEffect dashEffect;
    private boolean regularShape;
    private Paint strokePaint;
    private Path roundRectPath;
    /**
     * Edge handles of a QuadrangleShape, pairing each line with its drawable; empty for other
     * shapes.
     */
    private List<Pair<LayoutLine, Drawable>> handles;
    private final float maxScale;
    private final float minScale;
    private int handleSize;
    private float touchDownX;
    private float touchDownY;
    private float gestureStartX;
    private float gestureStartY;
    private float rotateBaseX;
    private float rotateBaseY;
    private float scaleBase;
    /**
     * Grabbed handle: first is the line's index in the QuadrangleShape or -1 when none, second is
     * the line. The pair is final, so its fields are mutated in place.
     */
    private final Pair<Integer, LayoutLine> activeHandle;
    /**
     * Last HistoryItem passed to onResult, kept so swapWith can hand it to another view.
     */
    private HistoryItem imageInfo;
    /**
     * Whether a move should redraw; it starts true and only the listener's onHandleDrag result
     * changes it, so one-finger pans also redraw according to its last value.
     */
    private boolean needsRedraw;
    private final float borderWidth;
    /**
     * Set by rotation, translation, pinch and handle drags; only setDirty clears it.
     */
    private boolean dirty;
    /**
     * Copy of drawMatrix taken at the start of each touch event; applyScale restarts from it so
     * each pinch step scales the matrix as it stood before that event.
     */
    private final Matrix baseMatrix;
    private boolean recycled;
    private Xfermode xfermode;
    /**
     * When true, the next non-null bitmap in onResult sets imageRect and refits; onResult clears
     * it and setInitialFit can raise it again.
     */
    private boolean initialFit;
    /**
     * Shared paint for the shape mask and the bitmap; its xfermode is SRC_IN only around the
     * masked drawBitmap.
     */
    private Paint bitmapPaint;

    /**
     * The layer also serves as the TransformListener, and the shape is told to report its changes
     * back here. Edge handles are built only for a QuadrangleShape. State starts at 32, so
     * drawForeground draws no border until setState changes it.
     */
    public ImageTransformView(CollageLayer layer, Shape shape) {
        this.maxScale = 3.0F;
        this.minScale = 0.5F;
        this.touchDownX = 0.0F;
        this.touchDownY = 0.0F;
        this.gestureStartX = 0.0F;
        this.gestureStartY = 0.0F;
        this.rotateBaseX = 0.0F;
        this.rotateBaseY = 0.0F;
        this.scaleBase = 0.0F;
        this.needsRedraw = true;
        this.dirty = false;
        this.baseMatrix = new Matrix();
        this.recycled = false;
        this.initialFit = true;
        this.host = layer;
        this.roundRectPath = new Path();
        this.regularShape = true;
        this.resources = layer.getContext().getResources();
        this.shape = shape;
        shape.setListener(this);
        this.handleSize = this.resources.getDimensionPixelSize(DimenRes.handleSize);
        this.listener = layer;
        this.borderWidth = layer.getContext().getResources().getDimension(DimenRes.borderWidth);
        this.handles = new ArrayList<>();
        if (this.shape instanceof QuadrangleShape) {
            ImageTransformView.buildHandles(this.handles, (QuadrangleShape) this.shape, this.resources, this.handleSize);
        }
        this.activeHandle = new Pair<>(-1, null);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        // 5 px dashes with 15 px gaps, used for the border when state bit 16 is set.
        this.dashEffect = new DashPathEffect(new float[]{5.0F, 15.0F}, 0.0F);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setStrokeWidth(10.0F);
        this.bitmapPaint.setStyle(Paint.Style.FILL);
        this.bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        this.bitmapPaint.setAntiAlias(true);
        this.state = 32;
        // This object receives the detector's onScaleBegin, onScale and onScaleEnd callbacks.
        this.scaleDetector = new ScaleGestureDetector(layer.getContext(), this);
        this.borderColor = this.resources.getColor(ColorRes.borderNormal);
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Rebuilds drawMatrix from scratch: a uniform cover fit of imageRect into viewRect with the
     * offset rounded to whole pixels, then user scale and flip about the fitted image's center,
     * and finally stores the resulting bounds in fitRect. Does nothing until both imageRect and
     * viewRect exist.
     */
    private void updateTransform() {
        if (this.imageRect != null && this.viewRect != null) {
            float imageWidth = this.imageRect.width();
            float imageHeight = this.imageRect.height();
            float viewWidth = this.viewRect.width();
            float viewHeight = this.viewRect.height();
            if (imageWidth < 0.0F || viewWidth == imageWidth) {
                int heightSign = imageHeight < 0.0F ? -1 : imageHeight == 0.0F ? 0 : 1;
            }

            float offsetX;
            float fitScale;
            float offsetY;
            // Scale uniformly so the image covers the view, centering the overflow.
            if (imageWidth * viewHeight > viewWidth * imageHeight) {
                // Example: a 400x200 bitmap in a 100x100 view takes this branch: fitScale = 100 /
                // 200 = 0.5, scaled width 200, so offsetX = (100 - 200) * 0.5 = -50 and 50 px hang
                // off each side.
                fitScale = viewHeight / imageHeight;
                offsetX = (viewWidth - imageWidth * fitScale) * 0.5F;
                offsetY = 0.0F;
            } else {
                fitScale = viewWidth / imageWidth;
                offsetY = (viewHeight - imageHeight * fitScale) * 0.5F;
                offsetX = 0.0F;
            }

            float halfViewWidth = viewWidth / 2.0F;
            float halfViewHeight = viewHeight / 2.0F;
            // centerX minus half the width is viewRect.left, so the fit is placed relative to the
            // view's top-left corner.
            float left = offsetX + (this.viewRect.centerX() - halfViewWidth);
            float top = offsetY + (this.viewRect.centerY() - halfViewHeight);
            this.drawMatrix.reset();
            this.drawMatrix.setScale(fitScale, fitScale);
            this.drawMatrix.postTranslate(Math.round(left), Math.round(top));
            RectF mappedRect = new RectF();
            // Bounds of the fit alone, used below as the pivot for user scale and flip and, when
            // restoring, as the new size compared with the saved fitRect.
            this.drawMatrix.mapRect(mappedRect, this.imageRect);
            if (this.restoring) {
                // The saved translation is in pixels of the layout it was saved at, so it is
                // scaled by the change in fit size against the FitBounds held in fitRect, times
                // the user scale. Example: saved fit width 500, new fit 250, scaleX 1: translateX
                // 40 becomes 20.
                if (Math.abs(this.translateX) > 0.0F || Math.abs(this.translateY) > 0.0F) {
                    float widthRatio = mappedRect.width() / this.fitRect.width();
                    float heightRatio = mappedRect.height() / this.fitRect.height();
                    this.translateX = this.translateX * widthRatio * this.scaleX;
                    this.translateY = this.translateY * heightRatio * this.scaleY;
                }
            } else {
                float centerX = mappedRect.centerX();
                float centerY = mappedRect.centerY();
                this.drawMatrix.postScale(this.scaleX, this.scaleY, centerX, centerY);
            }

            float centerX = mappedRect.centerX();
            float centerY = mappedRect.centerY();
            if (this.restoring) {
                this.restoring = false;
                // The restore path folds user scale and flip into one postScale; the other path
                // applies them in two steps, so both end with the same matrix.
                this.drawMatrix.postScale(this.scaleX * this.flipX, this.scaleY * this.flipY, centerX, centerY);
            } else {
                this.drawMatrix.postScale(this.flipX * 1.0F, this.flipY * 1.0F, centerX, centerY);
            }

            // mapRect returns sorted bounds, so a negative flip still yields positive width and
            // height here.
            this.drawMatrix.mapRect(this.fitRect, this.imageRect);
            // baseScale, the image-to-fit ratio applyScale relies on, is captured at the first
            // non-empty fit of each bitmap onResult fits (it clears it) and is never reset here;
            // the user scale in fitRect is taken out, so it is the bare fit's ratio.
            if (this.fitRect.width() > 0.0F && this.imageRect.width() > 0.0F && this.baseScale == 0.0F) {
                this.baseScale = this.imageRect.width() * this.scaleX / this.fitRect.width();
            }
        }

    }

    /**
     * Centers each handle drawable on the midpoint of its line, keeping the drawable's size; run
     * after any layout change so handles follow moved lines. Centers are truncated to int.
     */
    private void updateHandles() {
        if (this.handles != null) {
            for (Pair<LayoutLine, Drawable> handle : this.handles) {
                LayoutLine line = handle.first;
                Drawable drawable = handle.second;
                if (line != null && drawable != null) {
                    PointF center = line.getCenter();
                    Rect bounds = drawable.getBounds();
                    bounds.offset((int) center.x - bounds.centerX(), (int) center.y - bounds.centerY());
                    drawable.setBounds(bounds);
                }
            }
        }
    }

    /**
     * Rebuilds the list from the shape's lines, skipping lines whose relation is null. The
     * SparseList key picks the icon: keys 0 and 2 get the horizontal handle, 1 and 3 the vertical
     * one, any other key none. EditorUtils.isSupported() only chooses between two resource id
     * sets. Each drawable is sized size x size at the origin until updateHandles moves it.
     */
    private static void buildHandles(List<Pair<LayoutLine, Drawable>> handles, QuadrangleShape quadrangleShape, Resources resources, int size) {
        handles.clear();
        SparseList<LayoutLine> lines = quadrangleShape.getLines();

        for (int index = 0; index < lines.size(); ++index) {
            LayoutLine line = lines.valueAt(index);
            if (line.getRelation() != null) {
                Drawable drawable = null;
                int kind = lines.keyAt(index);
                if (kind != 0 && kind != 2) {
                    if (kind == 3 || kind == 1) {
                        if (EditorUtils.isSupported()) {
                            drawable = resources.getDrawable(DrawableIds.verticalHandle);
                        } else {
                            drawable = resources.getDrawable(DrawableRes.verticalHandle);
                        }
                    }
                } else if (EditorUtils.isSupported()) {
                    drawable = resources.getDrawable(DrawableIds.horizontalHandle);
                } else {
                    drawable = resources.getDrawable(DrawableRes.horizontalHandle);
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, size, size);
                    handles.add(new Pair<>(line, drawable));
                }
            }
        }

    }

    public void setOriginRect(RectF rectF, RectF imageRectF, RectF responseRect, boolean force) {
        Matrix matrix;
        // On first layout (not restoring and originRect still the default) no matrix is passed.
        // Otherwise the shape gets the old-to-new size ratio so it can rescale its geometry, e.g.
        // 200 px wide to 300 px gives ratioX 1.5; during a restore originRect holds the bounds
        // read by fromJson.
        if (!this.restoring && CropView.DEFAULT_BOUNDS.equals(this.originRect)) {
            matrix = null;
        } else {
            float ratioX = rectF.width() / this.originRect.width();
            float ratioY = rectF.height() / this.originRect.height();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(ratioX, ratioY);
            matrix = scaleMatrix;
        }

        this.originRect.set(rectF);
        this.shape.layout(rectF.left, rectF.top, rectF.right, rectF.bottom, matrix);
        this.viewRect = this.shape.getBounds();
        if (this.bitmap != null) {
            this.updateTransform();
        }

        this.updateHandles();
    }

    /**
     * After recycling, the field is cleared, so a second call finds null and does nothing.
     */
    public void recycleThumbnail() {
        if (this.thumbnailBitmap != null && !this.thumbnailBitmap.isRecycled()) {
            this.thumbnailBitmap.recycle();
            this.thumbnailBitmap = null;
        }

    }

    /**
     * Returns scale, rotation, mirror and translation to identity and refits; corner radius, shape
     * and bitmap stay as they are.
     */
    public void resetTransform() {
        if (this.drawMatrix != null) {
            this.scaleX = 1.0F;
            this.scaleY = 1.0F;
            this.degree = 0.0F;
            this.flipX = 1.0F;
            this.flipY = 1.0F;
            this.translateX = 0.0F;
            this.translateY = 0.0F;
            this.flipMode = Mirror.NONE;
            this.updateTransform();
            this.invalidate();
        }
    }

    /**
     * Draws the edge handles only when the host's getZIndex() equals View.GONE and state bit 8 is
     * set. Each handle is rotated about its own center by an angle computed from its line's slope,
     * inside save and restore so the rotation does not carry into later drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int state = this.state;
        if (this.host != null && this.host.getZIndex() == View.GONE && (state & 8) == 8) {
            for (Pair<LayoutLine, Drawable> handle : this.handles) {
                LayoutLine line = handle.first;
                Drawable drawable = handle.second;
                if (line != null && drawable != null) {
                    float rotation = (float) Math.toDegrees(Math.tan(line.getSlope()));
                    Rect bounds = drawable.getBounds();
                    int saveCount = canvas.save();
                    canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
                    drawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                }
            }
        }
    }

    /**
     * Forwards the value to the shape's setScaleY; onProgress forwards to setScaleX, while
     * onStopProgress sets the corner radius instead.
     */
    @Override
    public void onStartProgress(int value) {
        if (this.shape != null) {
            this.shape.setScaleY(value);
        }
    }

    /**
     * Java's % keeps the sign, so -450 becomes -90 and 450 becomes 90. Only stores the angle; draw
     * applies it, and no redraw is requested here.
     */
    public void setRotation(float degree) {
        this.dirty = true;
        this.degree = degree % 360.0F;
    }

    /**
     * Draws the cell border under the same host condition as onDraw, skipped while bit 32 is set.
     * Bit 8 wins over bit 16, so a state with both draws a solid line.
     */
    @Override
    public void drawForeground(Canvas canvas) {
        int state = this.state;
        if (this.host != null && this.host.getZIndex() == View.GONE && (state & 32) != 32) {
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(5.0F);
            this.strokePaint.setColor(this.borderColor);
            if ((state & 8) == 8) {
                this.strokePaint.setPathEffect(null);
            } else if ((state & 16) == 16) {
                this.strokePaint.setPathEffect(this.dashEffect);
            } else {
                this.strokePaint.setPathEffect(null);
            }

            if (this.regularShape) {
                this.roundRectPath.reset();
                this.roundRectPath.addRoundRect(this.viewRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
                this.strokePath.set(this.roundRectPath);
            } else {
                this.strokePath.set(this.shape.getPath());
            }

            this.strokeMatrix.reset();
            // Shrinks the outline about its center by 5 px in total, 2.5 px per side, which is
            // half the 5 px stroke, so the stroke's outer edge lands on viewRect. Example: width
            // 200 scales by 195 / 200 = 0.975. strokePath is a copy, so the shape's own path is
            // left unchanged.
            this.strokeMatrix.setScale((this.viewRect.width() - 5.0F) / this.viewRect.width(), (this.viewRect.height() - 5.0F) / this.viewRect.height(), this.viewRect.centerX(), this.viewRect.centerY());
            this.strokePath.transform(this.strokeMatrix);
            canvas.drawPath(this.strokePath, this.strokePaint);
        }

    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        this.invalidate();
    }

    /**
     * Shape listener callback: the shape has already changed itself, so only viewRect, the fit and
     * handle positions are refreshed; unlike setOriginRect the shape is not laid out again.
     */
    @Override
    public void onChanged(Shape shape) {
        this.viewRect = this.shape.getBounds();
        if (this.bitmap != null) {
            this.updateTransform();
        }

        this.updateHandles();
    }

    /**
     * Replaces borderColor from resources, discarding any color set through setBorderColor.
     */
    public void setHighlight(boolean highlight) {
        if (highlight) {
            this.borderColor = this.resources.getColor(ColorRes.borderHighlight);
        } else {
            this.borderColor = this.resources.getColor(ColorRes.borderNormal);
        }

        this.invalidate();
    }

    /**
     * Results that arrive after recycled is set are dropped. Only the first bitmap (while
     * initialFit is true) sets imageRect, baseScale and the fit; later bitmaps reuse the existing
     * fit, so a result of a different size is drawn with the old matrix.
     */
    @Override
    public void onResult(HistoryItem historyItem) {
        if (!this.recycled) {
            this.imageInfo = historyItem;
            // A null item, or one without a bitmap, clears the bitmap, so draw then shows nothing
            // for this cell.
            Bitmap resultBitmap = historyItem != null ? historyItem.getBitmap() : null;
            if (resultBitmap != null) {
                this.bitmap = resultBitmap;
                if (this.initialFit) {
                    this.initialFit = false;
                    this.imageRect = new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());
                    this.baseScale = 0.0F;
                    this.updateTransform();
                }
            } else {
                this.bitmap = null;
            }

            this.invalidate();
            if (this.listener != null) {
                // After each accepted result the listener gets the item's uri, or the current
                // imageUri when the item is null.
                this.listener.onImageChanged(historyItem != null ? historyItem.getUri() : this.imageUri);
            }
        }

    }

    /**
     * Failures are ignored; the current bitmap and transform stay.
     */
    @Override
    public void onError() {
    }

    @Override
    public void onProgress(int progress) {
        if (this.shape != null) {
            this.shape.setScaleX(progress);
        }
    }

    /**
     * Two paths. With no translation, unit scale and zero rotation, the outline is filled into an
     * offscreen layer and the bitmap drawn over it with SRC_IN, keeping only pixels under the
     * anti-aliased mask for smooth edges. Otherwise the canvas is hard-clipped to the outline
     * first and then translated and rotated about the view center, so the clip stays fixed while
     * the image moves. Scale is already in drawMatrix and only selects the path here.
     */
    @Override
    public void draw(Canvas canvas) {
        boolean translated = this.translateX != 0.0F || this.translateY != 0.0F;
        boolean scaled = this.scaleX != 1.0F || this.scaleY != 1.0F;
        if (!translated && !scaled && this.degree == 0.0F) {
            if (this.bitmap != null) {
                // The layer confines the SRC_IN composite to viewRect; restoreToCount blends it
                // back onto the canvas.
                int layerCount = canvas.saveLayer(this.viewRect, null, Canvas.ALL_SAVE_FLAG);
                canvas.translate(this.translateX, this.translateY);
                canvas.rotate(this.degree, this.viewRect.centerX(), this.viewRect.centerY());
                if (this.regularShape) {
                    this.roundRectPath.reset();
                    this.roundRectPath.addRoundRect(this.viewRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
                    canvas.drawPath(this.roundRectPath, this.bitmapPaint);
                } else {
                    canvas.drawPath(this.shape.getPath(), this.bitmapPaint);
                }

                this.bitmapPaint.setXfermode(this.xfermode);
                canvas.drawBitmap(this.bitmap, this.drawMatrix, this.bitmapPaint);
                // Cleared so the next mask fill draws normally instead of compositing SRC_IN.
                this.bitmapPaint.setXfermode(null);
                canvas.restoreToCount(layerCount);
            }
        } else {
            int saveCount = canvas.save();
            if (this.regularShape) {
                this.roundRectPath.reset();
                this.roundRectPath.addRoundRect(this.viewRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
                canvas.clipPath(this.roundRectPath);
            } else {
                canvas.clipPath(this.shape.getPath());
            }

            // Without a bitmap this path only clips and draws nothing.
            if (this.bitmap != null) {
                canvas.translate(this.translateX, this.translateY);
                canvas.rotate(this.degree, this.viewRect.centerX(), this.viewRect.centerY());
                canvas.drawBitmap(this.bitmap, this.drawMatrix, this.bitmapPaint);
            }

            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Maps the mirror to signed factors and refits so the flip lands in drawMatrix; no redraw is
     * requested here. A null mirror throws NullPointerException at the switch.
     */
    public void setFlipMode(Mirror mirror) {
        this.flipMode = mirror;
        switch (mirror) {
            case NONE:
                this.flipX = 1.0F;
                this.flipY = 1.0F;
                break;
            case HORIZONTAL:
                this.flipX = -1.0F;
                this.flipY = 1.0F;
                break;
            case VERTICAL:
                this.flipX = 1.0F;
                this.flipY = -1.0F;
                break;
            case BOTH:
                this.flipX = -1.0F;
                this.flipY = -1.0F;
        }

        this.updateTransform();
    }

    /**
     * Reads the layout written by serialize. restoring is set first so the next setOriginRect and
     * updateTransform treat the stored translation, originRect and fitRect as saved values. Each
     * PRESETS entry becomes an active EditTask for the same uri and is added to the returned
     * group; the group and every task take this view as listener, so their results reach its
     * callbacks.
     */
    public TaskGroup fromJson(JSONObject json, ProcessStage processStage) {
        this.restoring = true;
        String image = json.getString("IMAGE");
        Uri uri = Uri.parse(image);
        TaskGroup taskGroup = new TaskGroup<>(processStage, uri);
        JSONArray presets = json.getJSONArray("PRESETS");
        int count = presets.size();

        for (int index = 0; index < count; ++index) {
            JSONObject preset = presets.getJSONObject(index);
            int processType = preset.getIntValue("ProcessType");
            EditTask task = new EditTask(processStage, processType);
            task.setListener(this);
            task.setActive(true);
            task.setUri(uri);
            task.loadPresets(preset, processStage);
            taskGroup.addTask(task);
        }


        JSONObject params = json.getJSONObject("Params");
        if (params != null) {
            this.translateX = params.getFloatValue("TranslateX");
            this.translateY = params.getFloatValue("TranslateY");
            this.scaleX = params.getFloatValue("ScaleX");
            this.scaleY = params.getFloatValue("ScaleY");
            this.flipX = params.getFloatValue("FlipX");
            this.flipY = params.getFloatValue("FlipY");
            this.degree = params.getFloatValue("Degree");
            this.cornerRadius = params.getFloatValue("Fillet");
            this.regularShape = params.getBoolean("isRegular");
            JSONArray originBounds = params.getJSONArray("OriginMapViewBounds");
            // Bounds are applied only when exactly four numbers are present; otherwise originRect
            // and fitRect keep their current values.
            if (originBounds != null && originBounds.size() == 4) {
                float left = originBounds.getFloatValue(0);
                float top = originBounds.getFloatValue(1);
                float right = originBounds.getFloatValue(2);
                float bottom = originBounds.getFloatValue(3);
                this.originRect.set(left, top, right, bottom);
            }

            JSONArray fitBounds = params.getJSONArray("FitBounds");
            if (fitBounds != null && fitBounds.size() == 4) {
                float left = fitBounds.getFloatValue(0);
                float top = fitBounds.getFloatValue(1);
                float right = fitBounds.getFloatValue(2);
                float bottom = fitBounds.getFloatValue(3);
                this.fitRect.set(left, top, right, bottom);
            }
        }

        taskGroup.setListener(this);
        return taskGroup;
    }

    /**
     * One pinch step. A factor strictly between 0.5 and 3 rescales the pre-event matrix uniformly
     * by factorX about the current fit center, e.g. factor 1.1 turns a 200 px wide fitRect into
     * 220 px; factorY is only range-checked. Either way scaleX and scaleY are then recomputed from
     * fitRect, and a value outside 0.5..3 is clamped and the matrix rebuilt by updateTransform.
     * Before the first bitmap imageRect is null and nothing happens.
     */
    public void applyScale(float factorX, float factorY) {
        if (this.fitRect != null && this.imageRect != null) {
            if (factorX < 3.0F && factorX > 0.5F && factorY < 3.0F && factorY > 0.5F) {
                this.drawMatrix.set(this.baseMatrix);
                this.drawMatrix.mapRect(this.fitRect, this.imageRect);
                this.drawMatrix.postScale(factorX, factorX, this.fitRect.centerX(), this.fitRect.centerY());
                this.drawMatrix.mapRect(this.fitRect, this.imageRect);
                this.dirty = true;
            }

            // Current scale relative to the bitmap's fit. Example: baseScale 0.5, image width 400,
            // fitRect width 1000 gives 1000 * 0.5 / 400 = 1.25.
            float scale = this.fitRect.width() * this.baseScale / this.imageRect.width();
            this.scaleX = scale;
            this.scaleY = scale;
            // Clamping checks only scaleX, which scaleY equals at this point.
            if (this.scaleX < 0.5F) {
                this.scaleY = 0.5F;
                this.scaleX = 0.5F;
                this.updateTransform();
            }

            if (this.scaleX > 3.0F) {
                this.scaleY = 3.0F;
                this.scaleX = 3.0F;
                this.updateTransform();
            }
        }

    }

    /**
     * A shape with the same id keeps the current one, but the regular flag is updated either way.
     */
    public void setShape(Shape shape, boolean regular) {
        this.regularShape = regular;
        if (this.shape == null || this.shape.getId() != shape.getId()) {
            this.replaceShape(shape, regular);
        }
    }

    /**
     * Exchanges image uri and last result with another view, reading the other side into locals
     * before overwriting it. Results go through onResult, so each side redraws and notifies its
     * listener; translation, scale and other transforms stay with each view. Always returns true.
     */
    public boolean swapWith(ImageTransformView imageTransformView) {
        Uri otherUri = imageTransformView.getImageUri();
        HistoryItem otherInfo = imageTransformView.imageInfo;
        imageTransformView.setImageUri(this.imageUri);
        imageTransformView.onResult(this.imageInfo);
        this.setImageUri(otherUri);
        this.onResult(otherInfo);
        return true;
    }

    /**
     * Adds to the pan offset in view pixels; draw applies it, and no redraw is requested here.
     */
    public void translateBy(float dx, float dy) {
        this.dirty = true;
        this.translateX += dx;
        this.translateY += dy;
    }

    /**
     * Installs a new shape, rebuilds or clears the handles and registers for the shape's changes.
     * The shape is laid out at originRect only when the host reports isDirty(); otherwise viewRect
     * keeps the previous shape's bounds until the next setOriginRect or onChanged.
     */
    public void replaceShape(Shape shape, boolean regular) {
        this.regularShape = regular;
        this.shape = shape;
        if (shape instanceof QuadrangleShape) {
            ImageTransformView.buildHandles(this.handles, (QuadrangleShape) shape, this.resources, this.handleSize);
        } else {
            this.handles.clear();
        }

        this.shape.setListener(this);
        if (this.host != null && this.host.isDirty()) {
            this.shape.layout(this.originRect.left, this.originRect.top, this.originRect.right, this.originRect.bottom, null);
            this.viewRect = this.shape.getBounds();
            if (this.bitmap != null) {
                this.updateTransform();
            }

            this.updateHandles();
        }

    }

    /**
     * Steps the zoom up by 0.05, clamps at 3, refits and redraws; e.g. 2.98 becomes 3.03 and is
     * clamped to 3.0. If the zoom is still below 0.5 after the step, nothing is refit. Returns the
     * resulting scaleX.
     */
    public float zoomIn() {
        this.scaleX += 0.05F;
        this.scaleY += 0.05F;
        if (this.scaleX >= 0.5F && this.scaleY >= 0.5F) {
            if (this.scaleX >= 3.0F) {
                this.scaleX = 3.0F;
            }

            if (this.scaleY >= 3.0F) {
                this.scaleY = 3.0F;
            }

            this.updateTransform();
            this.invalidate();
        }

        return this.scaleX;
    }

    /**
     * Counterpart of zoomIn: 0.52 becomes 0.47 and is clamped to 0.5. A zoom still above 3 after
     * the step returns at once without refitting.
     */
    public float zoomOut() {
        this.scaleX -= 0.05F;
        this.scaleY -= 0.05F;
        if (this.scaleX > 3.0F || this.scaleY > 3.0F) {
            return this.scaleX;
        } else {
            if (this.scaleX <= 0.5F) {
                this.scaleX = 0.5F;
            }

            if (this.scaleY <= 0.5F) {
                this.scaleY = 0.5F;
            }

            this.updateTransform();
            this.invalidate();
            return this.scaleX;
        }
    }

    /**
     * Applies the detector's per-event factor uniformly through scaleBy; onTouchEvent has just
     * copied drawMatrix into baseMatrix, so the step starts from the current matrix.
     */
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        this.scaleBy(scaleFactor, scaleFactor);
        this.invalidate();
        return true;
    }

    /**
     * A pinch starts only when state is exactly 8; returning false makes the detector ignore the
     * gesture, so scaleInProgress stays false and one-finger handling goes on.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (this.state == 8) {
            this.scaleInProgress = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clearing the flag lets onTouchEvent resume panning and handle logic on later events.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        this.scaleInProgress = false;
    }

    /**
     * The detector sees every event first, and while a pinch is active the event is consumed
     * without touching pan or handle state. Otherwise ACTION_DOWN hit-tests and, in state 8 on a
     * QuadrangleShape, grabs the first handle whose bounds contain the touch; one-pointer
     * ACTION_MOVE drags the grabbed line or pans the image; ACTION_UP and ACTION_CANCEL release
     * the handle. Returns whether the event hit the shape, grabbed a handle or moved with one
     * pointer.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Copied before the detector runs, so an onScale during this call rescales from the matrix
        // as it stood at this event.
        this.baseMatrix.set(this.drawMatrix);
        this.scaleDetector.onTouchEvent(event);
        if (this.scaleInProgress) {
            return true;
        } else {
            this.baseMatrix.set(this.drawMatrix);
            boolean handled = false;
            // getAction() is not masked, so the ACTION_POINTER_UP case below matches only when the
            // pointer at index 0 lifts.
            int action = event.getAction();
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            int lastX;
            int lastY;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    boolean hit = this.hitTest(touchX, touchY);
                    // A new down always drops any earlier grab.
                    this.activeHandle.first = -1;
                    this.activeHandle.second = null;
                    handled = hit;
                    if (this.state == 8 && this.shape instanceof QuadrangleShape) {
                        if (this.handles != null) {
                            for (Pair<LayoutLine, Drawable> handle : this.handles) {
                                if (handle.first != null && handle.second != null && handle.second.getBounds().contains(touchX, touchY)) {
                                    this.activeHandle.first = ((QuadrangleShape) this.shape).indexOfLine(handle.first);
                                    this.activeHandle.second = handle.first;
                                    handled = true;
                                    break;
                                }
                            }
                        }

                        if (this.activeHandle.second != null && this.listener != null) {
                            this.listener.onHandleGrabbed(this);
                        }
                    }

                    lastY = touchY;
                    lastX = touchX;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() == 1) {
                        // Indices 0 and 2 move their line vertically, 1 and 3 horizontally; -1 (no
                        // grab) pans the whole image. Example: lastTouchY 100 and touchY 112 send
                        // dy 12 to onShapeMoveY.
                        switch (this.activeHandle.first) {
                            case 0:
                            case 2: {
                                int dy = touchY - this.lastTouchY;
                                LayoutLine line = this.activeHandle.second;
                                if (this.listener != null) {
                                    this.dirty = true;
                                    this.listener.onShapeMoveY(line, dy);
                                    this.needsRedraw = this.listener.onHandleDrag(false);
                                }
                                break;
                            }
                            case 1:
                            case 3: {
                                float dx = touchX - this.lastTouchX;
                                LayoutLine line = this.activeHandle.second;
                                if (this.listener != null) {
                                    this.dirty = true;
                                    this.listener.onShapeMoveX(line, dx);
                                    this.needsRedraw = this.listener.onHandleDrag(true);
                                }
                                break;
                            }
                            default:
                                this.translateBy(touchX - this.lastTouchX, touchY - this.lastTouchY);
                        }

                        if (this.needsRedraw) {
                            this.invalidate();
                        }

                        handled = true;
                    }

                    lastY = touchY;
                    lastX = touchX;
                    break;
                }
                default: {
                    lastX = touchX;
                    lastY = touchY;
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            handled = this.hitTest(touchX, touchY);
                            // Release is reported only when a handle was grabbed; the grab is then
                            // cleared and the view redrawn.
                            if (this.activeHandle != null && this.activeHandle.first != null && this.activeHandle.first != -1) {
                                if (this.listener != null) {
                                    this.listener.onHandleReleased(this);
                                }

                                this.activeHandle.first = -1;
                                this.activeHandle.second = null;
                                this.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            // Takes pointer 1's position as the new reference so the next
                            // one-pointer move measures from the finger still down instead of
                            // jumping.
                            lastX = (int) event.getX(1);
                            lastY = (int) event.getY(1);
                            break;
                        default:
                            lastX = touchX;
                            lastY = touchY;
                    }
                }
            }

            this.lastTouchX = lastX;
            this.lastTouchY = lastY;
            return handled;
        }
    }

    /**
     * Writes IMAGE, then lets the editor's EditHistory for this uri write its own entries when one
     * exists, then a Params object with the keys fromJson reads. imageUri must be set, since a
     * null uri throws at toString. fitRect is written as the last updateTransform left it, which
     * is what a later restore rescales translation against.
     */
    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("IMAGE");
        jsonWriter.value(this.imageUri.toString());
        EditHistory history = this.host.getOwner().getEditor().loadItem(this.imageUri);
        if (history != null) {
            history.serialize(jsonWriter);
        }

        jsonWriter.name("Params");
        jsonWriter.beginObject();
        jsonWriter.name("TranslateX");
        jsonWriter.value(this.translateX);
        jsonWriter.name("TranslateY");
        jsonWriter.value(this.translateY);
        jsonWriter.name("ScaleX");
        jsonWriter.value(this.scaleX);
        jsonWriter.name("ScaleY");
        jsonWriter.value(this.scaleY);
        jsonWriter.name("FlipX");
        jsonWriter.value(this.flipX);
        jsonWriter.name("FlipY");
        jsonWriter.value(this.flipY);
        jsonWriter.name("Fillet");
        jsonWriter.value(this.cornerRadius);
        jsonWriter.name("Degree");
        jsonWriter.value(this.degree);
        jsonWriter.name("isRegular");
        jsonWriter.value(this.regularShape);
        jsonWriter.name("OriginMapViewBounds");
        jsonWriter.beginArray();
        jsonWriter.value(this.originRect.left);
        jsonWriter.value(this.originRect.top);
        jsonWriter.value(this.originRect.right);
        jsonWriter.value(this.originRect.bottom);
        jsonWriter.endArray();
        jsonWriter.name("FitBounds");
        jsonWriter.beginArray();
        jsonWriter.value(this.fitRect.left);
        jsonWriter.value(this.fitRect.top);
        jsonWriter.value(this.fitRect.right);
        jsonWriter.value(this.fitRect.bottom);
        jsonWriter.endArray();
        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    @Override
    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    @Override
    public Uri getImageUri() {
        return this.imageUri;
    }

    @Override
    public void onStopProgress(int progress) {
        this.cornerRadius = progress;
        this.invalidate();
    }

    /**
     * Each redraw request in this class comes through here and is delegated to the host's
     * recycle(); without a host nothing is requested.
     */
    public void invalidate() {
        if (this.host != null) {
            this.host.recycle();
        }

    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void onFrameChanged(boolean hasRotate, float left, float top, float right, float bottom, Matrix matrix, boolean isMoving) {
    }

    /**
     * Stored as given; onDraw, drawForeground, onScaleBegin and onTouchEvent read it on their next
     * call.
     */
    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return this.state;
    }

    /**
     * Hits follow the shape outline, not the rectangle in viewRect.
     */
    public boolean hitTest(float x, float y) {
        return this.shape.contains(x, y);
    }

    /**
     * Null until the first layout sets viewRect.
     */
    @Override
    public RectF getBounds() {
        return this.viewRect;
    }

    public void scaleBy(float deltaX, float deltaY) {
        this.applyScale(deltaX, deltaY);
    }

    /**
     * Raising it makes the next onResult with a bitmap reset imageRect and baseScale and refit,
     * which a bitmap of a new size needs.
     */
    public void setInitialFit(boolean initialFit) {
        this.initialFit = initialFit;
    }

    public float getDegree() {
        return this.degree;
    }

    public Mirror getFlipMode() {
        return this.flipMode;
    }

    /**
     * Implemented by the host layer, which the constructor installs as listener. onShapeMoveX and
     * onShapeMoveY get the grabbed line and the pointer delta in pixels, onHandleDrag's result
     * decides whether the move redraws, grabbed and released bracket each handle drag, and
     * onImageChanged follows every accepted onResult.
     */
    public interface TransformListener {
        void onShapeMoveX(LayoutLine layoutLine, float dx);

        void onShapeMoveY(LayoutLine layoutLine, float dy);

        boolean onHandleDrag(boolean isX);

        void onHandleGrabbed(ImageTransformView imageTransformView);

        void onHandleReleased(ImageTransformView imageTransformView);

        void onImageChanged(Uri imageUri);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public HistoryItem getImageInfo(){
        return imageInfo;
    }
}
