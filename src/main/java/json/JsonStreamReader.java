/*
 * Parses a whole InputStream into an object of the generic type captured from a Gson TypeToken. It
 * returns null for a null stream, and also on any parse failure unless JsonIoSettings.debug is
 * set. Every non-null stream is closed afterwards.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import config.JsonIoSettings;

public class JsonStreamReader<T> {
    private final Type type;

    public JsonStreamReader(TypeToken<T> typeToken) {
        this.type = typeToken.getType();
    }

    public T read(InputStream stream) {
        if (stream == null) {
            return null;
        }
        JsonReader reader = null;
        try {
            // An InputStreamReader built without a charset decodes using the platform default
            // charset.
            reader = new JsonReader(new InputStreamReader(stream));
            return (T) new Gson().fromJson(reader, this.type);
        } catch (Exception e) {
            // with the debug flag set, parse failures are reported instead of yielding null
            if (!JsonIoSettings.debug) {
                return null;
            }
            throw new IllegalStateException("_JsonIOHelper.readInputStream:", e);
        } finally {
            // Closing the JsonReader also closes the wrapped stream. The direct close covers a
            // failure before the reader existed, and any close error is ignored.
            try {
                if (reader != null) {
                    reader.close();
                } else {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
