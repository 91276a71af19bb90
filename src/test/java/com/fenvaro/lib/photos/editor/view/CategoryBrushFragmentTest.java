/*
 * Tests of the brush panel in PanelHost, with a StyleCallback stub set as paintPanel before open.
 * Only setBrush records anything, so the first test sees a picked colour reach the brush. The
 * second test shrinks the reported display to 200 px after the first layout and checks that the
 * bottom panel's bottom margin rises from 0 to the keyboard height less the toolbar height.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import app.editor.listener.StyleCallback;
import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
public class CategoryBrushFragmentTest {
    /**
     * Last colour passed to setBrush; it stays 0 until the panel calls it.
     */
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
        // The only callback either test depends on; every other method does nothing or returns 0.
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

    @Test
    public void theKeyboardOpenedAfterTheFirstLayoutLiftsTheBottomPanel() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        host.paintPanel = brush;
        host.open(new CategoryBrushFragment());
        // Lets the first layout pass finish, so the margin read next is the starting value 0.
        shadowOf(Looper.getMainLooper()).idle();
        View panel = host.findViewById(IdRes.brush_bottom_panel);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).bottomMargin);

        // the user taps the text field: the soft keyboard leaves the top 200 px of the window visible
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(200);
        // requestLayout on the text field starts a new layout pass in which the panel sees the
        // smaller display height.
        host.findViewById(IdRes.brush_text_input).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        // above the keyboard: its height less the panel's toolbar
        int keyboard = host.getWindow().getDecorView().getHeight() - 200;
        assertEquals(keyboard - host.findViewById(IdRes.brush_toolbar).getHeight(),
                ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).bottomMargin);
    }
}
