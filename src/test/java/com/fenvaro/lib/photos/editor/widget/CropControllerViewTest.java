/*
 * Checks that the crop controller fits a 1:1 frame inside the image bounds it is given. It also
 * checks that applying the crop reports the parameters, the framed region and both bounds, both
 * through the listener and on the passed parameter object.
 */
package com.fenvaro.lib.photos.editor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.collage.AspectRatio;
import app.editor.crop.CropParameter;
import app.editor.listener.SelectionCallback;

@RunWith(RobolectricTestRunner.class)
public class CropControllerViewTest {

    /** On a 400x300 image the 1:1 ratio frames the centred 300x300 square, and applying hands that region on with the parameters. */
    @Test
    public void oneToOneCropsTheCentredSquare() {
        CropControllerView crop = new CropControllerView(RuntimeEnvironment.getApplication());
        crop.onBoundsSet(0, 0, 400, 300);
        // The bounds are set before the ratio. A 1:1 frame on 400x300 takes the shorter side, 300,
        // and leaves (400 - 300) / 2 = 50 on each side, so left is 50 and right is 350.
        crop.onAspectRatioChanged(AspectRatio.OneToOne);
        assertEquals(new RectF(50, 0, 350, 300), crop.getCropRectF());

        // One-element arrays let the anonymous listener store what it receives, because captured
        // locals must be effectively final.
        RectF[] applied = new RectF[1];
        CropParameter[] reported = new CropParameter[1];
        crop.setOnCropParamsChangeListener(new SelectionCallback() {
            @Override public void onCropSelected(CropParameter p) { }
            @Override public void onCropStarted(CropParameter p) { reported[0] = p; }
            // The region is copied, so a later change to the rect the view passed cannot alter
            // what the test compares.
            @Override public void onCropUpdated(RectF image, RectF region, CropParameter p, boolean top, boolean bottom) { applied[0] = new RectF(region); }
            @Override public void onCropEnabled(boolean enabled) { }
        });
        CropParameter parameter = new CropParameter();
        crop.onCropApplied(parameter);
        // assertSame demands the very instance handed to onCropApplied, not an equal one.
        assertSame(parameter, reported[0]);
        assertEquals(new RectF(50, 0, 350, 300), applied[0]);
        // The parameter is filled in place: the crop bounds get the framed square and the view
        // bounds the whole 400x300 image.
        assertEquals(new RectF(50, 0, 350, 300), parameter.getMCropBounds());
        assertEquals(new RectF(0, 0, 400, 300), parameter.getMViewBounds());
    }
}
