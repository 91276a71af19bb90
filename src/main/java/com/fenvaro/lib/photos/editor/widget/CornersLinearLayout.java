/*
 * Layout that clips everything its children draw to a rounded rectangle lying inside its padding,
 * using the radius given to setRound.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Description:
 * <p>
 * 该布局可按自定义圆角半径对四个角进行裁剪
 * <p>
 */
public class CornersLinearLayout extends RelativeLayout {

    private float round = 20.0f;
    private Path path = new Path();

    public CornersLinearLayout(Context context) {
        this(context, null);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornersLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRound(float round) {
        this.round = round;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A radius of zero or less skips clipping entirely. The clip is set before the children
        // draw, so all they paint is cut to the rounded shape. A new radius takes effect on the
        // next draw pass.
        if (round > 0) {
            path.reset();
            RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            path.addRoundRect(rectF, round, round, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
