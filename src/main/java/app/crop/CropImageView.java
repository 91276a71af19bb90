/*
 * Displays one image of a spliced layout inside its own clip region and keeps the state needed to
 * rebuild that view later. fromJson restores saved parameters, sets needsFit and returns a task
 * group whose edit tasks report to this object. onResult takes the bitmap, records its size and
 * calls updateMatrix, which turns bitmap size, clip bounds and the user's scale, flip and offset
 * into drawMatrix and fitBounds. draw renders with that matrix, masked to a rounded rect or the
 * clip shape when no user transform is set. setCropBounds, onChanged and setClipShape relayout the
 * shape and rebuild the matrix; touch and scale callbacks feed pinch scaling into scaleTo;
 * serialize writes the Params keys that fromJson reads back.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.collage.EditTask;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskGroup;
import app.editor.crop.Mirror;
import app.editor.listener.ProgressCallback;
import app.editor.util.EditorUtils;
import app.crop2.CropView;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.layer.SplicingLayer;
import app.editor.view.ColorRes;
import app.editor.view.DimenRes;
import prefs.EditorPreferences;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import editor.layout.Shape;
import splicing.ClipShape;
import splicing.SplicingImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片拼接的具体图片对象
 * 图片对应的剪切框对象
 * 具体的显示控制都由此对象完成
 */
