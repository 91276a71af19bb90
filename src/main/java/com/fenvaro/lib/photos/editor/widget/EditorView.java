/*
 * Sizes and hosts an editing surface whose drawing and touch handling are handed to a StickerView.
 * Each measure pass takes padding off the offered space and picks a width and height for the
 * current edit tool: a fixed 2:3 frame, the crop ratio, or the aspect of the crop or original
 * rectangle. onLayout then passes that size and the rectangles to the StickerView and, in
 * landscape, to the bounds listener. Size inputs such as onBordersChanged, onLayerSelected,
 * setRadio, setExchangeMode and setFixedSize store their value and call requestLayout, so the
 * change lands on the next measure and layout pass. While scaling is set, border changes, ratio
 * choices, editor measuring and layout are skipped.
 */
package com.fenvaro.lib.photos.editor.widget;

import static app.crop2.CropView.DEFAULT_BOUNDS;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.util.Pair;

import app.collage.AspectRatio;
import app.collage.ImageSaver;
import app.editor.listener.OnLayerSelected;
import app.collage.StickerView;
import app.editor.listener.EditorHost;
import app.collage.ViewCallback;
import app.editor.view.BoundsListener;
import app.editor.view.DimenRes;

public final class EditorView extends View implements OnLayerSelected, ViewCallback {

    private BoundsListener layerOverEditor;
    private StickerView editor;
    private AspectRatio ratio;
    private boolean initialized;
    private boolean singleMode;
    private boolean canScale;
    private float zoom;
    /**
     * While true, onBordersChanged, onLayerSelected, the editor part of onMeasure and onLayout
     * return early, so the frame keeps its current size.
     */
    private boolean scaling;
    /**
     * Set by setFixedSize; only the Cutout branch of computeEditorSize keeps the given size, and
     * nothing in this class clears it.
     */
    private boolean fixedSize;
    private boolean exchangeMode;
    private int screenHeight;
    private VelocityTracker velocityTracker;

