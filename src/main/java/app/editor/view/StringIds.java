package app.editor.view;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int out_of_memory = R.string.out_of_memory;
}
