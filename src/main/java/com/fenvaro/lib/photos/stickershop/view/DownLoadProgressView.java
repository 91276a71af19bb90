/*
 * Text view that paints a left-to-right progress bar behind its text: setProgress sizes a
 * rectangle to the current width × progress / 100, and onDraw draws it before the text.
 */
package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.ids.StickerColors;

public class DownLoadProgressView extends AppCompatTextView {

    private RectF progressRect;
    private Paint paint;
    public DownLoadProgressView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until the first setProgress call creates the paint and rectangle;
        // drawing before super.onDraw keeps the bar beneath the text.
        if (paint != null && progressRect != null) {
            canvas.drawRect(progressRect, paint);
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {

        Context context = getContext();
        if (context != null) {
            if (paint == null) {
                paint = new Paint();
                paint.setColor(ContextCompat.getColor(context, StickerColors.ringColor));
            }

            if (progressRect == null) {
                progressRect = new RectF();
            }

            // Width and height are read when setProgress is called and the bar is not resized on
            // later layout, so a call before layout gives a zero-width bar; with width 300 and
            // progress 40 the bar spans 0–120 px.
            int width = getWidth();
            int height = getHeight();
            progressRect.set(0, 0, width * (progress * 1f / 100), height);
            postInvalidate();
        }
    }

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
