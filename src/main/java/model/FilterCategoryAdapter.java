package model;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear gradient of a vector path: start and end points in viewport units and its stops.
 */
public class FilterCategoryAdapter {
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private final List<GradientStop> stops = new ArrayList<>();

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public void addStop(GradientStop stop) {
        stops.add(stop);
    }

    /** Null with fewer than two stops, which a gradient needs. */
    public Shader createShader() {
        if (stops.size() < 2) return null;
        return new LinearGradient(startX, startY, endX, endY, GradientStop.colors(stops),
                GradientStop.offsets(stops), Shader.TileMode.CLAMP);
    }
}
