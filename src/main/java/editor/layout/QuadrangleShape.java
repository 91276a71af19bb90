package editor.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.JsonWriter;

import app.editor.util.SparseList;

import java.io.IOException;

public class QuadrangleShape implements Shape, LayoutLine.LineListener {
  /**
   * Lines keyed by slot 0 to 3; the slot number decides the move direction in offsetLines and
   * which corners each line receives.
   */
  private final SparseList<LayoutLine> lines = new SparseList<>();
  private final ControlPoint[] controlPoints = new ControlPoint[4];
  private final PointF[] corners = new PointF[4];

  private final int id;
  private ShapeListener<QuadrangleShape> listener;
  private RectF bounds = new RectF();

  private Path path;
  private Matrix matrix = new Matrix();
  /**
   * True once the corners array holds PointF objects; until then updatePoints allocates them and
   * the scale setters only store their value.
   */
  private boolean initialized = false;
  private float scaleX;
  private float scaleY;
  /**
   * Set after the first layout or by setPoints; a later layout with a non-null matrix then maps
   * the corners instead of refitting the lines.
   */
  private boolean laidOut = false;

  /**
   * Bounds passed to the last layout; scalePoints uses them as the reference width, height and
   * centre.
   */
  private float left, top, right, bottom;

  public QuadrangleShape(int id, LayoutLine l0, LayoutLine l1,
                         LayoutLine l2, LayoutLine l3) {
    this.id = id;
    lines.put(0, l0);
    lines.put(1, l1);
    lines.put(2, l2);
    lines.put(3, l3);
    controlPoints[0] = l0.getPoint(0);
    controlPoints[1] = l0.getPoint(1);
    controlPoints[2] = l2.getPoint(0);
    controlPoints[3] = l2.getPoint(1);

    // Registering on all four lines makes any line edit call onLineChanged, which recomputes the
    // corners.
    l0.setListener(this);
    l1.setListener(this);
    l2.setListener(this);
    l3.setListener(this);
  }

  public SparseList<LayoutLine> getLines() {
    return lines;
  }

  /**
   * Folds every point into min and max x and y, so the result is the axis-aligned box around the
   * corners.
   */
  private static void computeBounds(PointF[] points, RectF out) {
    float l, t, r, b;
    l = t = Float.MAX_VALUE;
    r = b = Float.MIN_VALUE;

    for (PointF point : points) {
      l = Math.min(l, point.x);
      r = Math.max(r, point.x);
      t = Math.min(t, point.y);
      b = Math.max(b, point.y);
    }

    out.set(l, t, r, b);
  }

  // line kinds: 1 horizontal, 2 vertical, 3 slanted (y = slope * x + intercept)
  public static float[] crossPoint(LayoutLine l0, LayoutLine l1) {
    float x = 0, y = 0;

    // Axis-aligned lines give one coordinate directly, and the other comes from the partner line's
    // slope and intercept; two horizontals or two verticals throw.
    if (l0.getKind() == LayoutLine.Kind.Horizontal) {
      y = l0.getScreenPoint(1).y;
      if (l1.getKind() == LayoutLine.Kind.Vertical) {
        x = l1.getScreenPoint(0).x;
      } else if (l1.getKind() == LayoutLine.Kind.Plain) {
        x = (y - l1.getIntercept()) / l1.getSlope();
      } else {
        throw new IllegalArgumentException("Parallel lines have no cross point.");
      }
    } else if (l0.getKind() == LayoutLine.Kind.Plain) {
      if (l1.getKind() == LayoutLine.Kind.Plain) {
        float k0 = l0.getSlope();
        float k1 = l1.getSlope();
        float d0 = l0.getIntercept();
        float d1 = l1.getIntercept();

        // Solves k0*x + d0 = k1*x + d1; for y = 2x + 1 and y = -x + 4 this gives x = 3/3 = 1 and y
        // = (-1 - 8)/(-3) = 3.
        x = (d1 - d0) / (k0 - k1);
        y = (d0 * k1 - d1 * k0) / (k1 - k0);
      } else if (l1.getKind() == LayoutLine.Kind.Horizontal) {
        y = l1.getScreenPoint(0).y;
        x = (y - l0.getIntercept()) / l0.getSlope();
      } else if (l1.getKind() == LayoutLine.Kind.Vertical) {
        x = l1.getScreenPoint(0).x;
        y = l0.getSlope() * x + l0.getIntercept();
      }
    } else if (l0.getKind() == LayoutLine.Kind.Vertical) {
      x = l0.getScreenPoint(1).x;
      if (l1.getKind() == LayoutLine.Kind.Horizontal) {
        y = l1.getScreenPoint(0).y;
      } else if (l1.getKind() == LayoutLine.Kind.Plain) {
        y = l1.getSlope() * x + l1.getIntercept();
      } else {
        throw new IllegalArgumentException("Parallel lines have no cross point.");
      }
    }

    return new float[]{x, y};
  }

