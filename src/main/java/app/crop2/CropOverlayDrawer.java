/*
 * Stateless drawing helpers for the crop overlay; each one takes its canvas and geometry from the
 * caller. drawWithGrid first dims everything outside the crop through drawWithoutGrid and then
 * draws the thirds grid, so the grid lines land on top of the shade.
 */
package app.crop2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the crop frame's decorations: the corner marks, the dimmed area outside the crop (with or
 * without the rule-of-thirds grid) and the output size label.
 */
public final class CropOverlayDrawer {
    /**
     * Shade colour packed as ARGB: black with 0x99 alpha, so the photo still shows through.
     */
    private static final int SHADE = 0x99000000;

    private CropOverlayDrawer() {
    }

    public static void drawCorners(Canvas canvas, Paint paint, RectF rect, int strokeWidth) {
        // Each corner mark's arm is an eighth of the shorter side and its thickness is twice the
        // stroke width. A 400 by 240 frame with stroke 3 gives arms 30 long and 6 thick, laid just
        // outside the edges so they never cover the crop.
        float len = Math.min(rect.width(), rect.height()) / 8f;
        float w = strokeWidth * 2f;
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect.left - w, rect.top - w, rect.left + len, rect.top, paint);
        canvas.drawRect(rect.left - w, rect.top, rect.left, rect.top + len, paint);
        canvas.drawRect(rect.right - len, rect.top - w, rect.right + w, rect.top, paint);
        canvas.drawRect(rect.right, rect.top, rect.right + w, rect.top + len, paint);
        canvas.drawRect(rect.left - w, rect.bottom, rect.left + len, rect.bottom + w, paint);
        canvas.drawRect(rect.left - w, rect.bottom - len, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right - len, rect.bottom, rect.right + w, rect.bottom + w, paint);
        canvas.drawRect(rect.right, rect.bottom - len, rect.right + w, rect.bottom, paint);
        // Restores the caller's paint style so later drawing with the same paint is not stuck on
        // FILL.
        paint.setStyle(style);
    }

    public static void drawWithGrid(Canvas canvas, Paint paint, RectF crop, RectF outer) {
        drawWithoutGrid(canvas, paint, crop, outer);
        float dx = crop.width() / 3f;
        float dy = crop.height() / 3f;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(crop.left + dx * i, crop.top, crop.left + dx * i, crop.bottom, paint);
            canvas.drawLine(crop.left, crop.top + dy * i, crop.right, crop.top + dy * i, paint);
        }
    }

    public static void drawWithoutGrid(Canvas canvas, Paint paint, RectF crop, RectF outer) {
        Paint shade = new Paint();
        shade.setColor(SHADE);
        // The top and bottom bands span the full width, while the side bands cover only the crop's
        // height, so no area is shaded twice.
        canvas.drawRect(outer.left, outer.top, outer.right, crop.top, shade);
        canvas.drawRect(outer.left, crop.bottom, outer.right, outer.bottom, shade);
        canvas.drawRect(outer.left, crop.top, crop.left, crop.bottom, shade);
        canvas.drawRect(crop.right, crop.top, outer.right, crop.bottom, shade);
    }

    public static void drawSizeText(Canvas canvas, RectF rect, Paint paint, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        float x = rect.centerX() - paint.measureText(text) / 2f;
        // Subtracting half of descent plus ascent centres the glyphs vertically: ascent -28 and
        // descent 8 put the baseline 10 below centerY. The x offset assumes left-aligned paint.
        canvas.drawText(text, x, rect.centerY() - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
