/*
 * Receives a result or an error; its result and Uri accessors default to null and no-ops.
 */
package app.collage;

import android.net.Uri;

public interface ResultCallback<T> {
    void onResult(T result);
    default T getResult() {
        return null;
    }

    default Uri getImageUri() {
        return null;
    }
    default void setImageUri(Uri uri) {

    }
    void onError();
}
