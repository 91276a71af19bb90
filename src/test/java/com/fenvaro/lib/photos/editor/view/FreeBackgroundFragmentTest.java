/*
 * Checks that a background chosen in the shop screen reaches the editor's background listener. The
 * host subclass replaces PanelHost's null background listener with one that records the path it is
 * given. The test taps the panel's shop button, checks that the activity started for a result is
 * the shop, then feeds a result with path and position extras back to the host.
 */
package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.brush.model.PathStyle;
import app.brush.model.RectBounds;
import app.editor.listener.GeneralCallback;
import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
public class FreeBackgroundFragmentTest {
    /** The editor's free background layer: the background image a panel hands it. */
    public static class Host extends PanelHost {
        /**
         * Holds the path from the latest onItemNamed call, and stays null if the panel never calls
         * it.
         */
        String background;

        /**
         * Builds a new listener on every call, but each one writes into the same host field.
         */
        @Override public GeneralCallback getBackgroundListener() {
            return new GeneralCallback() {
                @Override public void onItemNamed(String path, int index) { background = path; }
                @Override public void onBlurLevelChanged(int radius) { }
                @Override public void onReset() { }
                @Override public void onDismiss() { }
                @Override public void onHide() { }
                @Override public void onGradientColorChanged(int index, int position, RectBounds adjustment) { }
                @Override public void onBackgroundColorChanged(int index, int position) { }
                @Override public void openImagePicker() { }
                @Override public void onStyleChanged(PathStyle state) { }
            };
        }
    }

    @Test
    public void aBackgroundPickedInTheShopBecomesTheCollagesBackground() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.open(new FreeBackgroundFragment());

        host.findViewById(IdRes.free_background_shop).performClick();
        // Robolectric records activities started for a result instead of launching them; this
        // fetches the one the shop button started.
        ShadowActivity.IntentForResult shop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FreeBackgroundActivity.class.getName(), shop.intent.getComponent().getClassName());

        // Delivers the result as if the shop screen had finished with RESULT_OK; "freePath" and
        // "freePosition" are the extras the panel reads, and the path should arrive unchanged.
        shadowOf(host).receiveResult(shop.intent, Activity.RESULT_OK, new Intent().putExtra("freePath", "/bg2.png").putExtra("freePosition", 2));
        assertEquals("/bg2.png", host.background);
    }
}
