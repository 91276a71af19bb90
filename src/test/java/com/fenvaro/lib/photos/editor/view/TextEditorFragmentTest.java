/*
 * Checks the text editor panel's traffic to the editor. The first test logs every TextEditCallback
 * call through PanelHost.record, sets a palette colour, taps done, and expects the colour call
 * followed by the end-of-edit call, with the panel handed back through showFragment. The second
 * test catches only applyStyle, sets both shadow offset bars as a drag, switches to the background
 * tab, and checks that exactly one style was sent and that it carries both offsets.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.brush.model.TextStyle;
import app.editor.listener.TextEditCallback;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFragmentTest {

    @Test
    public void aPaletteColourInFillModeColoursTheTextAndDoneEndsTheEdit() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        List<String> calls = new ArrayList<>();
        host.textPanel = PanelHost.record(TextEditCallback.class, calls);
        TextEditorFragment panel = new TextEditorFragment();
        host.open(panel);
        // Drops the calls the panel made while opening, so only the colour and the done tap are
        // compared.
        calls.clear();

        panel.onColorPreview(Color.YELLOW, 0); // the panel opens on the fill colour
        host.findViewById(app.editor.view.IdRes.text_done).performClick();

        // setTextColor colours the text, onEditEnd commits the edit
        assertEquals(List.of("setTextColor [" + Color.YELLOW + "]", "onEditEnd []"), calls);
        // Done passes the panel itself to showFragment, which is the editor's way back to its main
        // panel.
        assertEquals(panel, host.closed);
    }

    @Test
    public void aDraggedShadowOffsetStaysInTheFullStyleTheBackgroundTabSends() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        List<TextStyle> sent = new ArrayList<>();
        // A proxy of its own that keeps only applyStyle's TextStyle argument; int returns 0 and
        // boolean returns false, as in record.
        host.textPanel = (TextEditCallback) java.lang.reflect.Proxy.newProxyInstance(TextEditCallback.class.getClassLoader(),
                new Class<?>[]{TextEditCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("applyStyle")) sent.add((TextStyle) args[0]);
                    Class<?> r = method.getReturnType();
                    return r == int.class ? 0 : r == boolean.class ? false : null;
                });
        TextEditorFragment panel = new TextEditorFragment();
        host.open(panel);

        // the user drags the X offset to 15 and the Y offset to 4, as the seek bars report a drag
        SeekBar x = host.findViewById(app.editor.view.IdRes.text_offset_x_seek_bar);
        SeekBar y = host.findViewById(app.editor.view.IdRes.text_offset_y_seek_bar);
        x.setProgress(15);
        // onProgressChanged is called directly with fromUser true, because setProgress on its own
        // reports a change that did not come from the user.
        panel.onProgressChanged(x, 15, true);
        y.setProgress(4);
        panel.onProgressChanged(y, 4, true);
        host.findViewById(app.editor.view.IdRes.text_background_tab).performClick();

        // Exactly one style is expected, so dragging the offsets sends no style by itself; only
        // the tab switch sends one.
        assertEquals(1, sent.size());
        assertEquals(15f, sent.get(0).getOffsetX(), 0f);
        assertEquals(4f, sent.get(0).getOffsetY(), 0f);
    }
}
