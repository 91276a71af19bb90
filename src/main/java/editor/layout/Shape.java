/*
 * Contract for an editable layout shape that can be laid out into bounds, optionally through a
 * matrix, adjusted by scale values, hit-tested, drawn as a path, serialized to JSON, and that
 * reports changes to a listener.
 */
package editor.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import app.json.JsonSerializable;

public interface Shape extends JsonSerializable<Void> {
  int getId();

  Path getPath();

  RectF getBounds();

  void layout(float left, float top, float right, float bottom,
              Matrix matrix);

  void setRotation(float rotation);

  void setListener(ShapeListener listener);

  void reset();

  void setScaleX(float scaleX);

  void setScaleY(float scaleY);

  boolean contains(float x, float y);

  interface ShapeListener<T extends Shape> {
    void onChanged(T shape);
  }
}
