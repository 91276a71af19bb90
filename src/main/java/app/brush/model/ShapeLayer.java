/*
 * Pairs a stroke style and a fill style, both of type AspectRatio, with an integer z-order; the
 * styles stay null until set, and zOrder starts at 0.
 */
package app.brush.model;

import app.collage.AspectRatio;

public class ShapeLayer {
    private AspectRatio strokeStyle;

    private AspectRatio fillStyle;

    private int zOrder;

    public ShapeLayer() {}

    // Getters
    public AspectRatio getStrokeStyle() {
        return strokeStyle;
    }

    public AspectRatio getFillStyle() {
        return fillStyle;
    }

    // Setters
    public void setStrokeStyle(AspectRatio strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public void setFillStyle(AspectRatio fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }
}
