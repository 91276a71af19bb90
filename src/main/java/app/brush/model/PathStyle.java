/*
 * Holds how one named path is drawn: thickness, dash length and a dashed flag, colour, alpha,
 * bounds, and visible and locked flags. Values are stored without being checked against each
 * other, so dashLength may be set while dashed is false.
 */
package app.brush.model;

public class PathStyle {
    private int thickness;

    private int dashLength;

    private String pathName;

    private boolean dashed;

    /**
     * Kept by reference, so edits to the RectBounds object after setBounds show up here.
     */
    private RectBounds bounds;

    private int alpha;

    /**
     * Both flags start false: a new style is unlocked and not visible until setVisible(true).
     */
    private boolean locked = false;

    private int color;

    private boolean visible = false;


    public PathStyle() {}

    // Getters
    public int getThickness() {
        return thickness;
    }

    public int getDashLength() {
        return dashLength;
    }

    public int getAlpha() {
        return alpha;
    }

    public String getPathName() {
        return pathName;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    // Setters
    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setDashLength(int dashLength) {
        this.dashLength = dashLength;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public void setBounds(RectBounds bounds) {
        this.bounds = bounds;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
