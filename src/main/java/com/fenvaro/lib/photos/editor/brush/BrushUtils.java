/*
 * Static drawing helpers for brush strokes: text measurement from glyph bounds, a stroke drawn as
 * a row of ovals whose size changes between two widths, and an alpha value derived from a point's
 * width.
 */
package com.fenvaro.lib.photos.editor.brush;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.brush.model.BrushPoint;

public class BrushUtils {
    /**
     * Measures the tight glyph box from getTextBounds, not the advance width the text occupies.
     */
    public static int textWidth(String s, Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(s, 0, s.length(), r);
        return r.width();
    }

    /**
     * Stamps ovals along the segment instead of stroking a line. The step is 2 for stroke widths
     * below 6, 4 above 60, otherwise 3, and N = floor(distance / step) + 1. Example: distance 10
     * at stroke width 20 gives N = 4, with ovals at 0, 1/4, 1/2 and 3/4 of the way; the stop point
     * itself is not stamped, and zero distance stamps one oval at the start.
     */
    public static void drawDottedStroke(Canvas canvas, double startX, double startY, double startWidth, double stopX, double stopY, double stopWidth, Paint paint) {
        double i, xCurrent, x1 = startX, dx = stopX - startX;
        double yCurrent, y1 = startY, dy = stopY - startY;
        double wCurrent, w1 = startWidth, dw = stopWidth - startWidth;

        double d = Math.hypot(x1 - stopX, y1 - stopY);

        int N = 0;
        if (paint.getStrokeWidth() < 6)
            N = (int) (d / 2.0) + 1;
        else if (paint.getStrokeWidth() > 60) {
            N = (int) (d / 4.0) + 1;
        } else {
            N = (int) (d / 3.0) + 1;
        }

        for (i = 0; i < N; i++, x1 += dx / (double) N, y1 += dy / (double) N, w1 += dw / (double) N) {
            xCurrent = x1;
            yCurrent = y1;
            wCurrent = w1;
            RectF dst = new RectF();
            // Each oval is centred on the point, wCurrent/2 wide and wCurrent tall, and its width
            // moves linearly from startWidth toward stopWidth.
            dst.set((float) (xCurrent - wCurrent / 4), (float) (yCurrent - wCurrent / 2), (float) (xCurrent + wCurrent / 4), (float) (yCurrent + wCurrent / 2));
            canvas.drawOval(dst, paint);
        }
    }

    public static int textHeight(String s, Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(s, 0, s.length(), r);
        return r.height();
    }

    public static BrushPoint withAlpha(BrushPoint src, double scale) {
        BrushPoint dst = new BrushPoint();
        dst.x = src.x;
        dst.y = src.y;
        dst.width = src.width;
        // Alpha grows with width relative to scale and is clamped to 10..255; width 1 at scale 2
        // gives 63, and width 4 at scale 2 gives 255.
        int alpha = (int) (src.width * 255 / scale / 2.0);
        if (alpha < 10) {
            alpha = 10;
        } else if (alpha > 255) {
            alpha = 255;
        }
        dst.alpha = alpha;
        return dst;
    }
}
