/*
 * Implements a horizontal slider whose value runs from -max to max, with zero in the middle of the
 * track. Setters and touch both go through setProgress, which clamps and redraws. positionOf maps
 * a value to an x for drawing, and onTouchEvent inverts that mapping to turn a finger position
 * into a value. A drag reports its start, each actual change and its end to one listener. The
 * OnProgressChangeListener overload wraps its listener in an adapter, so both interfaces share
 * that single field.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider centred on zero that runs from -max to max, draws the stretch from the centre to its
 * value and writes the value over the thumb. A drag reports start, each change and the end.
 */
public class TextProgressView extends View {

    public interface OnSeekBarProgressClickListener {
        void onStartTrackingTouch(TextProgressView textProgressView, int progress);

        void onProgressChanged(TextProgressView textProgressView, int progress);

        void onStopTrackingTouch(TextProgressView textProgressView, int progress);
    }

    public interface OnProgressChangeListener {
        void onTextProgressStart(TextProgressView textProgressView, int progress);

        void onTextProgressChanged(TextProgressView textProgressView, int progress);

        void onTextProgressEnd(TextProgressView textProgressView, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int progressColor = 0xFF2F80ED;
    private int bgColor = 0xFFBDBDBD;
    private int thumbColor = 0xFF2F80ED;
    /**
     * Only one listener is held; either setter overload replaces it, and null removes it.
     */
    private OnSeekBarProgressClickListener listener;

    public TextProgressView(Context context) {
        this(context, null);
    }

    public TextProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // At least 1, so positionOf and onTouchEvent never divide by zero; the current progress is
        // then clamped again to the new range.
        this.max = Math.max(1, max);
        setProgress(progress);
    }

    public int getMax() {
        return max;
    }

    /** Clamped to -max..max; a change by code is not reported. */
    public void setProgress(int progress) {
        this.progress = Math.max(-max, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        invalidate();
    }

    public void setSeekBarProgressClickListener(OnSeekBarProgressClickListener listener) {
        this.listener = listener;
    }

    public void setSeekBarProgressClickListener(final OnProgressChangeListener listener) {
        this.listener = listener == null ? null : new OnSeekBarProgressClickListener() {
            @Override
            public void onStartTrackingTouch(TextProgressView view, int progress) {
                listener.onTextProgressStart(view, progress);
            }

            @Override
            public void onProgressChanged(TextProgressView view, int progress) {
                listener.onTextProgressChanged(view, progress);
            }

            @Override
            public void onStopTrackingTouch(TextProgressView view, int progress) {
                listener.onTextProgressEnd(view, progress);
            }
        };
    }

    /**
     * The thumb radius, a sixth of the view height, also insets the track at both ends, so a thumb
     * at -max or max stays inside the padding.
     */
    private float thumbRadius() {
        return getHeight() / 6f;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float positionOf(int value) {
        float center = (trackLeft() + trackRight()) / 2f;
        // Maps -max..max linearly onto trackLeft..trackRight; e.g. width 200, no padding, height
        // 60 gives radius 10, track 10..190 and centre 100, so value 50 of max 100 lands at 100 +
        // 90 * 50 / 100 = 145.
        return center + (trackRight() - center) * value / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits at two thirds of the height, which leaves the upper part for the value
        // text; that text is drawn 1.5 radii above the track line.
        float y = getHeight() * 2f / 3f;
        float center = positionOf(0);
        float x = positionOf(progress);
        paint.setStrokeWidth(getHeight() / 15f + 1);
        paint.setColor(bgColor);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(progressColor);
        // The coloured stretch runs from the zero point to the value, going leftwards for negative
        // values.
        canvas.drawLine(center, y, x, y, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, y, thumbRadius(), paint);
        canvas.drawText(String.valueOf(progress), x, y - thumbRadius() * 1.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled slider returns false, so the touch goes to the views behind it.
            return false;
        }
        float center = positionOf(0);
        // Inverse of positionOf, rounded: in the example above x = 145 gives (45 / 90) * 100 = 50.
        // Points outside the track give values past max, which setProgress clamps.
        int value = Math.round((event.getX() - center) / (trackRight() - center) * max);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once the finger moves.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, progress);
                // fall through: the touch point is the first value
            case MotionEvent.ACTION_MOVE:
                int old = progress;
                setProgress(value);
                // A change is reported only when the clamped value differs, so moves within one
                // step or beyond an end stay silent.
                if (listener != null && progress != old) listener.onProgressChanged(this, progress);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, progress);
                return true;
            default:
                return true;
        }
    }
}
