/*
 * Stores only the left, right and top float edges; there is no bottom field, and nothing checks
 * that left is less than right.
 */
package app.brush.model;

public class RectBounds {
    private float right;

    private float left;

    private float top;

    public RectBounds() {}

    // Getters
    public float getRight() {
        return right;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    // Setters
    public void setRight(float right) {
        this.right = right;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }
}
