/*
 * Cut view fixed in operate mode 2 with draw mode on, acting as its own cutout listener. Saved and
 * exported results both go to the ShapeViewListener together with the last restored ShapeState. An
 * edit-mode change is reported to that listener as the process finishing.
 */
package com.fenvaro.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import app.shape.ShapeState;

/**
 * The shape cut: a cutout view held in shape mode (2). The chosen shape is placed over the picture,
 * and saveShape cuts the picture with it and hands the result to the ShapeViewListener.
 */
public class ShapeView extends CutoutView2 implements DetailView.DetailPreviewListener {
    private ShapeViewListener shapeListener;
    private ShapeState shapeState;

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOperateMode(2);
        setDrawMode(true);
        setCutoutViewListener(this);
    }

    public void restoreShapeState(ShapeState state) {
        // Stored only to be handed back with the result; the listener gets null if nothing was
        // restored.
        this.shapeState = state;
    }

    public void saveShape() {
        // The result comes back through this view's own onImageSaved or onImageExported.
        startCutout(true);
    }

    public void setShapeViewListener(ShapeViewListener listener) {
        this.shapeListener = listener;
    }

    @Override
    public void onImageSaved(Bitmap bitmap, String uri) {
        // With no listener set, the result is dropped.
        if (shapeListener != null) {
            shapeListener.onCutoutResult(bitmap, uri, shapeState);
        }
    }

    @Override
    public void onImageExported(Bitmap bitmap, String uri) {
        // Exported results take the same path as saved ones.
        onImageSaved(bitmap, uri);
    }

    @Override
    public void onEditModeChanged(boolean bgMode) {
        // bgMode is ignored, so any mode change is reported as finished.
        if (shapeListener != null) {
            shapeListener.onProcessFinished();
        }
    }

    public interface ShapeViewListener {
        void onCutoutResult(Bitmap bitmap, String maskPath, ShapeState shapeState);

        void onProcessFinished();
    }
}
