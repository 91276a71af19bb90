/*
 * Smooths brush samples into quadratic Bézier segments whose ends are midpoints between successive
 * samples and whose control point is the sample between them. Four points form the shared state:
 * oldest, older and previous are the start, control and end of the segment that pointAt evaluates,
 * and current is the last raw sample. A stroke starts with reset, each new sample shifts in
 * through addSample, and flush adds the final straight piece ending at the last sample; pointAt is
 * sampled for t from 0 to 1 after each step.
 */
package com.fenvaro.lib.photos.editor.brush;

import app.brush.model.BrushPoint;

public class StrokeCurveInterpolator {

    private BrushPoint current = new BrushPoint();
    private BrushPoint oldest = new BrushPoint();
    private BrushPoint older = new BrushPoint();
    private BrushPoint previous = new BrushPoint();

    /**
     * Shifts the segment on by one sample: the old end midpoint becomes the start, the old raw
     * sample becomes the control point, and the new end is the midpoint of that sample and the new
     * one. Example: current (0,0,w 2) followed by addSample(10,0,4) gives control (0,0,2), end
     * (5,0,3) and current (10,0,4).
     */
    public void addSample(final float x, final float y, final float width) {
        oldest.set(previous);
        older.set(current);

        previous.set(
                midpoint(current.x, x),
                midpoint(current.y, y),
                midpoint(current.width, width));

        current.set(x, y, width);
    }

    private float midpoint(final float a, final float b) {
        return (float) ((a + b) / 2.0);
    }

    public void addSample(BrushPoint point) {
        addSample(point.x, point.y, point.width);
    }

    /**
     * Closes the stroke with a segment from the last midpoint straight to the last raw sample,
     * with the control point halfway between. Example: end (5,0) and current (10,0) give start
     * (5,0), control (7.5,0) and end (10,0).
     */
    public void flush() {
        oldest.set(previous);
        float x =midpoint(current.x,  oldest.x);
        float y =midpoint(current.y,  oldest.y);
        float pressure = midpoint(current.width,  oldest.width);

        older.set(x,y,pressure);
        previous.set(current);
    }

    /**
     * Quadratic Bézier in expanded form, (1-t)²a + 2t(1-t)b + t²c, with b as the control point; t
     * = 0 gives a and t = 1 gives c.
     */
    private double cubicValue(final double a, final double b, final double c, final double t) {
        return (t * t) * (a - 2 * b + c) + 2 * t * (b - a) + a;
    }

    /**
     * Allocates a new BrushPoint on each call.
     */
    public BrushPoint pointAt(final double t) {
        final float x = (float) xAt(t);
        final float y = (float) yAt(t);
        final float width = (float) widthAt(t);
        final BrushPoint result = new BrushPoint();
        result.set(x, y, width);
        return result;
    }

    /**
     * Starts a stroke with a straight segment from p0 to the midpoint of p0 and p1, with the
     * control point a quarter of the way along. Example: p0 (0,0,2) and p1 (8,0,6) give end
     * (4,0,4), control (2,0,3) and current (8,0,6), and pointAt(0.5) is then (2,0,3).
     */
    public void reset(final float p0x, final float p0y, final float p0w, final float x, final float y, final float w) {
        oldest.set(p0x, p0y, p0w);

        final float xx = midpoint(p0x, x);
        final float yy = midpoint(p0y, y);
        final float ww = midpoint(p0w, w);
        previous.set(xx, yy, ww);

        final float xxx = midpoint(p0x, xx);
        final float yyy = midpoint(p0y, yy);
        final float www = midpoint(p0w, ww);
        older.set(xxx, yyy, www);

        current.set(x, y, w);
    }

    public void reset(final BrushPoint p0, final BrushPoint p1) {
        reset(p0.x, p0.y, p0.width, p1.x, p1.y, p1.width);
    }

    /**
     * Width ignores the control point and moves linearly from start to end.
     */
    private double widthAt(final double t) {
        return lerp(oldest.width, previous.width, t);
    }

    private double lerp(final double a, final double b, final double t) {
        return a + (b - a) * t;
    }

    private double xAt(final double t) {
        return cubicValue(oldest.x, older.x, previous.x, t);
    }

    private double yAt(final double t) {
        return cubicValue(oldest.y, older.y, previous.y, t);
    }
}
