package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        calls.clear();

        panel.onColorPreview(Color.YELLOW, 0); // the panel opens on the fill colour
        host.findViewById(app.editor.view.IdRes.text_done).performClick();

        // setOpacity is the editor's text-colour call, onEditEnd its commit
        assertEquals(List.of("setOpacity [" + Color.YELLOW + "]", "onEditEnd []"), calls);
        assertEquals(panel, host.closed);
    }
}
