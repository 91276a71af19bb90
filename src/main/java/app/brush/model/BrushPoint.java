/*
 * Holds one sampled stroke point: its x and y, a width and an alpha. It writes the point as a JSON
 * object with four keys or reads those keys back into an existing instance, and BrushLine saves
 * and loads its point arrays through these two methods, one object per point.
 */
package app.brush.model;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import app.collage.ProcessStage;
import app.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;

/**
 * Describes a point to be drawn with a brush of a specific size.
 * Class contains all of the attributes needed to draw the point
 * at a given point in canvas.
 */
public class BrushPoint implements Serializable, JsonSerializable<Void> {
    public static final String BRUSH_POINT = "brush_point";
    public static final String BRUSH_POINT_X = "brush_point_x";
    public static final String BRUSH_POINT_Y = "brush_point_y";
    public static final String BRUSH_POINT_WIDTH = "brush_point_width";
    public static final String BRUSH_POINT_ALPHA = "brush_point_alpha";
    private final String TAG = "BrushPoint";

    public float x;
    public float y;
    public float width;
    /**
     * New points start at 255, but deSerialize sets 0 when the alpha key is missing, since
     * getIntValue falls back to 0.
     */
    public int alpha = 255;

    public BrushPoint() {

    }

    public String getSerializationName() {
        return TAG;
    }

    public boolean isDeSerializing() {
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name(BRUSH_POINT_X);
        writer.value(x);
        writer.name(BRUSH_POINT_Y);
        writer.value(y);
        writer.name(BRUSH_POINT_WIDTH);
        writer.value(width);
        writer.name(BRUSH_POINT_ALPHA);
        writer.value(alpha);
        writer.endObject();
    }

    @Override
    public Void deSerialize(JSONObject jsonObject, ProcessStage stage) {
        // A null object leaves the point unchanged; missing coordinates or width load as 0f.
        if (jsonObject != null) {
            x = jsonObject.getFloatValue(BRUSH_POINT_X);
            y = jsonObject.getFloatValue(BRUSH_POINT_Y);
            width = jsonObject.getFloatValue(BRUSH_POINT_WIDTH);
            alpha = jsonObject.getIntValue(BRUSH_POINT_ALPHA);
        }
        return null;
    }

    public BrushPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    /**
     * Copies x, y and width only, so alpha keeps this point's own value; a null argument throws
     * NullPointerException.
     */
    public void set(BrushPoint brushPoint) {
        x = brushPoint.x;
        y = brushPoint.y;
        width = brushPoint.width;
    }

    @Override
    public String toString() {
        // Alpha is not printed.
        return "X = " + x + "; Y = " + y + "; W = " + width;
    }
}
