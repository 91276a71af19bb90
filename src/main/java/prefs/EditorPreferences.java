package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The editor's stored settings. The column count (3 until set) picks the working size of the
 * editor: splicing enlarges it for 1 or 2 columns, and 0 or less lets a single image load at up to
 * 3000 pixels.
 */
public final class EditorPreferences {
    public static final String KEY_COLUMN_COUNT = "editor_column_count";

    private EditorPreferences() {
    }

    public static int getColumnCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_COLUMN_COUNT, 3);
    }
}
