/*
 * Models one editable layout line as two control points in percent units plus screen-space end
 * points, and stores the line as the slope and intercept of y = kx + b. The constructor fixes the
 * kind from the control points. fitToBounds maps those percentages into a pixel rectangle and
 * refreshes slope and intercept, while moveX and moveY shift the line and notify an optional
 * listener. The relation and the child-id list record the parent and neighbor links that the
 * loaders set up.
 */
package editor.layout;

import android.graphics.PointF;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonSerializable;

public class LayoutLine implements JsonSerializable<Void> {

    /**
     * The id of line uniquely specified in layout.
     */
    private final int lineId;

    /**
     * The two end points of the line.
     */
    private final ControlPoint[] points = new ControlPoint[2];

    /**
     * Ids of the lines that have this line as their parent.
     */
    private final List<Integer> shapeIds = new ArrayList<>();

    /**
     * Horizontal and Vertical lines are moved by shifting their screen points; Plain lines are
     * moved by changing the intercept.
     */
    interface Kind {
        // y = kx + b
        int Plain = 3;
        // y = c
        int Horizontal = 1;
        // x = h
        int Vertical = 2;
    }

    /**
     * The actual x,y coordinates of the line.
     */
    private final PointF[] screenPoints = new PointF[2];

    /**
     * Reused by getCenter, so each call overwrites the point returned by the previous call.
     */
    private final PointF center = new PointF();

    private float intercept = 0;

    private float slope = 1.0f;

    private final int kind;

    private Relation relation;

    private LineListener listener;

    /**
     * Line in Layout.
     *
     * @param id    id of the line.
     * @param start start point connected with the line.
     * @param end   end point connected with the line.
     */
    public LayoutLine(int id, ControlPoint start, ControlPoint end) {
        lineId = id;
        points[0] = start;
        points[1] = end;
        // Control points (0, 10) and (100, 10) give slope -0.0, which equals 0, so the kind is
        // Horizontal with intercept 10. Points (50, 0) and (50, 100) divide by zero to a slope of
        // -Infinity, so the kind is Vertical. Two identical points give NaN and fall through to
        // Plain.
        Pair<Float, Float> result = computeLineFromShapes(points);
        slope = result.first;
        intercept = result.second;
        if (slope == 0) {
            kind = Kind.Horizontal;
        } else if (Float.valueOf(slope).isInfinite()) {
            kind = Kind.Vertical;
        } else {
            kind = Kind.Plain;
        }
    }

    private static Pair<Float, Float> computeLineFromPoints(final PointF[] points) {
        final float x0 = points[0].x;
        final float x1 = points[1].x;
        return computeLine(x0, points[0].y, x1, points[1].y);
    }

    private static Pair<Float, Float> computeLineFromShapes(final ControlPoint[] points) {
        final float x0 = points[0].x;
        final float x1 = points[1].x;
        return computeLine(x0, points[0].y, x1, points[1].y);
    }

    public void moveX(float dx, boolean notify) {
        if (kind == Kind.Plain) {
            // Shifting y = kx + b right by dx gives y = k(x - dx) + b, so the intercept drops by
            // k*dx; with slope 0.5 and dx 10 it falls by 5. The screen points stay put, so
            // getCenter does not follow this move.
            intercept -= dx * slope;
        } else {
            // Needs screen points set by fitToBounds, setPoints or setPointsAndUpdate; after reset
            // they are null.
            screenPoints[0].x += dx;
            screenPoints[1].x += dx;
        }
        if (notify && listener != null) {
            listener.onLineChanged(this);
        }
    }

    public void moveY(float dy, boolean notify) {
        if (kind == Kind.Plain) {
            intercept += dy;
        } else {
            screenPoints[0].y += dy;
            screenPoints[1].y += dy;
        }
        if (notify && listener != null) {
            listener.onLineChanged(this);
        }
    }

    /**
     * Center of line.
     *
     * @return center of line.
     */
    public final PointF getCenter() {
        float cx = (screenPoints[0].x + screenPoints[1].x) / 2;
        float cy = (screenPoints[0].y + screenPoints[1].y) / 2;
        center.x = cx;
        center.y = cy;
        return center;
    }