public final class CropImageView implements StickerLayer<TaskGroup>,
        ResultCallback<HistoryItem>,
        Shape.ShapeListener<Shape>, ProgressCallback {

    /**
     * Notified from onResult, only in non-template mode and only on a pending load, with the image
     * uri, this view's index and the width of viewBounds.
     */
    public interface TemplateListener {
        void onTemplateChanged(Uri imageUri, int index, float width);
    }

    /**
     * Maps bitmap pixels to canvas coordinates; each full updateMatrix run rebuilds it from
     * scratch, and draw uses it.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Bitmap bounds after drawMatrix, written at the end of updateMatrix and in scaleTo; the
     * needsFit path compares its old size with the new one to rescale offsets.
     */
    private RectF fitBounds = new RectF();
    /**
     * Region the image is shown and hit-tested in; it comes from the clip shape in template mode,
     * and otherwise updateMatrix overwrites it with the mapped bitmap rect. getBounds hands out
     * this instance, not a copy.
     */
    private RectF clipBounds = new RectF();

    private ClipShape clipShape;

    private SplicingImage styleInfo;

    private Bitmap bitmap;

    private Bitmap tempBitmap;
    private RectF bitmapBounds;
    private float bitmapWidth = 0;
    private float bitmapHeight = 0;
    private HistoryItem imageSource;
    private Uri imageUri;
    private Path clipPath = new Path();
    private Matrix tempMatrix = new Matrix();
    /**
     * Set by fromJson so the next full updateMatrix run applies the restored scale and offset to
     * the fresh fit; updateMatrix clears it afterwards.
     */
    private boolean needsFit = false;
    private boolean isScaling = false;
    private Xfermode xfermode;

    private boolean useTemplates = false;
    private PaintFlagsDrawFilter drawFilter;
    private Paint strokePaint;
    private Paint maskPaint;
    private Paint borderPaint;
    private SplicingLayer host;
    private boolean hasStroke = false;
    private int cornerRadius = 0;
    private int strokeWidth = 0;
    /**
     * Bit flags tested by drawForeground (32, 8, 16) and compared whole against 8 by the touch and
     * scale handlers; the full constructor starts it at 32.
     */
    private int state;
    private int borderColor;
    private int borderPadding;
    private DashPathEffect dashEffect;
    /**
     * Layout rect given by the host; setCropBounds derives the shape's scale from the old value
     * before replacing it.
     */
    private final RectF viewBounds = new RectF(CropView.DEFAULT_BOUNDS);
    private float viewBoundsWidth = 0;
    private float translateX = 0;
    private float translateY = 0;
    private float degree = 0;
    private float scaleX = 1;
    private float scaleY = 1;
    private Mirror flipMode = Mirror.NONE;
    private float flipX = 1;
    private float flipY = 1;
    private float fillet = 0.01F;
    private boolean regular = true;
    /**
     * Bounds enforced by zoomIn, zoomOut and scaleTo; scale starts at 1.
     */
    private final float maxScale = 3;
    private final float minScale = 0.5f;
    private float touchDownX = 0;
    private float touchDownY = 0;
    private float touchLastX = 0;
    private float touchLastY = 0;
    private float pivotX = 0;
    private float pivotY = 0;
    private float startDistance = 0;
    /**
     * Set by translateBy, setDegree and scaleTo; cleared only through setDirty.
     */
    private boolean dirty = false;
    /**
     * Snapshot of drawMatrix that onTouchEvent takes on each event outside an active pinch;
     * scaleTo starts from it.
     */
    private final Matrix savedMatrix = new Matrix();
    private float scaleImageHeight = 0;
    private int index;
    private float paddingTop = 0;
    /**
     * Ratio of viewBounds width to bitmap width, set on a pending non-template load and saved with
     * the other params.
     */
    private float previewScale = 1;
    private float topHeight = 0;
    private float layoutWidth = 0;
    private RectF frameBounds = new RectF();
    private RectF tempBounds = new RectF();
    private List<RectF> boundsList = new ArrayList<>();
    private Resources resources;
    private TemplateListener templateListener;
    private ScaleGestureDetector gestureDetector;
    private boolean released = false;
    private boolean pendingLoad = false;
    /**
     * Scale already applied during the current pinch; scaleTo adds only the difference from it,
     * and resetScaleAnchor puts it back to 1.
     */
    private float lastScaleX = 1;
    private float lastScaleY = 1;

    public CropImageView() {
    }

    /**
     * Registers as the shape's listener and the host as template listener, prepares paints, and
     * starts state at 32, which keeps drawForeground from drawing the border until the state
     * changes. SRC_IN later keeps bitmap pixels only where a mask was drawn.
     */
    public CropImageView(SplicingLayer host, ClipShape clipShape) {
        this.host = host;
        this.resources = host.getContext().getResources();
        this.clipShape = clipShape;
        clipShape.setListener(this);
        this.borderPadding = resources.getDimensionPixelSize(DimenRes.borderPadding);
        this.templateListener = host;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        dashEffect = new DashPathEffect(new float[]{5, 15}, 0);
        maskPaint = new Paint();
        maskPaint.setStrokeWidth(1);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setAntiAlias(true);
        state = 32;
        gestureDetector = new ScaleGestureDetector(this.host.getContext(), this);
        borderColor = resources.getColor(ColorRes.cropBorderNormal);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Offsets accumulate and are applied by draw as a canvas translate, not through drawMatrix.
     */
    public void translateBy(float dx, float dy) {
        this.dirty = true;
        this.translateX += dx;
        this.translateY += dy;
    }

    /**
     * Adds 0.05 per call and clamps at maxScale: 2.98 becomes 3.03, then 3. While either scale is
     * still under minScale the value grows but the matrix is not rebuilt. Returns scaleX.
     */
    public float zoomIn() {
        scaleX += 0.05f;
        scaleY += 0.05f;
        if (scaleX >= minScale && scaleY >= minScale) {
            if (scaleX >= maxScale) {
                scaleX = maxScale;
            }
            if (scaleY >= maxScale) {
                scaleY = maxScale;
            }
            updateMatrix(true);
            invalidateView();
        }
        return scaleX;
    }

    /**
     * Mirror of zoomIn: 0.52 becomes 0.47, then 0.5; while either scale is above maxScale nothing
     * is rebuilt.
     */
    public float zoomOut() {
        scaleX -= 0.05f;
        scaleY -= 0.05f;
        if (scaleX <= maxScale && scaleY <= maxScale) {
            if (scaleX <= minScale) {
                scaleX = minScale;
            }
            if (scaleY <= minScale) {
                scaleY = minScale;
            }
            updateMatrix(true);
            invalidateView();
        }
        return scaleX;
    }

    /**
     * Forwards to host.recycle(); does nothing without a host, as after the no-argument
     * constructor.
     */
    public void invalidateView() {
        if (host != null) {
            host.recycle();
        }
    }

    /**
     * Hit test used on ACTION_DOWN: the exact shape in template mode, the rectangle otherwise.
     */
    public boolean containsPoint(float x, float y) {
        if (useTemplates) {
            return this.clipShape.contains(x, y);
        } else {
            return clipBounds.contains(x, y);
        }
    }

    /**
     * Draws the selection outline only when the host's z-index equals View.GONE and state bit 32
     * is clear; bit 8 wins over bit 16, and bit 16 alone gives the dashed line (5 on, 15 off).
     */
    @Override
    public void drawForeground(Canvas canvas) {
        int addstate = state;
        if (host != null && host.getZIndex() == View.GONE && (addstate & 32) != 32) { // 绘制点中框
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(10f);
            borderPaint.setColor(borderColor);
            if ((addstate & 8) == 8) {
                borderPaint.setPathEffect(null);
            } else if ((addstate & 16) == 16) {
                borderPaint.setPathEffect(dashEffect);
            } else {
                borderPaint.setPathEffect(null);
            }
            if (useTemplates) {
                this.clipPath.set(clipShape.getPath());
                this.tempMatrix.reset();
                // Shrinks the outline by 5 px per axis around the center, so a 200 px wide clip
                // scales by 195/200 and each side moves in 2.5 px.
                this.tempMatrix.setScale((clipBounds.width() - 5) / clipBounds.width(), (clipBounds.height() - 5) / clipBounds.height(), clipBounds.centerX(), clipBounds.centerY());
                this.clipPath.transform(tempMatrix);
                canvas.drawPath(clipPath, borderPaint);
            } else {
                canvas.drawRect(clipBounds, borderPaint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (host != null) {
            host.getZIndex();
        }
    }

    @Override
    public void onChanged(Shape shape) {
        // Shape listener callback: takes the shape's new bounds and rebuilds the matrix once a
        // bitmap is present.
        clipBounds = clipShape.getBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
    }

    /**
     * 按新的范围布局裁剪形状, 必要时按新旧范围的比例缩放
     */
    public void setCropBounds(RectF newCropBounds, RectF oldCropBounds, RectF closeBounds, boolean force) {
        // A scaling matrix is passed only after a restore or once viewBounds has left its default.
        // Its ratio uses the old viewBounds, so it must be computed before viewBounds is replaced:
        // 500 wide to 1000 wide gives scaleX 2.
        Matrix transformationMatrix = null;
        if (needsFit || !CropView.DEFAULT_BOUNDS.equals(viewBounds)) {
            // 矩阵变换参考的坐标系是界面左上角顶点容器
            final float scaleX = newCropBounds.width() / viewBounds.width();
            final float scaleY = newCropBounds.height() / viewBounds.height();
            transformationMatrix = new Matrix();
            transformationMatrix.postScale(scaleX, scaleY);
        }
        viewBounds.set(newCropBounds);
        clipShape.layout(newCropBounds.left, newCropBounds.top, newCropBounds.right, newCropBounds.bottom, transformationMatrix);
        this.clipBounds = clipShape.getBounds();
        if (bitmap != null) {
            updateMatrix(true);
        }
        // needsFit is read after updateMatrix, which clears it whenever it runs fully, so the
        // width is skipped only while the fit is still pending.
        if (!needsFit) {
            viewBoundsWidth = newCropBounds.width();
        }
    }

    /**
     * Ignored once released or on null. Bitmap and uri are always taken; size bookkeeping, matrix
     * rebuild and the listener call happen once per setPendingLoad(true). Example: viewBounds 1080
     * wide and a 2160 x 1440 bitmap give previewScale 0.5 and scaleImageHeight 720.
     */
    @Override
    public void onResult(HistoryItem result) {
        if (!released && result != null) {
            imageSource = result;
            bitmap = result.getBitmap();
            imageUri = result.getUri();
            if (pendingLoad) {
                pendingLoad = false;
                if (bitmap != null) {
                    if (!useTemplates && !needsFit) {
                        this.bitmapWidth = bitmap.getWidth();
                        this.bitmapHeight = bitmap.getHeight();
                        this.previewScale = viewBounds.width() / bitmapWidth;
                        this.scaleImageHeight = previewScale * bitmap.getHeight();
                    }
                    bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    updateMatrix(true);
                }
                if (templateListener != null && !useTemplates) {
                    templateListener.onTemplateChanged(result.getUri(), index, viewBounds.width());
                }
            }
            invalidateView();
        }
    }

    /**
     * 更新随大小缩放的矩阵
     */
    public void updateMatrix(boolean animate) {
        // Does nothing until both the bitmap rect and the clip bounds exist.
        if (bitmapBounds == null || clipBounds == null) {
            return;
        }

        final float bitmapWidth = bitmapBounds.width();
        final float bitmapHeight = bitmapBounds.height();
        final float w = clipBounds.width();
        final float h = clipBounds.height();
        final float excludeH = bitmapWidth < 0 || w == bitmapWidth ? (bitmapHeight < 0 ? -1 : (bitmapHeight == 0 ? 0 : 1)) : 0;
        float scale;
        float deltaX = 0, deltaY = 0;
        // A cross-multiplied aspect test picks the cover scale: a 400 x 300 bitmap in a 200 x 200
        // clip gives 80000 > 60000, so scale is 200/300 ≈ 0.667 and deltaX = (200 - 266.7) / 2 ≈
        // -33.3, centering the overflow.
        if (bitmapWidth * h > w * bitmapHeight) {
            scale = h / bitmapHeight;
            deltaX = (w - bitmapWidth * scale) * .5f;
        } else {
            scale = w / bitmapWidth;
            deltaY = (h - bitmapHeight * scale) * .5f;
        }
        float fW = w / 2, fH = h / 2;
        // Adding centerX - w/2 is the same as adding clipBounds.left, which moves the fit from the
        // origin into the clip.
        deltaX += clipBounds.centerX() - fW; // 将bitmap对齐在中心
        deltaY += clipBounds.centerY() - fH;

        drawMatrix.reset();
        if (useTemplates) {
            drawMatrix.setScale(scale, scale);
            drawMatrix.postTranslate(Math.round(deltaX), Math.round(deltaY));
        } else {
            // Non-template mode does not use the cover scale. It scales the bitmap to the
            // viewBounds width and places it at a vertical offset the host computes for this
            // index.
            float height = needsFit ? host.computeScaledHeight(viewBounds.width(), index, false) : host.computeTotalHeight(index, false); // 根据index计算高度
            float ww = viewBounds.width();
            float www = bitmapBounds.width();
            float fitScale = ww / www;
            drawMatrix.setScale(fitScale, fitScale);
            drawMatrix.postTranslate(0, Math.round(height));
        }
        final RectF mapRect = new RectF();
        drawMatrix.mapRect(mapRect, bitmapBounds);

        if (!useTemplates) {
            // With a top section shown, side paddings are scaled from layoutWidth to the current
            // width. Example: layoutWidth 1000, viewBounds 500 and padding 20 set the left edge to
            // 10 and pull the right edge in by 10.
            if (styleInfo != null && styleInfo.isShowTop() && layoutWidth != 0) { // 需要考虑左右留白
                float layoutScale = viewBounds.width() / layoutWidth; // 进行比例缩放
                mapRect.set(styleInfo.getPaddingLeft() * layoutScale, mapRect.top, mapRect.right - styleInfo.getPaddingRight() * layoutScale, mapRect.bottom);
            }
            clipBounds.set(mapRect); // 使用矩阵计算最终图片的显示区域
        }

        if (needsFit) {
            // Restored offsets were measured against the saved fitBounds, so they are rescaled by
            // the new-to-old size ratio and the saved scale. Example: new width 540, saved width
            // 1080 and scaleX 1 halve translateX.
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                final float beforeW = mapRect.width();
                final float afterW = fitBounds.width();
                final float beforeH = mapRect.height();
                final float afterH = fitBounds.height();
                final float rateW = beforeW / afterW;
                final float rateH = beforeH / afterH;
                translateX = translateX * rateW * scaleX;
                translateY = translateY * rateH * scaleY;
            }
        } else {
            float fX = mapRect.centerX();
            float fY = mapRect.centerY();
            // Scale and flip pivot on the mapped rect's center, which keeps the image centered
            // while zooming or mirroring.
            drawMatrix.postScale(scaleX, scaleY, fX, fY);
        }

        final float fX = mapRect.centerX();
        final float fY = mapRect.centerY();
        // The restore path applies scale and flip in one step, then clears needsFit so later runs
        // take the normal path.
        if (needsFit) {
            drawMatrix.postScale(needsFit ? scaleX * flipX : 1 * flipX, needsFit ? scaleY * flipY : 1 * flipY, fX, fY);
            needsFit = false;
        } else {
            drawMatrix.postScale(1 * flipX, 1 * flipY, fX, fY);
        }
        // fitBounds now holds the final on-screen bitmap rect.
        drawMatrix.mapRect(fitBounds, bitmapBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        final boolean offsetChanged = this.translateX != 0 || this.translateY != 0;
        final boolean scaleChanged = this.scaleX != 1 || this.scaleY != 1;
        final boolean rotateChanged = this.degree != 0;
        // Any transform other than identity takes the direct path: it draws under clipPath or
        // straight onto the canvas, without the rounded mask or the stroke. In both modes the
        // translate and rotate are undone after the draw.
        if (offsetChanged || scaleChanged || rotateChanged) {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (useTemplates) { // 绘制裁剪纹理
                    int sc = canvas.save();
                    canvas.clipPath(clipShape.getPath());
                    canvas.translate(translateX, translateY);
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                    canvas.drawBitmap(bitmap, drawMatrix, maskPaint);
                    canvas.restoreToCount(sc);
                } else {
                    int sc = canvas.save();
                    canvas.translate(translateX, translateY);
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                    canvas.drawBitmap(bitmap, drawMatrix, maskPaint);
                    canvas.restoreToCount(sc);
                }
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The identity path composites in an offscreen layer the size of clipBounds: the
                // mask first, then the bitmap with SRC_IN so only covered pixels survive, then the
                // stroke on top.
                final int layer = canvas.saveLayer(clipBounds, null, Canvas.ALL_SAVE_FLAG);
                if (!useTemplates) {
                    canvas.drawRoundRect(clipBounds, cornerRadius * 1.4f, cornerRadius * 1.4f, maskPaint);
                } else { // 绘制模板
                    // 需要在内部平移缩放
                    canvas.translate(translateX, translateY);
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                    canvas.drawPath(clipShape.getPath(), maskPaint);
                }
                // The xfermode is removed right after so the next mask drawn with this paint is
                // not itself composited with SRC_IN.
                maskPaint.setXfermode(xfermode);
                canvas.drawBitmap(bitmap, drawMatrix, maskPaint);
                maskPaint.setXfermode(null);
                if (hasStroke) {
                    // The stroke is inset by half its width so it stays inside clipBounds; integer
                    // division rounds down, so a width of 5 insets 2 px.
                    canvas.drawRoundRect(clipBounds.left + strokeWidth / 2, clipBounds.top + strokeWidth / 2, clipBounds.right - strokeWidth / 2, clipBounds.bottom - strokeWidth / 2, cornerRadius, cornerRadius, strokePaint);
                }
                canvas.restoreToCount(layer);
            }
        }
    }

    /**
     * Marks the view for a restore fit and builds one EditTask per PRESETS entry, each reporting
     * to this object. If Params is present, it replaces the transform and layout fields. A
     * non-empty IMAGE inside Params overrides the top-level uri. Each bounds array is used only
     * when it has exactly four values.
     */
    public TaskGroup fromJson(JSONObject object, ProcessStage stage) {
        needsFit = true;
        final Uri sourceUri = Uri.parse(object.getString("IMAGE"));
        imageUri = sourceUri;
        TaskGroup<EditTask> group = new TaskGroup<EditTask>(stage, sourceUri);
        JSONArray array = object.getJSONArray("PRESETS");
        int size = array.size();
        for (int i = 0; i < size; i++) {
            final JSONObject taskJson = array.getJSONObject(i);
            int type = taskJson.getIntValue("ProcessType");
            EditTask task = new EditTask(stage, type);
            task.setListener(this);
            task.setActive(true);
            if (host != null && host.getContext() != null) {
                int columnWidth = EditorPreferences.getColumnCount(host.getContext());
                // Tasks get scale 2 when the stored column count is at least 1, else 1; without a
                // host or context no scale is set.
                if (columnWidth >= 1) {
                    task.setScale(2);
                } else {
                    task.setScale(1);
                }
            }
            task.setUri(sourceUri);
            task.loadPresets(taskJson, stage);
            group.addTask(task);
        }
        JSONObject obj = object.getJSONObject("Params");
        if (obj != null) {
            translateX = obj.getFloatValue("TranslateX");
            translateY = obj.getFloatValue("TranslateY");
            scaleX = obj.getFloatValue("ScaleX");
            scaleY = obj.getFloatValue("ScaleY");
            flipX = obj.getFloatValue("FlipX");
            flipY = obj.getFloatValue("FlipY");
            degree = obj.getFloatValue("Degree");
            fillet = obj.getFloatValue("Fillet");
            regular = obj.getBoolean("isRegular");
            scaleImageHeight = obj.getFloatValue("ScaleImageHeight");
            index = obj.getIntValue("Index");
            paddingTop = obj.getFloatValue("PaddingTop");
            useTemplates = obj.getBooleanValue("IsUseTemplates");
            viewBoundsWidth = obj.getFloatValue("ViewBoundsWidth");
            previewScale = obj.getFloatValue("PreviewScale");
            bitmapWidth = obj.getFloatValue("BitmapWidth");
            bitmapHeight = obj.getFloatValue("BitmapHeight");
            topHeight = obj.getFloatValue("TopHeight");
            layoutWidth = obj.getFloatValue("LayoutWidth");
            String uri = obj.getString("IMAGE");
            if (!TextUtils.isEmpty(uri)) {
                imageUri = Uri.parse(uri);
            }
            JSONArray viewBoundsArray = obj.getJSONArray("OriginMapViewBounds");
            if (viewBoundsArray != null && viewBoundsArray.size() == 4) {
                float left = viewBoundsArray.getFloatValue(0);
                float top = viewBoundsArray.getFloatValue(1);
                float right = viewBoundsArray.getFloatValue(2);
                float bottom = viewBoundsArray.getFloatValue(3);
                this.viewBounds.set(left, top, right, bottom);
            }
            JSONArray fitArray = obj.getJSONArray("FitBounds");
            if (fitArray != null && fitArray.size() == 4) {
                float left = fitArray.getFloatValue(0);
                float top = fitArray.getFloatValue(1);
                float right = fitArray.getFloatValue(2);
                float bottom = fitArray.getFloatValue(3);
                this.fitBounds.set(left, top, right, bottom);
            }

            JSONArray clipArray = obj.getJSONArray("ClipBounds");
            if (clipArray != null && clipArray.size() == 4) {
                float left = clipArray.getFloatValue(0);
                float top = clipArray.getFloatValue(1);
                float right = clipArray.getFloatValue(2);
                float bottom = clipArray.getFloatValue(3);
                this.clipBounds.set(left, top, right, bottom);
            }
        }
        group.setListener(this);
        return group;
    }

    /**
     * Releases only tempBitmap; the displayed bitmap is left alone.
     */
    public void recycleBitmap() {
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
    }

    /**
     * Resets the same fields as resetState, then rebuilds the matrix and refreshes the host.
     */
    public void resetTransform() {
        if (drawMatrix != null) {
            scaleX = 1;
            scaleY = 1;
            degree = 0;
            flipX = 1;
            flipY = 1;
            translateX = 0;
            translateY = 0;
            flipMode = Mirror.NONE;
            updateMatrix(true);
            invalidateView();
        }
    }

    /**
     * Clears the transform only; drawMatrix keeps its old value until updateMatrix runs.
     */
    public void resetState() {
        scaleX = 1;
        scaleY = 1;
        degree = 0;
        flipX = 1;
        flipY = 1;
        translateX = 0;
        translateY = 0;
        flipMode = Mirror.NONE;
    }

    /**
     * Java's remainder keeps the sign: 450 becomes 90 and -450 becomes -90.
     */
    public void setDegree(float degree) {
        this.dirty = true;
        this.degree = degree % 360;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidateView();
    }

    /**
     * Picks the selected or normal border color from resources, which only the full constructor
     * sets.
     */
    public void setHighlighted(boolean h) {
        if (h) {
            borderColor = resources.getColor(ColorRes.cropBorderSelected);
        } else {
            borderColor = resources.getColor(ColorRes.cropBorderNormal);
        }
        invalidateView();
    }

    /**
     * Called when a pinch starts so scaleTo measures deltas from 1; the event argument is not
     * read.
     */
    public void resetScaleAnchor(MotionEvent event) {
        this.lastScaleX = 1;
        this.lastScaleY = 1;
    }

    /**
     * The detector's factor is relative to the previous callback, so multiplying by lastScaleX
     * keeps a running product. Factors 1.1 then 1.05 give 1.1 and 1.155, adding 0.1 then 0.055 to
     * scaleX.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float lastScale = lastScaleX * detector.getScaleFactor();
        scaleBy(lastScale, lastScale);
        return true;
    }

    /**
     * A pinch starts only when state is exactly 8; any other value, even one with bit 8 set,
     * refuses it.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (state == 8) {
            isScaling = true;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        isScaling = false;
    }

    /**
     * The scale detector sees every event first, and events during a pinch are consumed here.
     * Otherwise drawMatrix is saved for scaleTo. The event is claimed on a down inside the image,
     * on any down in state 8, and on single-pointer moves.
     */
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        if (isScaling) {
            return true;
        }
        savedMatrix.set(drawMatrix);
        boolean handled = false;
        final int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
                float middleX = event.getX(1);
                float middleY = event.getY(1);
                break;
            case MotionEvent.ACTION_DOWN:
                handled = containsPoint(x, y);
                if (state == 8) {
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    handled = true;
                }
                break;
        }

        return handled;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Maps the mode to sign factors that updateMatrix applies around the mapped center; -1 mirrors
     * that axis.
     */
    public void setFlipMode(Mirror flipMode) {
        this.flipMode = flipMode;
        switch (flipMode) {
            case NONE:
                this.flipX = 1;
                this.flipY = 1;
                break;
            case HORIZONTAL:
                this.flipX = -1;
                this.flipY = 1;
                break;
            case VERTICAL:
                this.flipX = 1;
                this.flipY = -1;
                break;
            case BOTH:
                this.flipX = -1;
                this.flipY = -1;
                break;
        }
        updateMatrix(true);
    }

    /**
     * Works in deltas from lastScale, so a running product is added only once. Clamping sets both
     * axes to the same bound: 2.9 plus 0.2 gives 3.1, then both become 3. updateMatrix then
     * rebuilds drawMatrix and fitBounds from the clamped values.
     */
    public void scaleTo(float scaleX, float scaleY) {
        final float deltaX = scaleX - lastScaleX;
        final float deltaY = scaleY - lastScaleY;
        this.scaleX += deltaX;
        this.scaleY += deltaY;
        drawMatrix.set(savedMatrix);
        drawMatrix.mapRect(fitBounds, bitmapBounds);
        drawMatrix.postScale(scaleX, scaleY, fitBounds.centerX(), fitBounds.centerY());
        drawMatrix.mapRect(fitBounds, bitmapBounds);
        lastScaleX = scaleX;
        lastScaleY = scaleY;
        dirty = true;
        if (this.scaleX < minScale) {
            this.scaleX = this.scaleY = minScale;
        }
        if (this.scaleX > maxScale) {
            this.scaleX = this.scaleY = maxScale;
        }
        updateMatrix(true);
    }

    /**
     * Writes IMAGE, then whatever the image's edit history serializes into the same object, then
     * Params with the keys fromJson reads. imageUri and host must be set.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        EditHistory history = host.getOwner().getEditor().loadItem(imageUri);
        if (history != null) {
            history.serialize(writer);
        }
        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX");
        writer.value(translateX);
        writer.name("TranslateY");
        writer.value(translateY);
        writer.name("ScaleX");
        writer.value(scaleX);
        writer.name("ScaleY");
        writer.value(scaleY);
        writer.name("FlipX");
        writer.value(flipX);
        writer.name("FlipY");
        writer.value(flipY);
        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);
        writer.name("isRegular");
        writer.value(regular);
        writer.name("ScaleImageHeight");
        writer.value(scaleImageHeight);
        writer.name("Index");
        writer.value(index);
        writer.name("PaddingTop");
        writer.value(paddingTop);
        writer.name("IsUseTemplates");
        writer.value(useTemplates);
        writer.name("ViewBoundsWidth");
        writer.value(viewBoundsWidth);
        writer.name("PreviewScale");
        writer.value(previewScale);
        writer.name("BitmapWidth");
        writer.value(bitmapWidth);
        writer.name("BitmapHeight");
        writer.value(bitmapHeight);
        writer.name("TopHeight");
        writer.value(topHeight);
        writer.name("LayoutWidth");
        writer.value(layoutWidth);
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(viewBounds.left);
        writer.value(viewBounds.top);
        writer.value(viewBounds.right);
        writer.value(viewBounds.bottom);
        writer.endArray();
        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left);
        writer.value(fitBounds.top);
        writer.value(fitBounds.right);
        writer.value(fitBounds.bottom);
        writer.endArray();

        writer.name("ClipBounds");
        writer.beginArray();
        writer.value(clipBounds.left);
        writer.value(clipBounds.top);
        writer.value(clipBounds.right);
        writer.value(clipBounds.bottom);
        writer.endArray();
        writer.endObject();
        writer.endObject();
    }

    @Override
    public void onStartProgress(int value) {

    }

    @Override
    public void onProgress(int value) {

    }

    /**
     * Only the final progress value is kept, as the fillet.
     */
    @Override
    public void onStopProgress(int value) {
        this.fillet = value;
        invalidateView();
    }

    /**
     * The shape is replaced only when none is set or the id differs. Relayout into viewBounds,
     * without scaling, happens only when the host reports dirty.
     */
    public void setClipShape(ClipShape clipShape) {
        if (this.clipShape == null || this.clipShape.getId() != clipShape.getId()) {
            this.clipShape = clipShape;
            this.clipShape.setListener(this);
            if (host != null && host.isDirty()) {
                this.clipShape.layout(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom, null);
                clipBounds.set(clipShape.getBounds());
                if (bitmap != null) {
                    updateMatrix(true);
                }
            }
        }
    }

    public boolean isUseTemplates() {
        return useTemplates;
    }

    public void setUseTemplates(boolean useTemplates) {
        this.useTemplates = useTemplates;
    }

    @Override
    public void onError() {
    }

    /**
     * Border width and corner radius are converted from dp. The color string goes through
     * Color.parseColor, which throws IllegalArgumentException for unknown text. Without a style,
     * stroke paint or host, border and rounding are off.
     */
    public void setOverlayStyle(SplicingImage styleInfo) {
        this.styleInfo = styleInfo;
        if (strokePaint != null && styleInfo != null && host != null) {
            hasStroke = styleInfo.isShowBorder();
            if (hasStroke) {
                String strokeColor = styleInfo.getImageBorderColor();
                strokeWidth = EditorUtils.dpToPx(host.getContext(), styleInfo.getImageBorderSize());
                cornerRadius = EditorUtils.dpToPx(host.getContext(), styleInfo.getImageBorderRoundSize());
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(Color.parseColor(strokeColor));
            } else {
                cornerRadius = 0;
            }
        } else {
            hasStroke = false;
            cornerRadius = 0;
        }
    }

    public SplicingImage getOverlayStyle() {
        return styleInfo;
    }

    /**
     * Reads the other view's uri and source before either is overwritten, then swaps both ways.
     * Each side reloads fully only if its pendingLoad is set, and onResult ignores a null source.
     * Always returns true.
     */
    public boolean swapSourceWith(CropImageView changedImageView) {
        final Uri uri = changedImageView.getImageUri();
        final HistoryItem history = changedImageView.imageSource;
        changedImageView.setImageUri(imageUri);
        changedImageView.onResult(this.imageSource);
        setImageUri(uri);
        onResult(history);
        return true;
    }

    @Override
    public RectF getBounds() {
        return clipBounds;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public float getScaleImageHeight() {
        return scaleImageHeight;
    }

    public float getTopHeight() {
        return topHeight;
    }

    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    public float getViewBoundsWidth() {
        return viewBoundsWidth;
    }

    public float getRotate() {
        return degree;
    }

    public float getBitmapHeight() {
        return bitmapHeight;
    }

    public HistoryItem getImageSource() {
        return imageSource;
    }

    @Override
    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public float getBitmapWidth() {
        return bitmapWidth;
    }

    /**
     * Same as scaleTo: the arguments are running scale products, not increments.
     */
    public void scaleBy(float scaleX, float scaleY) {
        scaleTo(scaleX, scaleY);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Mirror getFlipMode() {
        return flipMode;
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    public void setFrameBounds(RectF frameBounds) {
        this.frameBounds = frameBounds;
    }

    public void setLayoutWidth(float layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setHasStroke(boolean hasStroke) {
        this.hasStroke = hasStroke;
    }

    public void onLayoutChanged(boolean changed, float left, float top, float right, float bottom, Matrix transform, boolean needsFit) {

    }
}
