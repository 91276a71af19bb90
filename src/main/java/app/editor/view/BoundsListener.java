/*
 * Declares a callback receiving the four edges of newly set bounds.
 */
package app.editor.view;

public interface BoundsListener {
    void onBoundsSet(float left, float top, float right, float bottom);

}
