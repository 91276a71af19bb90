package app.json;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.collage.ProcessStage;

/**
 * Written to and read back from the editor's saved state. deSerialize answers what it rebuilt for
 * the stage; objects that are only written leave it to answer null, and objects that keep nothing
 * of their own write nothing.
 */
public interface JsonSerializable<R> {
    default void serialize(JsonWriter writer) throws IOException {
    }

    default R deSerialize(JSONObject jsonObject, ProcessStage stage) {
        return null;
    }
}
