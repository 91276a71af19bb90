/*
 * Overlay view that hosts a CropView and passes its callbacks on to a SelectionCallback. It keeps
 * two rectangles: cropRect, the image bounds given through onBoundsSet, and viewRect, this view's
 * own size from onLayout. updateMatrices derives a translation that centers the first in the
 * second for drawing, plus its inverse for touch input. onEnabledChanged and onCropReset switch
 * the showing flag, which gates both drawing and touch handling, and show or hide the view. Crop
 * parameters from the preview, update and apply callbacks are stored so the getters can report
 * mirror and straighten values.
 */
package com.fenvaro.lib.photos.editor.widget;

import app.editor.listener.CropCallback;
import app.editor.listener.SelectionCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.editor.crop.CropParameter;
import app.editor.crop.Mirror;

import app.collage.AspectRatio;
import app.crop2.CropView;

import app.editor.view.BoundsListener;

public class CropControllerView extends View implements BoundsListener, CropCallback {
    private SelectionCallback cropParamsChangeListener;
    private CropView cropper;

    private RectF cropRect;
    private CropParameter cropParameter;
    private RectF viewRect;
    private boolean showing;
    private AspectRatio cropRatio;

    private Matrix drawMatrix;
    private Matrix touchMatrix;
    private PaintFlagsDrawFilter drawFilter;
    private int saveImageSize;
    private boolean cropState;
    private boolean showAll;
    /**
     * Holds the crop rectangle from the last apply. setLastCropRect replaces it with the caller's
     * object, and onCropApplied then writes into that object.
     */
    private RectF lastCropRect;

    public CropControllerView(final Context context) {
        this(context, null);
    }

