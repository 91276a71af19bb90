/*
 * A sticker entry that round-trips through JSON: fromJson reads the fields with fastjson, and
 * serialize writes them back under the same names. The JSON names map to GameEntry properties with
 * other names: downloadType is key, fileName is hash, localPath is url, type is level and isSvg is
 * unlocked. The GameEntry constructor copies the same fields.
 */
package app.sticker;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import app.sticker.model.GameEntry;

import app.json.JsonSerializable;

import java.io.IOException;

public class EditorSticker extends GameEntry implements JsonSerializable<Void> {
    public EditorSticker(long id, String downloadType, String fileName) {
        super(id, downloadType, fileName);
    }

    public static EditorSticker fromJson(JSONObject data) {
        // The id is read as an int and then widened, so an id written by serialize beyond the int
        // range does not read back unchanged. Missing keys give 0, null or false, following
        // fastjson's getIntValue, getString and getBooleanValue.
        long gameId = data.getIntValue("id");
        String downloadType = data.getString("downloadType");
        String fileName = data.getString("fileName");
        String localPath = data.getString("localPath");
        int type = data.getIntValue("type");
        boolean isSVG = data.getBooleanValue("isSvg");
        EditorSticker editorStickerWarpper = new EditorSticker(gameId, downloadType, fileName);
        editorStickerWarpper.setUrl(localPath);
        editorStickerWarpper.setLevel(type);
        editorStickerWarpper.setUnlocked(isSVG);
        return editorStickerWarpper;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Writes a name before beginObject, so the caller must already have an object open on
        // writer.
        writer.name("EditorSticker");
        writer.beginObject();
        writer.name("id");
        writer.value(getId());

        writer.name("downloadType");
        writer.value(getKey());

        writer.name("fileName");
        writer.value(getHash());

        writer.name("localPath");
        writer.value(getUrl());

        writer.name("type");
        writer.value(getLevel());

        writer.name("isSvg");
        writer.value(isUnlocked());

        writer.endObject();
    }

    /**
     * Copies id, key, hash, level, url and unlocked, the same six fields serialize writes.
     */
    public EditorSticker(GameEntry entry) {
        super(entry.getId(), entry.getKey(), entry.getHash());
        setLevel(entry.getLevel());
        setUrl(entry.getUrl());
        setUnlocked(entry.isUnlocked());
    }
}
