package com.fenvaro.lib.photos.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.collage.ImageSaver;
import app.editor.view.EditorLayerBase;

/**
 * Draws the editor's layers, at the size the editor is laid out at, into the bitmap that is saved
 * (the cutout background panel's result). A side above the largest bitmap the canvas takes is
 * scaled down.
 */
public class FinalEditorShow {
    private final ImageSaver output;
    private EditorLayerBase editor;
    private int maxWidth;
    private int maxHeight;

    public FinalEditorShow(ImageSaver output) {
        this.output = output;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setEditor(EditorLayerBase editor) {
        this.editor = editor;
    }

    public void requestLayout() {
        if (editor != null) {
            editor.notifyChanged();
        }
    }

    public Bitmap getFinalBitmap() {
        if (editor == null || editor.getWidth() <= 0 || editor.getHeight() <= 0) {
            return null;
        }
        float scale = 1f;
        if (maxWidth > 0 && editor.getWidth() > maxWidth) scale = (float) maxWidth / editor.getWidth();
        if (maxHeight > 0 && editor.getHeight() * scale > maxHeight) scale = (float) maxHeight / editor.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.round(editor.getWidth() * scale), Math.round(editor.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        editor.onDrawStickers(canvas);
        return bitmap;
    }
}