    /**
     * Replaces the screen points without recomputing slope or intercept, whereas
     * setPointsAndUpdate does both.
     */
    public void setPoints(PointF start, PointF end) {
        screenPoints[0] = start;
        screenPoints[1] = end;
    }

    /**
     * Clearing the screen points makes the next fitToBounds recompute them from the control
     * points.
     */
    public void reset() {
        screenPoints[0] = null;
        screenPoints[1] = null;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(getId());
        writer.name("Point");
        writer.beginArray();
        writer.beginObject();
        writer.name("Id");
        // End points are written by id only, which is the form the loaders resolve through the
        // layout index for quadrangle edges.
        writer.value(points[0].getId());
        writer.endObject();
        writer.beginObject();
        writer.name("Id");
        writer.value(points[1].getId());
        writer.endObject();
        writer.endArray();
        if (relation != null) {
            writer.name("Relation");
            final int type = relation.getType();
            writer.beginObject();
            // Only relation types 1 (Parent) and 2 (Neighbor) can be written; any other type
            // throws partway through the object.
            if (type == 1) {
                writer.name("Parent");
            } else if (type == 2) {
                writer.name("Neighbor");
            } else {
                throw new IllegalArgumentException("");
            }
            writer.beginObject();
            writer.name("Id");
            writer.value(relation.getId());
            writer.endObject();
            writer.endObject();
        }
        writer.endObject();
    }

    public void fitToBounds(float offsetX, float offsetY, float right, float bottom) {
        float workWidth = right - offsetX;
        float workHeight = bottom - offsetY;
        // Control points are percentages of the work area. With offsetX 10, offsetY 20, right 210
        // and bottom 420 the area is 200 x 400, so (50, 25) maps to (100, 100) and is then offset
        // to (110, 120).
        float startX = points[0].x * workWidth / 100.0f;
        float startY = points[0].y * workHeight / 100.0f;
        float endX = points[1].x * workWidth / 100.0f;
        float endY = points[1].y * workHeight / 100.0f;
        // Existing screen points take precedence, so a moved line keeps its position across
        // repeated calls until reset.
        if (screenPoints[0] == null || screenPoints[1] == null) {
            screenPoints[0] = new PointF(startX, startY);
            screenPoints[1] = new PointF(endX, endY);
            screenPoints[0].offset(offsetX, offsetY);
            screenPoints[1].offset(offsetX, offsetY);
            setPointsAndUpdate(screenPoints[0], screenPoints[1]);
        }
    }

    public void setPointsAndUpdate(PointF start, PointF end) {
        screenPoints[0] = start;
        screenPoints[1] = end;
        // The kind chosen in the constructor is kept. Plain lines recompute both values from the
        // new points, and Horizontal lines take the first point's y as intercept.
        if (kind == Kind.Plain) {
            Pair<Float, Float> result = computeLineFromPoints(screenPoints);
            slope = result.first;
            intercept = result.second;
        } else if (kind == Kind.Horizontal) {
            intercept = screenPoints[0].y;
        } else if (kind == Kind.Vertical) {
            slope = 0;
        }
    }

    private static Pair<Float, Float> computeLine(float x0, float y0, float x1, float y1) {
        // Uses the two-point form: with (0, 0) and (100, 50), dx is -100, the slope is -50 / -100
        // = 0.5 and the intercept is 0.
        final float dx = x0 - x1;
        // y = kx + b
        final Float slope = (y0 - y1) / dx;
        final Float intercept = (x0 * y1 - x1 * y0) / dx;
        return new Pair<>(slope, intercept);
    }

    public int getId() {
        return lineId;
    }

    public ControlPoint getPoint(int index) {
        return points[index];
    }

    public float getSlope() {
        return slope;
    }

    public int getKind() {
        return kind;
    }

    public PointF getScreenPoint(int index) {
        return screenPoints[index];
    }

    public void setListener(LineListener listener) {
        this.listener = listener;
    }

    public final Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public void addShapeId(int id) {
        shapeIds.add(id);
    }

    public List<Integer> getShapeIds() {
        return shapeIds;
    }

    public float getIntercept() {
        return intercept;
    }

    public interface LineListener {
        void onLineChanged(LayoutLine line);
    }
}
