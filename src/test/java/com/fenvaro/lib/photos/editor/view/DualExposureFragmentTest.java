/*
 * Checks under Robolectric that moving the dual exposure panel's opacity slider reports an opacity
 * to the editor: the test puts its own ToolCallback into PanelHost, opens the panel on a blank
 * bitmap, sets the slider and reads back the value the callback stored.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.brush.model.ImageLayer;
import app.editor.crop.ShapeParameter;
import app.editor.listener.ToolCallback;
import app.editor.view.IdRes;
import app.sticker.model.GameEntry;

@RunWith(RobolectricTestRunner.class)
public class DualExposureFragmentTest {
    /**
     * Starts at -1, which is outside 0 to 255, so a panel that never calls onOpacityChanged fails
     * the check rather than passing by chance.
     */
    private int alpha = -1;

    /** The editor's dual exposure layer: the amount the panel blends the second photo by. */
    private final ToolCallback exposure = new ToolCallback() {
        @Override public void onToolChanged(int mode, int blend) { }
        @Override public void onOpacityChanged(int opacity) { alpha = opacity; }
        @Override public void onLayerSelected(ImageLayer layer) { }
        @Override public void removeSelectedStickers(boolean makeSelectable) { }
        @Override public void setBrushDrawMode(int drawMode) { }
        @Override public void setLocked(boolean enable) { }
        @Override public void onEntrySelected(GameEntry entry) { }
        @Override public void onShapeChanged(ShapeParameter state) { }
        @Override public void onClear() { }
        @Override public void onBrushSizeChanged(int size) { }
        @Override public void onModeChanged(int mode) { }
    };

    @Test
    public void theOpacitySliderSetsHowStronglyTheSecondPhotoBlendsIn() {
        PanelHost host = Robolectric.buildActivity(PanelHost.class).setup().get();
        // PanelHost returns sizePanel from getDualExposureCallbacks, and that is the only route
        // the panel's opacity reports take into alpha; it is set before open so it is in place
        // whenever the panel asks for it.
        host.sizePanel = exposure;
        DualExposureFragment panel = new DualExposureFragment();
        // Gives the panel a 40 by 30 source photo; its pixels play no part in the check.
        panel.setSourceBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        host.open(panel);

        SeekBar opacity = host.findViewById(IdRes.dual_exposure_opacity_seek);
        // setProgress notifies the bar's listener straight away when the value changes, so alpha
        // is already written when the next line reads it.
        opacity.setProgress(50);
        assertEquals(127, alpha); // half of 255
    }
}
