/*
 * A mutable holder for one stroke sample: position, width and an integer alpha, all as public
 * fields.
 */
package com.fenvaro.lib.photos.editor.brush;

public class StrokePoint {

    public int alpha;
    public float x;
    public float y;
    public float width;

    public StrokePoint(float x, float y, float width, int alpha) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.alpha = alpha;
    }
}