  private static PointF intersectPoint(LayoutLine l0, LayoutLine l1) {
    float[] crossPoint = crossPoint(l0, l1);
    PointF point = new PointF();
    point.set(crossPoint[0], crossPoint[1]);
    return point;
  }

  /**
   * Overwrites the existing PointF in place, so a corner object keeps its identity across updates.
   */
  private static void updateIntersectPoint(LayoutLine l0, LayoutLine l1, PointF out) {
    float[] crossPoint = crossPoint(l0, l1);
    out.set(crossPoint[0], crossPoint[1]);
  }

  // corners are the intersections of consecutive lines
  private void updatePoints(LayoutLine l0, LayoutLine l1,
                            LayoutLine l2, LayoutLine l3) {
    // The first pass allocates the corner points and every later pass reuses them.
    if (!initialized) {
      corners[0] = intersectPoint(l0, l1);
      corners[1] = intersectPoint(l1, l2);
      corners[2] = intersectPoint(l2, l3);
      corners[3] = intersectPoint(l3, l0);
      initialized = true;
    } else {
      updateIntersectPoint(l0, l1, corners[0]);
      updateIntersectPoint(l1, l2, corners[1]);
      updateIntersectPoint(l2, l3, corners[2]);
      updateIntersectPoint(l3, l0, corners[3]);
    }

    // Writes each shared corner back to both lines that meet there, so the line endpoints stay
    // joined at the corners.
    l1.setPoints(corners[0], corners[1]);
    l2.setPoints(corners[1], corners[2]);
    l3.setPoints(corners[2], corners[3]);
    l0.setPoints(corners[3], corners[0]);
  }

  private void offsetLines(float target, float current) {
    float delta = target - current;
    for (int i = 0; i < lines.size(); i++) {
      LayoutLine line = lines.valueAt(i);

      // Lines without shape ids are left where they are.
      if (line.getShapeIds() == null)
        continue;

      switch (lines.keyAt(i)) {
        case 0:
          line.moveY(delta, false);
          break;
        case 1:
          line.moveX(-delta, false);
          break;
        case 2:
          line.moveY(-delta, false);
          break;
        case 3:
          line.moveX(delta, false);
          break;
      }
    }

    updatePoints(lines.get(3), lines.get(0), lines.get(1), lines.get(2));
    computeBounds(corners, bounds);
  }

  /**
   * Scales the corners about the centre of the last layout bounds. The factor is (size - target) /
   * (size - current), applied to the corners as they already are. With width 100, going from 0 to
   * 10 gives 0.9, and a later change from 10 to 20 gives 80/90, for a combined 0.8 = (100 - 20) /
   * 100.
   */
  private void scalePoints(float target, float current) {
    float w = right - left;
    float h = bottom - top;

    float sx = (w - target) / (w - current);
    float sy = (h - target) / (h - current);
    float cx = (right + left) / 2;
    float cy = (bottom + top) / 2;
    matrix.setScale(sx, sy, cx, cy);

    float[] src = new float[8];
    src[0] = corners[0].x;
    src[1] = corners[0].y;
    src[2] = corners[1].x;
    src[3] = corners[1].y;
    src[4] = corners[2].x;
    src[5] = corners[2].y;
    src[6] = corners[3].x;
    src[7] = corners[3].y;

    float[] dst = new float[8];
    matrix.mapPoints(dst, src);

    corners[0].x = dst[0];
    corners[0].y = dst[1];
    corners[1].x = dst[2];
    corners[1].y = dst[3];
    corners[2].x = dst[4];
    corners[2].y = dst[5];
    corners[3].x = dst[6];
    corners[3].y = dst[7];

    LayoutLine l0 = lines.get(0);
    LayoutLine l1 = lines.get(1);
    LayoutLine l2 = lines.get(2);
    LayoutLine l3 = lines.get(3);

    // Each line gets the two corners that bound it, in the same pairing that updatePoints uses.
    l0.setPointsAndUpdate(corners[0], corners[1]);
    l1.setPointsAndUpdate(corners[1], corners[2]);
    l2.setPointsAndUpdate(corners[2], corners[3]);
    l3.setPointsAndUpdate(corners[3], corners[0]);

    computeBounds(corners, bounds);
  }

