/*
 * Holds an integer width and height with plain accessors; both are 0 until their setters run, and
 * no range is checked.
 */
package app.brush.model;

public class Dimensions {
    private int height;

    private int width;

    public Dimensions() {}

    // Getters
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    // Setters
    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
