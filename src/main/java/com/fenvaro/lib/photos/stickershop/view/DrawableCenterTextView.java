/*
 * Text view that centres its leading compound drawable together with the text by shifting the
 * canvas before the normal text-view drawing. The constructor reads the layout direction once from
 * the configuration locale. For RTL it uses the right drawable (index 2), and otherwise the left
 * one (index 0).
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.TextUtilsCompat;

public class DrawableCenterTextView extends AppCompatTextView {

    boolean isRtl;

    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context.getResources() != null && context.getResources().getConfiguration() != null) {
            isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getCompoundDrawables()[isRtl ? 2 : 0];
        if (drawable != null) {
            //获取Drawable宽度
            int drawableWidth = drawable.getIntrinsicWidth();
            //获取文本宽度
            float bodyWidth = getPaint().measureText(getText().toString());
            Rect textRect = new Rect();
            getPaint().getTextBounds(getText().toString(), 0,
                    getText().toString().length(), textRect);
            // The content width is the measured text plus the drawable's intrinsic width plus the
            // compound padding; 120 px of text, a 24 px icon and 8 px of padding give 152.
            float textWidth = bodyWidth + drawableWidth + getCompoundDrawablePadding();
            canvas.save();
            // In LTR the shift applies only when the view is wider than the content and moves it
            // right by half the spare space, so a 300 px view shifts by (300 − 152) / 2 = 74; in
            // RTL the translation is always applied and is negative when there is spare space,
            // moving the content left.
            if (isRtl) {
                canvas.translate((textWidth - getWidth()) / 2, 0);
            } else if (getWidth() > textWidth) {
                canvas.translate((getWidth() - textWidth) / 2, 0);
            }
        }
        // When the chosen side has no drawable, the text is drawn without any shift.
        super.onDraw(canvas);
    }
}
