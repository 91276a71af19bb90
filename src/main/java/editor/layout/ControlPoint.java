/*
 * Holds a numbered point's fixed x and y coordinates, with JSON field names Id, X and Y.
 */
package editor.layout;

import annotation.JsonField;

public class ControlPoint {

  @JsonField(name = "Id")
  private final int id;
  @JsonField(name = "X")
  final float x;
  @JsonField(name = "Y")
  final float y;

  public ControlPoint(int id, float x, float y) {
    this.id = id;
    this.x = x;
    this.y = y;
  }

  public int getId() {
    return id;
  }
}