    public CropControllerView(final Context context,
                              final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropControllerView(final Context context,
                              final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        showing = false;
        viewRect = new RectF(CropView.DEFAULT_BOUNDS);
        cropRect = new RectF(CropView.DEFAULT_BOUNDS);

        cropRatio = AspectRatio.Free;

        drawMatrix = new Matrix();
        touchMatrix = new Matrix();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);
        cropState = false;
        showAll = true;
        lastCropRect = new RectF(CropView.DEFAULT_BOUNDS);
        cropper = new CropView(getContext(), cropRect);
        setVisibility(VISIBLE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Both matrices are rebuilt from scratch on every bounds or layout change. Example: a
     * 1080x1920 view (center 540,960) and image bounds 0,0,800,600 (center 400,300) give dx=140
     * and dy=660. The cropper then draws shifted by that amount, and a touch at 540,960 maps back
     * to 400,300.
     */
    private void updateMatrices() {
        drawMatrix.reset();
        touchMatrix.reset();

        final float dx = viewRect.centerX() - cropRect.centerX();
        final float dy = viewRect.centerY() - cropRect.centerY();
        drawMatrix.postTranslate(dx, dy);
        touchMatrix.postTranslate(-dx, -dy);
    }

    @Override
    public void onBoundsSet(final float left,
                            final float top,
                            final float right,
                            final float bottom) {
        cropRect.set(left, top, right, bottom);
        cropper.setImageBounds(cropRect);
        // Recomputed after cropRect changes, because the offset depends on its center.
        updateMatrices();
        invalidate();
    }

    @Override
    public void onCropUpdated(CropParameter cropParameter) {
        // The parameter is stored only when a listener is set, unlike in onCropPreview, which
        // stores it either way.
        if (cropParamsChangeListener != null) {
            cropParamsChangeListener.onCropSelected(cropParameter);
            this.cropParameter = cropParameter;
        }
    }

    @Override
    public void onCropPreview(CropParameter cropParameter) {
        // Fills the parameter with the image bounds and the cropper's current rectangle before the
        // listener sees it.
        cropParameter.setViewAndCrop(cropRect, cropper.getCropRect());
        if (null != cropParamsChangeListener) {
            cropParamsChangeListener.onCropSelected(cropParameter);
        }

        this.cropParameter = cropParameter;
    }

    @Override
    public void onCropReset() {
        // Clearing showing stops onDraw and onTouchEvent from reaching the cropper until
        // onEnabledChanged runs again.
        showing = false;
        if (cropParamsChangeListener != null) {
            cropParamsChangeListener.onCropEnabled(false);
        }
        setVisibility(GONE);
    }

    @Override
    public void onCropApplied(CropParameter cropParameter) {
        // With no listener nothing happens, and lastCropRect is not updated. With one, the
        // listener gets onCropStarted first, then onCropUpdated with the image bounds, the applied
        // crop rectangle and the parameter.
        if (cropParamsChangeListener != null) {
            cropParameter.setViewAndCrop(cropRect, cropper.getCropRect());
            if (cropParamsChangeListener != null) {
                cropParamsChangeListener.onCropStarted(cropParameter);
            }
            this.cropParameter = cropParameter;
            RectF cropRectF = cropper.getCropRect();
            if (lastCropRect != null) {
                lastCropRect.set(cropRectF);
            }
            cropParamsChangeListener.onCropUpdated(cropRect, cropRectF, cropParameter, false, true);
        }

    }

    @Override
    public void onAspectRatioChanged(final AspectRatio aspectRatio) {
        if (cropper != null) {
            cropRatio = aspectRatio;
            // Choosing Free sets showAll back to true; other ratios leave it as it is.
            if (aspectRatio == AspectRatio.Free) {
                showAll = true;
            }
            cropper.setRatio(aspectRatio);
            Log.e("CropControllerView", "showCrop onCropRatioChanged=" + aspectRatio);
            invalidate();
        }
    }

    @Override
    public void onEnabledChanged(boolean fitImageWindow) {
        if (cropper != null) {
            // Passes the stored output size again, so a size set earlier reaches the cropper when
            // cropping starts.
            cropper.setOutputSize(saveImageSize);
        }
        if (cropper != null) {
            // With the Free ratio the cropper is given false for first layout; fixed ratios follow
            // the caller's flag.
            if (cropRatio == AspectRatio.Free) {
                cropper.setFirstLayout(false);
            } else {
                cropper.setFirstLayout(fitImageWindow);
            }
        }
        showing = true;
        if (cropParamsChangeListener != null) {
            cropParamsChangeListener.onCropEnabled(true);
        }
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (showing && cropper != null) {
            canvas.setDrawFilter(drawFilter);
            final int prevSaveCount = canvas.getSaveCount();
            {
                // setMatrix replaces the canvas matrix rather than concatenating, so the cropper
                // draws with only the centering translation. Passing null afterwards resets it to
                // identity before the save count is restored.
                canvas.setMatrix(drawMatrix);
                cropper.onDraw(canvas);

                canvas.setMatrix(null);
            }
            canvas.restoreToCount(prevSaveCount);
        }
    }

    @Override
    protected void onLayout(final boolean changed,
                            final int left,
                            final int top,
                            final int right,
                            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // viewRect is in this view's local coordinates, so it starts at 0,0 and spans the view's
        // width and height.
        viewRect.set(0, 0, right - left, bottom - top);
        if (cropper != null) {
            cropper.setOuterRect(viewRect);
        }
        updateMatrices();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (showing && cropper != null) {
            // transform changes the event in place, converting view coordinates into the cropper's
            // space with the inverse of the draw offset.
            event.transform(touchMatrix);
            // The cropper's return value is stored in cropState. When it handled the event,
            // showAll is cleared and the view redraws. While showing, every event is consumed,
            // handled or not.
            if (cropState = cropper.onTouchEvent(event)) {
                showAll = false;
                invalidate();
            }
            return true;
        } else {
            return false;
        }
    }

    public CropParameter getCropParameter() {
        return cropParameter;
    }

    /**
     * These defaults apply until a crop callback has delivered a parameter: no mirroring, and zero
     * straighten.
     */
    public Mirror getMirror() {
        if (cropParameter != null) {
            return cropParameter.getMirror();
        } else {
            return Mirror.NONE;
        }
    }

    public AspectRatio getCropRatio() {
        return cropRatio;
    }

    public float getStrength() {
        if (cropParameter != null) {
            return cropParameter.getStraighten();
        } else {
            return 0f;
        }
    }


    @Override
    public void setCropState(boolean cropState) {
        this.cropState = cropState;
    }

    /**
     * A null rect re-applies the cropper's current rectangle, and this still triggers a redraw.
     */
    public void setCropRect(RectF rect) {
        if (cropper != null) {
            if (rect == null) {
                rect = cropper.getCropRect();
            }
            cropper.setCropRect(rect);
            invalidate();
        }
    }

    @Override
    public void onRectChanged(RectF rect, boolean changed) {
        setCropRect(rect);
    }

    public void setDrawCoverJust(boolean gl) {
        if (cropper != null) {
            cropper.setGridShown(gl);
        }
    }

    public void setFirstInit(boolean isInit) {
        if (cropper != null) {
            cropper.setCropChanged(isInit);
        }
    }

    /**
     * The argument is not read; this always calls setFirstInit(false).
     */
    public void setFirstSate(boolean isFirstState) {
        setFirstInit(false);
    }

    public void setLastCropRect(RectF lastCropRect) {
        this.lastCropRect = lastCropRect;
    }

    public void setOnCropParamsChangeListener(SelectionCallback onCropParamsChangeListener) {
        this.cropParamsChangeListener = onCropParamsChangeListener;
    }

    public void setSaveImageSize(int saveImageSize) {
        this.saveImageSize = saveImageSize;
        if (cropper != null) {
            cropper.setOutputSize(saveImageSize);
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public RectF getLastCropRect() {
        return lastCropRect;
    }

    public RectF getCropRectF() {
        if (cropper != null) {
            return cropper.getCropRect();
        }
        return null;
    }


}
