package app.editor.view;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class TextRes {
    private TextRes() {
    }

    public static final int openAppMessage = R.string.openAppMessage;
}
