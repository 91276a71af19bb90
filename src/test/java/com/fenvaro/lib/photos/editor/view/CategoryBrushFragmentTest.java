package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.listener.StyleCallback;

@RunWith(RobolectricTestRunner.class)
public class CategoryBrushFragmentTest {
    private int strokeColor;

    /** The editor's brush layer: the colour its next strokes take. */
    private final StyleCallback brush = new StyleCallback() {
        @Override public void onStart() { }
        @Override public void onStop() { }
        @Override public void setComparing(boolean enabled) { }
        @Override public void setColorPicking(boolean italic) { }
        @Override public void setMagicBrush(int position, int color, int type, int alpha, Drawable[] frames) { }
        @Override public void onReset() { }
        @Override public int undo() { return 0; }
        @Override public void setBrush(int color, int type, int size) { strokeColor = color; }
        @Override public int redo() { return 0; }
        @Override public void setTextBrush(String text, int color, int type, int size) { }
        @Override public void setEraser(int type, float size) { }
        @Override public void setScale(float ratio, boolean done) { }
    };

    @Test
    public void aColourPickedInThePanelColoursTheNextStrokes() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        host.paintPanel = brush;
        CategoryBrushFragment panel = new CategoryBrushFragment();
        host.open(panel);

        panel.onColorPreview(Color.RED, 255);
        assertEquals(Color.RED, strokeColor);
    }
}
