package com.fenvaro.lib.photos.editor.brush;

/**
 * One touch sample of a brush stroke: position, pressure and the MotionEvent tool type.
 */
public class TouchPoint {

    public float x;
    public float y;
    public float pressure;
    public int toolType;

    public TouchPoint(float x, float y, float pressure, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
