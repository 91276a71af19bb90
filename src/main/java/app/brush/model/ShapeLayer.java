package app.brush.model;

import app.collage.AspectRatio;
import app.style.FillStyle;

/**
 * The stroke style is typed as AspectRatio; zOrder can be set but has no getter.
 */
public class ShapeLayer {
    private AspectRatio strokeStyle;

    private FillStyle fillStyle;

    private int zOrder;

    public ShapeLayer() {}

    // Getters
    public AspectRatio getStrokeStyle() {
        return strokeStyle;
    }

    public FillStyle getFillStyle() {
        return fillStyle;
    }

    // Setters
    public void setStrokeStyle(AspectRatio strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }
}
