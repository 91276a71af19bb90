/*
 * Lists the two shape kinds, quadrangle and path.
 */
package editor.layout;

public enum ShapeType {
  QUADRANGLE, PATH
}
