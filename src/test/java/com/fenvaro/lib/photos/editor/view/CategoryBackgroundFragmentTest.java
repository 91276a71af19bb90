/*
 * Opens the background panel in PanelHost and checks that a palette colour preview reaches the
 * host's background field as the pair of colour and second argument.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryBackgroundFragmentTest {

    @Test
    public void aPaletteColourGoesToTheEditorAsTheBackground() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        CategoryBackgroundFragment panel = new CategoryBackgroundFragment();
        host.open(panel);

        panel.onColorPreview(Color.BLUE, 2);
        // Both values must arrive unchanged and in this order.
        assertArrayEquals(new int[]{Color.BLUE, 2}, host.background);
    }
}