    public EditorView(Context context) {
        this(context, null);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        originalRect = new RectF(DEFAULT_BOUNDS);
        cropRect = new RectF(DEFAULT_BOUNDS);
        editorRect = new RectF(DEFAULT_BOUNDS);
        singleMode = false;
        canScale = true;
        zoom = 1.0f;
        scaling = false;
        fixedSize = false;
        exchangeMode = false;
        screenHeight = 0;

        // Up to Android N the view starts on a software layer; setTypeOfEditor and updateLayerType
        // can replace it later.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Subtracted from both sides of each dimension in measureEditor.
        padding = getResources().getDimensionPixelSize(DimenRes.editorPadding);
        velocityTracker = VelocityTracker.obtain();
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public float getCropRadio() {
        return cropRadio;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    public void requestRedraw() {
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private int maxBitmapHeight;
    private int maxBitmapWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            // Canvas limits are recorded on every draw, so getMaxHeight and getMaxWidth return 0
            // until the view has drawn once.
            maxBitmapHeight = canvas.getMaximumBitmapHeight();
            maxBitmapWidth = canvas.getMaximumBitmapWidth();
        }

        if (editor != null) {
            // All content comes from the editor; with no editor set, nothing is drawn.
            editor.onDrawStickers(canvas);
        }
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }


    private RectF originalRect;// 对应裁剪模式的原图
    private RectF cropRect;// 裁剪的范围，对应裁剪模式的裁剪区域
    private RectF editorRect;// 编辑器的宽和高

    private EditorHost.EditTool editorType;

    private int padding = 5;
    private int editorWidth;
    private int editorHeight;

    private float cropRatioBase = 0.0f;

    /**
     * Width divided by height of the editor frame. setRadio sets it, Poster and Splicing turn 0
     * into 1, and the general branch of computeEditorSize overwrites it with the rectangle aspect.
     */
    private float cropRadio = 0.0f;
    private boolean wBalanceMode = false;
    private boolean portrait = false;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            event.getAction();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Turns the measure specs into the space available for the frame, then lets computeEditorSize
     * fit the frame into it.
     */
    private void measureEditor(int widthMeasureSpec, int heightMeasureSpec) {
        int recWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 裁剪比例宽度
        int editorWidthTemp = recWidth - (padding * 2);

        int recHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 裁剪比例高度
        int editorHeightTemp = recHeight - (padding * 2);

        // A height of zero or less, as a spec with no size gives, falls back to screenHeight when
        // it was set, otherwise to the available width.
        if (editorHeightTemp <= 0) {
            if (screenHeight > 0) {
                editorHeightTemp = screenHeight;
            } else {
                editorHeightTemp = editorWidthTemp;
            }
        }

        float otherRatio;
        // In portrait the crop rectangle sets the aspect; otherwise the original image rectangle
        // does.
        if (portrait) {
            otherRatio = cropRect.width() / cropRect.height();
        } else {
            otherRatio = originalRect.width() / originalRect.height();
        }
        computeEditorSize(editorWidthTemp, editorHeightTemp, otherRatio);
    }

    /**
     * The first matching tool branch returns. Free with a ratio already chosen, and every tool not
     * named here, reach the general branch at the end, which fits the frame to otherRatio.
     */
    private void computeEditorSize(int editorWidthTemp, int editorHeightTemp, float otherRatio) {
        if (editorType == EditorHost.EditTool.Free && ratio == null) {
            // Free uses a 2:3 frame until a ratio is chosen in its size panel. For example, a width
            // of 600 gives a height of 900; if only 800 fits, the height is 800 and the width becomes 533.
            cropRadio = 2 / 3f;
            if (editorWidthTemp <= editorHeightTemp) {
                editorWidth = editorWidthTemp;
                int curEditorHeight = (int) (editorWidthTemp * 3 / 2f);
                editorHeight = curEditorHeight;
                if (editorHeight > editorHeightTemp) {
                    editorHeight = editorHeightTemp;
                    int curEditorWidth = (int) (editorHeightTemp * (2 / 3f));
                    editorWidth = curEditorWidth;
                }
            } else {
                editorHeight = editorHeightTemp;
                int curEditorWidth = (int) (editorHeightTemp * (2 / 3f));
                editorWidth = curEditorWidth;
                if (editorWidth >= editorWidthTemp) {
                    editorWidth = editorWidthTemp;
                    editorHeight = (int) (editorWidthTemp * (2 / 3f));
                }
            }
            return;
        }

        // Example: space 1000x1600 and ratio 0.5 give width 1000 and height 2000; that is at least
        // 1600, so the height becomes 1600 and the width 800.
        if (editorType == EditorHost.EditTool.Poster) {
            if (cropRadio == 0) {
                cropRadio = 1;
            }
            if (editorWidthTemp < editorHeightTemp) {
                editorWidth = editorWidthTemp;
                int curEditorHeight = (int) (editorWidthTemp / cropRadio);
                editorHeight = curEditorHeight;
                if (editorHeight >= editorHeightTemp) {
                    editorHeight = editorHeightTemp;
                    int curEditorWidth = (int) (editorHeightTemp * cropRadio);
                    editorWidth = curEditorWidth;
                }
            } else {
                // On a wide area the height fills the area and the width is derived from the
                // ratio.
                editorHeight = editorHeightTemp;
                int curEditorWidth = (int) (editorHeightTemp * cropRadio);
                editorWidth = curEditorWidth;
                if (editorWidth >= editorWidthTemp) {
                    editorWidth = editorWidthTemp;
                    editorHeight = (int) (editorWidthTemp / cropRadio);
                }
            }
            return;
        }

        // The width always fills the space, and the height follows the ratio even past the
        // available height unless exchangeMode is on. Example: width 1000 and ratio 0.5 give
        // height 2000; in exchangeMode with 1500 available, the result is 750x1500.
        if (editorType == EditorHost.EditTool.Splicing) {
            if (cropRadio == 0) {
                cropRadio = 1;
            }
            editorWidth = editorWidthTemp;
            int curEditorHeight = (int) (editorWidthTemp / cropRadio);
            editorHeight = curEditorHeight;
            if (exchangeMode) {
                if (editorHeight >= editorHeightTemp) {
                    editorHeight = editorHeightTemp;
                    int curEditorWidth = (int) (editorHeightTemp * cropRadio);
                    editorWidth = curEditorWidth;
                }
            }
            return;
        }

        if (editorType == EditorHost.EditTool.Cutout) {

            // With fixedSize, the sizes from setFixedSize are left as they are. Otherwise the
            // frame is fitted as in the general branch, and while cropRadio is still 0 the last
            // case yields width 0.
            if (!fixedSize) {
                if (cropRadio > 1.0f) {
                    editorWidth = editorWidthTemp;
                    int curEditorHeight = (int) (editorWidthTemp / cropRadio);
                    editorHeight = curEditorHeight;
                    if (editorHeight > editorHeightTemp) {
                        editorHeight = editorHeightTemp;
                        int curEditorWidth = (int) (editorHeightTemp * cropRadio);
                        editorWidth = curEditorWidth;
                    }
                } else if (cropRadio == 1.0f) {
                    if (editorWidthTemp >= editorHeightTemp) {
                        editorWidth = editorHeightTemp;
                        editorHeight = editorHeightTemp;
                    } else {
                        editorWidth = editorWidthTemp;
                        editorHeight = editorWidthTemp;
                    }
                } else {
                    editorHeight = editorHeightTemp;
                    int curEditorWidth = (int) (editorHeightTemp * cropRadio);
                    editorWidth = curEditorWidth;
                    if (editorWidth > editorWidthTemp) {
                        editorWidth = editorWidthTemp;
                        int curEditorHeight = (int) (editorWidthTemp * 1 / cropRadio);
                        editorHeight = curEditorHeight;
                    }
                }
            }


            return;
        }

        // The rectangle aspect also becomes cropRadio. Example: space 1000x1400 and a 4000x3000
        // image give ratio 1.33, so the width is 1000 and the height 750.
        if (otherRatio != .0f) {
            cropRadio = otherRatio;
            if (otherRatio > 1.0f) {
                editorWidth = editorWidthTemp;
                int curEditorHeight = (int) (editorWidthTemp / otherRatio);
                editorHeight = curEditorHeight;
                if (editorHeight > editorHeightTemp) {
                    editorHeight = editorHeightTemp;
                    int curEditorWidth = (int) (editorHeightTemp * otherRatio);
                    editorWidth = curEditorWidth;
                }
            } else if (otherRatio == 1.0f) {
                if (editorWidthTemp >= editorHeightTemp) {
                    editorWidth = editorHeightTemp;
                    editorHeight = editorHeightTemp;
                } else {
                    editorWidth = editorWidthTemp;
                    editorHeight = editorWidthTemp;
                }
            } else {
                editorHeight = editorHeightTemp;
                int curEditorWidth = (int) ((editorHeightTemp) * otherRatio);
                editorWidth = curEditorWidth;
                if (editorWidth > editorWidthTemp) {
                    editorWidth = editorWidthTemp;
                    int curEditorHeight = (int) ((editorWidthTemp) * 1 / otherRatio);
                    editorHeight = curEditorHeight;
                }
            }
        } else {
            // With no aspect known, the frame takes the whole available space.
            editorWidth = editorWidthTemp;
            editorHeight = editorHeightTemp;
        }
    }

    public int getMaxHeight() {
        return maxBitmapHeight;
    }

    public int getMaxWidth() {
        return maxBitmapWidth;
    }

    /**
     * 宽高全部变更
     */
    @Override
    public void onBordersChanged(final RectF origRect, final RectF currRect, final boolean portrait) {
        if (scaling) return;
        // RectF.set copies the values, so the caller may reuse its rectangles afterwards.
        originalRect.set(origRect);
        cropRect.set(currRect);
        this.portrait = portrait;
        requestLayout();
    }

    public void useSoftwareLayer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void updateLayerType(boolean softwareLayer) {
        // Below Android P a software layer may be requested; otherwise Android N and below get a
        // hardware layer and later versions no layer.
        if (softwareLayer && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Only the Cutout tool keeps these sizes at measure time; the other tools recompute them.
     */
    public void setFixedSize(final int width, final int height) {
        fixedSize = true;
        editorWidth = width;
        editorHeight = height;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (scaling) return;
        if (!initialized) {
            initialized = true;
        }

        // The frame always starts at the view origin, so the layout position arguments are not
        // used.
        editorRect.set(0, 0, editorWidth, editorHeight);
        if (editor != null) {
            editor.layoutBorders(editorRect, originalRect, cropRect, portrait);
        }

        // The bounds listener hears only landscape layouts.
        if (!portrait) {
            if (layerOverEditor != null)
                layerOverEditor.onBoundsSet(0, 0, editorWidth, editorHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While scaling, the size set by the base measurement stands and the editor sizes stay
        // untouched.
        if (scaling) return;
        measureEditor(widthMeasureSpec, heightMeasureSpec);
        // The view takes exactly the frame size; the padding is not added back.
        setMeasuredDimension(editorWidth, editorHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editor != null) {
            // singleMode is true only for the Single tool. With no editor the method returns
            // false, so the gesture is not consumed here.
            return editor.handleTouch(event, singleMode, canScale);
        }
        return false;
    }

    @Override
    public Bitmap getFinalBitmap() {
        return null;
    }

    public int getEditorHeight() {
        return editorHeight;
    }

    public void setEditor(StickerView editor) {
        // An editor set after the first layout is sized at once from the current view size,
        // because it has missed the layout calls made so far.
        if (initialized && editor != null)
            editor.onLayoutChanged(true, 0, 0, getWidth(), getHeight(), portrait);
        this.editor = editor;
    }

    public int getEditorWidth() {
        return editorWidth;
    }

    @Override
    public void onStickerChanged() {

    }

    public void setExchangeMode(boolean exchangeMode) {
        this.exchangeMode = exchangeMode;
        requestLayout();
    }

    public void setLayerOverEditor(BoundsListener layerOverEditor) {
        // Same catch-up as setEditor: a late listener gets the current view bounds straight away.
        if (initialized && layerOverEditor != null)
            layerOverEditor.onBoundsSet(0, 0, getWidth(), getHeight());
        this.layerOverEditor = layerOverEditor;
    }

    public AspectRatio getRatio() {
        return ratio;
    }

    /**
     * Used by Poster, Splicing and Cutout; the general branch replaces it with the rectangle
     * aspect at the next measure.
     */
    public void setRadio(float radio) {
        this.cropRadio = radio;
        requestLayout();
    }

    /**
     * No layout is requested, so the new tool shapes the frame only on the next measure pass.
     */
    public void setTypeOfEditor(EditorHost.EditTool type) {
        editorType = type;
        if (type == EditorHost.EditTool.Single) {
            singleMode = true;
        } else {
            singleMode = false;
        }

        if (type == EditorHost.EditTool.Splicing) {
            // For Splicing on Android N and below, this removes the software layer set in the
            // constructor.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public void setWBalanceMode(boolean wBalanceMode) {
        // The flag reaches only the editor already set; setEditor does not pass it on to an editor
        // added later.
        this.wBalanceMode = wBalanceMode;
        if (editor != null) {
            editor.setEditMode(wBalanceMode);
            editor.notifyChanged();
        }
    }

    @Override
    public void onLayerSelected(int currentItem, AspectRatio ratio) {
        if (scaling) return;
        // Once a ratio is stored, Free stops using its 2:3 default and takes the general branch
        // with this rectangle's aspect.
        this.ratio = ratio;
        final Pair<Integer, Integer> pair = ImageSaver.PhotoSize.P1024.convert(ratio);
        int width = pair.first;
        int height = pair.second;
        RectF defaultRect = new RectF(0, 0, width, height);
        // Both rectangles are the same converted size in landscape, so after relayout the bounds
        // listener is told the new frame.
        onBordersChanged(defaultRect, defaultRect, false);
    }

    public void setScreenHeight(int screenHeight) {
        // Used by measureEditor only when the measured height leaves no room.
        this.screenHeight = screenHeight;
    }
}
