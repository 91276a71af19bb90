package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenvaro.cutout.model.CutoutParameter;
import com.fenvaro.cutout.view.CutoutView2;

/**
 * The editor's mask-painting view: the cutout view's lasso, eraser, shape and repair records, with
 * a soft mask edge gradientWidth pixels wide and the shape list's positions kept in the parameter.
 */
public class EditorCutoutView extends CutoutView2 {
    private int gradientWidth = 0;
    private int shapePosition = 0;
    private int shapeTitlePosition = 0;

    public EditorCutoutView(Context context) {
        this(context, null);
    }

    public EditorCutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorCutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPaintSize(float size) {
        setPaintSize((int) size);
    }

    public void setGradientWidth(int width) {
        this.gradientWidth = width;
    }

    public void setShapePosition(int position) {
        this.shapePosition = position;
    }

    public void setShapeTitlePosition(int position) {
        this.shapeTitlePosition = position;
    }

    /** offsetX holds the shape position and offsetY the shape title position, as CutoutFragment reads them. */
    @Override
    public CutoutParameter buildCutoutParameter(String maskPath, String name, boolean autoDetect, boolean showGuide) {
        CutoutParameter parameter = super.buildCutoutParameter(maskPath, name, autoDetect, showGuide);
        parameter.setOffsetX(shapePosition);
        parameter.setOffsetY(shapeTitlePosition);
        return parameter;
    }

    /** With a gradient width the mask's edge fades out over that many pixels. */
    @Override
    public Bitmap buildMask() {
        Bitmap mask = super.buildMask();
        if (gradientWidth <= 0) {
            return mask;
        }
        Bitmap soft = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(gradientWidth, BlurMaskFilter.Blur.NORMAL));
        new Canvas(soft).drawBitmap(mask.extractAlpha(), 0, 0, paint);
        return soft;
    }

    /** Lets go of the picture and the listener when the panel closes. */
    public void release() {
        setCutoutViewListener(null);
        bitmap = null;
    }
}