  @Override
  public void setRotation(float rotation) {
    // not supported
  }

  @Override
  public void layout(float left, float top, float right, float bottom,
                     Matrix matrix) {
    LayoutLine l0 = lines.get(0);
    LayoutLine l1 = lines.get(1);
    LayoutLine l2 = lines.get(2);
    LayoutLine l3 = lines.get(3);

    // A first layout, or one with no matrix, rebuilds the corners from the lines fitted to the
    // bounds; otherwise the current corners are mapped through the given matrix, which shadows the
    // matrix field.
    if (!laidOut || matrix == null) {
      for (LayoutLine line : lines) {
        line.fitToBounds(left, top, right, bottom);
      }
      updatePoints(l3, l0, l1, l2);
      computeBounds(corners, bounds);
    } else {
      float[] src = new float[8];
      src[0] = corners[0].x;
      src[1] = corners[0].y;
      src[2] = corners[1].x;
      src[3] = corners[1].y;
      src[4] = corners[2].x;
      src[5] = corners[2].y;
      src[6] = corners[3].x;
      src[7] = corners[3].y;

      float[] dst = new float[8];
      matrix.mapPoints(dst, src);

      corners[0].x = dst[0];
      corners[0].y = dst[1];
      corners[1].x = dst[2];
      corners[1].y = dst[3];
      corners[2].x = dst[4];
      corners[2].y = dst[5];
      corners[3].x = dst[6];
      corners[3].y = dst[7];

      l0.setPointsAndUpdate(corners[0], corners[1]);
      l1.setPointsAndUpdate(corners[1], corners[2]);
      l2.setPointsAndUpdate(corners[2], corners[3]);
      l3.setPointsAndUpdate(corners[3], corners[0]);

      computeBounds(corners, bounds);
      // Corners supplied through setPoints exist only from here on, so the scale setters can act
      // after this mapping.
      initialized = true;
    }

    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;

    // Scale values set before the first layout were only stored, so they are applied here once,
    // measured from 0.
    if (!laidOut) {
      if (scaleX > 0)
        scalePoints(scaleX, 0);

      if (scaleY > 0)
        offsetLines(scaleY, 0);

      laidOut = true;
    }
  }

  @Override
  public void setListener(ShapeListener listener) {
    this.listener = listener;
  }

  /**
   * Returns the slot key 0 to 3 of the line, not its storage position, or -1 if the line is
   * absent.
   */
  public int indexOfLine(LayoutLine line) {
    int i = lines.indexOfValue(line);
    if (i != -1)
      return lines.keyAt(i);
    return -1;
  }

  @Override
  public RectF getBounds() {
    // Returns a copy, so callers cannot alter the cached bounds.
    return new RectF(bounds);
  }

