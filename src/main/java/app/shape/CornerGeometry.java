/*
 * Computes, from four corner points, the midpoint of each of the four connecting edges and a
 * square box around each midpoint, sized from a dimension resource. The two update methods read
 * the same eight-float array independently of each other. Each refills its own preallocated
 * objects, so the getters return live instances that change on the next update and hold zeros
 * before the first one.
 */
package app.shape;

import android.content.res.Resources;
import android.graphics.RectF;

import app.camera.R;

public class CornerGeometry {

    private float cornerSize;
    private float boundsSize;

    private RectF cornerBounds0 = new RectF();
    private RectF cornerBounds1 = new RectF();
    private RectF cornerBounds2 = new RectF();
    private RectF cornerBounds3 = new RectF();

    private Point2 edgeMidpoint0 = new Point2();
    private Point2 edgeMidpoint2 = new Point2();
    private Point2 edgeMidpoint1 = new Point2();
    private Point2 edgeMidpoint3 = new Point2();

    public CornerGeometry(Resources resources) {
        cornerSize = resources.getDimension(R.dimen.cutout_corner_size);
        // Half the side of each square box: with cornerSize 10, each box spans 20 on every side of
        // its midpoint, 40 wide in total.
        boundsSize = cornerSize * 2F;
    }

    // points holds four corners as x,y pairs; each bounds box is centred on an edge midpoint.
    public void updateCornerBounds(float[] points) {

        // Edges pair corners 0-2, 0-1, 1-3 and 2-3 by their x,y slots; points needs at least eight
        // entries or indexing throws.
        float midpoint0X = (points[0] + points[4]) * 0.5F;
        float midpoint0Y = (points[1] + points[5]) * 0.5F;
        float midpoint1X = (points[0] + points[2]) * 0.5F;
        float midpoint1Y = (points[1] + points[3]) * 0.5F;
        float midpoint2X = (points[2] + points[6]) * 0.5F;
        float midpoint2Y = (points[3] + points[7]) * 0.5F;
        float midpoint3X = (points[4] + points[6]) * 0.5F;
        float midpoint3Y = (points[5] + points[7]) * 0.5F;


        // Example: midpoint (100, 50) with boundsSize 20 gives a box from (80, 30) to (120, 70).
        cornerBounds0.set(midpoint0X - boundsSize, midpoint0Y - boundsSize,
                midpoint0X + boundsSize, midpoint0Y + boundsSize);
        cornerBounds1.set(midpoint1X - boundsSize, midpoint1Y - boundsSize,
                midpoint1X + boundsSize, midpoint1Y + boundsSize);
        cornerBounds2.set(midpoint2X - boundsSize, midpoint2Y - boundsSize,
                midpoint2X + boundsSize, midpoint2Y + boundsSize);
        cornerBounds3.set(midpoint3X - boundsSize, midpoint3Y - boundsSize,
                midpoint3X + boundsSize, midpoint3Y + boundsSize);
    }

    /**
     * Uses the same corner pairing as updateCornerBounds but stores the plain midpoints instead of
     * boxes; neither method calls the other, so callers must run both when they need both results.
     */
    public void updateEdgeMidpoints(float[] points) {
        float midpoint0X = (points[0] + points[4]) * 0.5F;
        float midpoint0Y = (points[1] + points[5]) * 0.5F;
        float midpoint1X = (points[0] + points[2]) * 0.5F;
        float midpoint1Y = (points[1] + points[3]) * 0.5F;
        float midpoint2X = (points[2] + points[6]) * 0.5F;
        float midpoint2Y = (points[3] + points[7]) * 0.5F;
        float midpoint3X = (points[4] + points[6]) * 0.5F;
        float midpoint3Y = (points[5] + points[7]) * 0.5F;
        edgeMidpoint0.setPoint(midpoint0X, midpoint0Y);
        edgeMidpoint1.setPoint(midpoint1X, midpoint1Y);
        edgeMidpoint2.setPoint(midpoint2X, midpoint2Y);
        edgeMidpoint3.setPoint(midpoint3X, midpoint3Y);

    }

    /**
     * Getters hand out the stored mutable objects themselves, so a caller that changes them alters
     * this instance's state.
     */
    public Point2 getEdgeMidpoint3() {
        return edgeMidpoint3;
    }

    public RectF getCornerBounds3() {
        return cornerBounds3;
    }

    public Point2 getEdgeMidpoint0() {
        return edgeMidpoint0;
    }

    public RectF getCornerBounds0() {
        return cornerBounds0;
    }

    public float getCornerSize() {
        return cornerSize;
    }

    public Point2 getEdgeMidpoint2() {
        return edgeMidpoint2;
    }

    public RectF getCornerBounds2() {
        return cornerBounds2;
    }


    public Point2 getEdgeMidpoint1() {
        return edgeMidpoint1;
    }

    public RectF getCornerBounds1() {
        return cornerBounds1;
    }

}
