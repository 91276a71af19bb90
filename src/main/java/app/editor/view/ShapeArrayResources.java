package app.editor.view;

import app.camera.R;

/**
 * The arrays this code names, under the names it uses: each one is the app's R.array entry.
 */
public final class ShapeArrayResources {
    private ShapeArrayResources() {
    }

    public static final int editorStrokeColor = R.array.editorStrokeColor;
    public static final int editorStrokePosition = R.array.editorStrokePosition;
    public static final int editor_cutout_title = R.array.editor_cutout_title;
}
