package app.editor.crop;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.brush.SerializablePath;

import java.io.IOException;

import app.collage.ProcessStage;

/**
 * A brush line that records its moves and lines so it can be saved with the stroke; the name tells
 * which cache the line belongs to.
 */
public class BrushPath extends SerializablePath {
    private String name;

    public BrushPath(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name is the JSON key the path is written under. */
    public void setKey(String key) {
        this.name = key;
    }

    /**
     * Writes the path under its name as an array of [type, x, y] steps (0 moveTo, 1 lineTo),
     * inside the object the caller has open.
     */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name(name);
        writer.beginArray();
        for (PathAction action : getActions()) {
            writer.beginArray();
            writer.value(action.getType() == PathAction.ActionType.MOVE_TO ? 0 : 1);
            writer.value(action.getX());
            writer.value(action.getY());
            writer.endArray();
        }
        writer.endArray();
    }

    /** Replaces the path with the steps written under its name in json; no entry leaves it empty. */
    public void deSerializePath(JSONObject json, ProcessStage stage) {
        reset();
        JSONArray steps = json.getJSONArray(name);
        if (steps == null) {
            return;
        }
        for (int i = 0; i < steps.size(); i++) {
            JSONArray step = steps.getJSONArray(i);
            if (step.getIntValue(0) == 0) {
                moveTo(step.getFloatValue(1), step.getFloatValue(2));
            } else {
                lineTo(step.getFloatValue(1), step.getFloatValue(2));
            }
        }
    }
}
