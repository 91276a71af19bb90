/*
 * Mutable x,y pair; setPoint overwrites both coordinates together so one instance can be reused.
 */
package app.shape;

public class Point2 {
    private float pointX;
    private float pointY;

    public void setPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }
}
