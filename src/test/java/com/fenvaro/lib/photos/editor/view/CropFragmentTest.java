package com.fenvaro.lib.photos.editor.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.CropControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.editor.crop.CropParameter;
import app.editor.crop.Rotation;
import app.editor.listener.CropCallback;
import app.editor.listener.MediaItemSource;
import app.editor.listener.SelectionCallback;
import app.editor.view.IdRes;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    /** The editor with its crop frame over a 400x300 photo. */
    public static class CropHost extends PanelHost {
        final CropControllerView frame = new CropControllerView(RuntimeEnvironment.getApplication());
        @Override public CropCallback getCropCallback() { return frame; }
    }

    /** In the crop panel, the 1:1 preset and confirm hand the editor the centred square of the photo, which crops it to a square. */
    @Test
    public void oneToOnePresetConfirmedCropsToTheCentredSquare() {
        CropHost host = Robolectric.buildActivity(CropHost.class).setup().get();
        host.items = PanelHost.record(MediaItemSource.class, new ArrayList<>());
        host.frame.onBoundsSet(0, 0, 400, 300);
        List<RectF> cropped = new ArrayList<>();
        CropParameter[] applied = new CropParameter[1];
        host.frame.setOnCropParamsChangeListener(new SelectionCallback() {
            @Override public void onCropSelected(CropParameter p) { }
            @Override public void onCropStarted(CropParameter p) { applied[0] = p; }
            @Override public void onCropUpdated(RectF image, RectF region, CropParameter p, boolean top, boolean bottom) { cropped.add(new RectF(region)); }
            @Override public void onCropEnabled(boolean enabled) { }
        });
        host.open(new CropFragment());

        host.findViewById(IdRes.cropPreset).performClick();
        RecyclerView presets = host.findViewById(IdRes.presetList);
        ShadowLooper.idleMainLooper();
        presets.findViewHolderForAdapterPosition(2).itemView.findViewById(IdRes.ratioIcon).performClick(); // Free, Origin, 1:1
        host.findViewById(IdRes.cropConfirm).performClick();

        assertEquals(new RectF(50, 0, 350, 300), cropped.get(cropped.size() - 1));
        Bitmap square = applied[0].cropBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), true);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
    }

    /** A crop turned a quarter (its Rotation, which nothing in the panel sets yet) swaps the photo's width and height. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy Matrix keeps what setPolyToPoly should replace
    public void quarterTurnSwapsWidthAndHeight() {
        CropParameter turn = new CropParameter();
        turn.setRotation(Rotation.NINETY);
        Bitmap turned = turn.cropBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false);
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        float[] topLeft = {0, 0};
        turn.getBitmapMatrix().mapPoints(topLeft);
        assertEquals(300f, topLeft[0], 0.01f); // clockwise: the photo's top left lands top right
        assertEquals(0f, topLeft[1], 0.01f);
    }
}
