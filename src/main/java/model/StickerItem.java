package model;

import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * A radial gradient of a vector path: centre and radius in viewport units and its stops.
 */
public class StickerItem {
    private float centerX;
    private float centerY;
    private float radius;
    private final List<GradientStop> stops = new ArrayList<>();

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void addStop(GradientStop stop) {
        stops.add(stop);
    }

    /** Null with fewer than two stops or no radius, which a gradient needs. */
    public Shader createShader() {
        if (stops.size() < 2 || radius <= 0) return null;
        return new RadialGradient(centerX, centerY, radius, GradientStop.colors(stops),
                GradientStop.offsets(stops), Shader.TileMode.CLAMP);
    }
}