  // even-odd rule: count the edges crossed by a horizontal ray from the point
  @Override
  public boolean contains(float x, float y) {
    // The bounding box is checked first and rejects most outside points cheaply.
    if (!bounds.contains(x, y))
      return false;

    int count = 0;
    int n = corners.length;
    float prevX = corners[n - 1].x;
    float prevY = corners[n - 1].y;
    // Each edge runs from the previous corner to the current one, and the first edge closes the
    // polygon from corners[3] to corners[0].
    for (int i = 0; i < n; i++) {
      float curX = corners[i].x;
      float curY = corners[i].y;
      edge:
      if (curY != prevY) {
        float minX;
        if (curX < prevX) {
          // A point at or right of the edge's larger x can never cross it, because the ray is cast
          // toward +x.
          if (x >= prevX)
            break edge;
          minX = curX;
        } else {
          if (x >= curX)
            break edge;
          minX = prevX;
        }

        double dx;
        float dy;
        if (curY < prevY) {
          // The y range includes the lower end and excludes the upper one, so a vertex shared by
          // two edges is counted once.
          if (y < curY || y >= prevY)
            break edge;
          if (x < minX) {
            count += 1;
            break edge;
          }
          dx = x - curX;
          dy = y - curY;
        } else {
          if (y < prevY || y >= curY)
            break edge;
          if (x < minX) {
            count += 1;
            break edge;
          }
          dx = x - prevX;
          dy = y - prevY;
        }

        // Compares the point's x offset with the edge's x offset at height y. For the edge (0,0)
        // to (10,10) and the point (3,5), dx 3 is less than 5, so the ray crosses the edge.
        if (dx < (double) dy / (prevY - curY) * (prevX - curX))
          count += 1;
      }
      prevX = curX;
      prevY = curY;
    }

    return (count & 1) != 0;
  }

  void setPoints(PointF[] points) {
    // Marks the shape laid out so the next layout with a matrix maps these corners instead of
    // refitting lines. The array holds the caller's own PointF objects.
    laidOut = true;
    if (points == null || corners.length != points.length)
      throw new IllegalArgumentException();

    for (int i = 0; i < corners.length; ++i) {
      corners[i] = points[i];
    }
  }

  @Override
  public void setScaleX(float scaleX) {
    // Applies only the change from the previous value; before corners exist the value is just kept
    // for the first layout.
    if (initialized) {
      scalePoints(scaleX, this.scaleX);

      if (listener != null)
        listener.onChanged(this);
    }

    this.scaleX = scaleX;
  }

  @Override
  public void setScaleY(float scaleY) {
    if (initialized) {
      offsetLines(scaleY, this.scaleY);

      if (listener != null)
        listener.onChanged(this);
    }

    this.scaleY = scaleY;
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public void onLineChanged(LayoutLine line) {
    // Recomputes every corner whatever line changed, since each line takes part in two corners.
    updatePoints(lines.get(3), lines.get(0), lines.get(1), lines.get(2));
    computeBounds(corners, bounds);

    if (listener != null)
      listener.onChanged(this);
  }

  @Override
  public Path getPath() {
    // One Path object is reused and reset on every call, so a path returned earlier changes with
    // the next call.
    if (path == null) {
      path = new Path();
    }

    path.reset();

    // Before corners exist the path stays empty.
    if (initialized) {
      path.moveTo(corners[0].x, corners[0].y);
      path.lineTo(corners[1].x, corners[1].y);
      path.lineTo(corners[2].x, corners[2].y);
      path.lineTo(corners[3].x, corners[3].y);
      path.lineTo(corners[0].x, corners[0].y);
      path.close();
    }

    return path;
  }

  @Override
  public void reset() {
    scaleX = scaleY = 0;
    left = top = right = bottom = 0;
    matrix.reset();
    // Clearing initialized makes the next updatePoints allocate new corner points; the listener
    // and lines are kept, and each line is reset.
    initialized = false;
    laidOut = false;
    if (path != null)
      path.reset();

    for (LayoutLine line : lines) {
      if (line != null)
        line.reset();
    }
  }

  @Override
  public void serialize(JsonWriter writer) throws IOException {
    writer.beginObject();
    writer.name("Id");
    writer.value(id);
    // Each point entry pairs the fixed control point with the current corner at the same index.
    writer.name("Point");
    writer.beginArray();
    for (int i = 0; i < 4; i++) {
      ControlPoint point = controlPoints[i];
      writer.beginObject();
      writer.name("Id");
      writer.value(point.getId());
      writer.name("X");
      writer.value(point.x);
      writer.name("Y");
      writer.value(point.y);
      writer.name("PointX");
      // A NaN x or y is written as 0.
      if (Float.isNaN(corners[i].x))
        writer.value(0L);
      else
        writer.value(corners[i].x);
      writer.name("PointY");
      if (Float.isNaN(corners[i].y))
        writer.value(0L);
      else
        writer.value(corners[i].y);
      writer.endObject();
    }
    writer.endArray();
    writer.name("Line");
    writer.beginArray();
    for (LayoutLine line : lines) {
      line.serialize(writer);
    }
    writer.endArray();
    writer.endObject();
  }
}
