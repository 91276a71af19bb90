/*
 * Draws one vector path with its paint settings, on top of the geometry that ClipPath parses. Call
 * preparePath before draw; otherwise draw uses the empty Path the object starts with. preparePath
 * builds the path, applies the fill type and cuts it to the trim window. draw then fills and
 * strokes that path with one reused Paint. A linear gradient wins over a radial one, and either
 * takes the place of the fill colour. Setters only store values, so changes to path data or trim
 * show only after the next preparePath.
 */
package model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;

/**
 * A vector path: its geometry from SVG path data, its fill and stroke, and the trim window that
 * keeps only part of the outline.
 */
public class FrameItem extends ClipPath {
    /**
     * Multiplied with the fill colour's own alpha and the caller's alpha, so it is expected in
     * 0..1.
     */
    private float fillAlpha = 1f;
    private int fillColor;
    private Path.FillType fillType = Path.FillType.WINDING;
    private float strokeAlpha = 1f;
    private int strokeColor;
    private Paint.Cap strokeLineCap = Paint.Cap.BUTT;
    private Paint.Join strokeLineJoin = Paint.Join.MITER;
    private float strokeMiterLimit = 4f;
    private float strokeWidth;
    /**
     * The three trim values are fractions of the measured length; start 0 with end 1 keeps the
     * path whole.
     */
    private float trimPathStart;
    private float trimPathEnd = 1f;
    private float trimPathOffset;
    private FilterCategoryAdapter linearGradient;
    private StickerItem radialGradient;
    /**
     * One Paint serves both passes; draw resets it before each pass so that fill and stroke
     * settings don't carry over.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillType(Path.FillType fillType) {
        this.fillType = fillType;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeLineCap(Paint.Cap strokeLineCap) {
        this.strokeLineCap = strokeLineCap;
    }

    public void setStrokeLineJoin(Paint.Join strokeLineJoin) {
        this.strokeLineJoin = strokeLineJoin;
    }

    public void setStrokeMiterLimit(float strokeMiterLimit) {
        this.strokeMiterLimit = strokeMiterLimit;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTrimPathStart(float trimPathStart) {
        this.trimPathStart = trimPathStart;
    }

    public void setTrimPathEnd(float trimPathEnd) {
        this.trimPathEnd = trimPathEnd;
    }

    public void setTrimPathOffset(float trimPathOffset) {
        this.trimPathOffset = trimPathOffset;
    }

    public void setLinearGradient(FilterCategoryAdapter linearGradient) {
        this.linearGradient = linearGradient;
    }

    public void setRadialGradient(StickerItem radialGradient) {
        this.radialGradient = radialGradient;
    }

    @Override
    public void buildPath(boolean pathFlag) {
        super.buildPath(pathFlag);
        // Set after super, because super replaces path with a new object.
        path.setFillType(fillType);
    }

    /**
     * Builds the path and cuts it to the trim window (start..end, moved by the offset), as the
     * platform's vector drawables do.
     */
    public void preparePath() {
        buildPath(false);
        // A full window needs no measuring, so the built path is kept as it is.
        if (trimPathStart == 0f && trimPathEnd == 1f) return;
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        // Example: start 0.5, end 1, offset 0.25 gives start 0.75·L and end (1.25 % 1)·L = 0.25·L,
        // so the wrapping branch below joins 0.75L..L and 0..0.25L.
        float start = ((trimPathStart + trimPathOffset) % 1f) * length;
        float end = ((trimPathEnd + trimPathOffset) % 1f) * length;
        Path trimmed = new Path();
        if (start > end) {
            // startWithMoveTo true makes each piece begin its own contour, so the two pieces are
            // not joined by a line.
            measure.getSegment(start, length, trimmed, true);
            measure.getSegment(0f, end, trimmed, true);
        } else {
            measure.getSegment(start, end, trimmed, true);
        }
        // The trimmed Path is new, so the fill type must be set on it again.
        trimmed.setFillType(fillType);
        path = trimmed;
    }

    /** Fills, then strokes, in viewport units; the canvas carries the vector's transform. */
    public void draw(Canvas canvas, float alpha) {
        // The shader is rebuilt from the current stops on every draw, and is null when the
        // gradient has too few stops.
        Shader shader = linearGradient != null ? linearGradient.createShader()
                : radialGradient != null ? radialGradient.createShader() : null;
        // There is no fill pass when the colour is 0 and there is no shader.
        if (fillColor != 0 || shader != null) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(shader != null ? 0xFF000000 : fillColor);
            paint.setShader(shader);
            // setAlpha comes after setColor, because setColor overwrites the alpha. Example: fill
            // 0x80FF0000, fillAlpha 0.5, alpha 1 gives 128·0.5 = 64.
            paint.setAlpha((int) (baseAlpha(fillColor, shader) * fillAlpha * alpha));
            canvas.drawPath(path, paint);
        }
        // A stroke needs both a colour and a positive width.
        if (strokeColor != 0 && strokeWidth > 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            // The unsigned shift takes the colour's top byte as 0..255; a signed shift would turn
            // 0xFF into -1.
            paint.setAlpha((int) ((strokeColor >>> 24) * strokeAlpha * alpha));
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(strokeLineCap);
            paint.setStrokeJoin(strokeLineJoin);
            paint.setStrokeMiter(strokeMiterLimit);
            canvas.drawPath(path, paint);
        }
    }

    private static int baseAlpha(int color, Shader shader) {
        // With a shader, the stops carry their own alpha, so the base is fully opaque.
        return shader != null ? 255 : color >>> 24;
    }
}
