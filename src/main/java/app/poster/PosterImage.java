/*
 * Image slot of a poster: it carries only the shared PosterItem geometry. It writes itself as a
 * complete JSON object by wrapping the parent's bare name-value pairs in begin and end calls.
 */
package app.poster;

import android.util.JsonWriter;

import java.io.IOException;

public class PosterImage extends PosterItem {
    private final String type2 = "PosterImage";

    @Override
    public void serialize(JsonWriter jw) throws IOException {
        jw.beginObject();
        super.serialize(jw);
        jw.endObject();
    }

    public PosterImage() {
    }

    public PosterImage(int id, float x, float y, float rotate, float width, float height) {
        super(id, x, y, rotate, width, height);
    }
}
