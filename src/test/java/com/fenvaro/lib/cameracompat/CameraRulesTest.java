/*
 * Checks camera-geometry helpers and a preferences wrapper. It covers a tap on a rotated preview
 * mapped into camera area space, areas and zoom mapped onto a camera2 active array, JPEG and
 * preview rotations for given inputs, and CompatPreferences splitting keys between a global store
 * and a per-camera store while notifying listeners.
 */
package com.fenvaro.lib.cameracompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;

import com.fenvaro.lib.cameracompat.preferences.CompatPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.TextHelper;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
    /**
     * A portrait preview of 1000 by 2000 pixels that the tap tests map from.
     */
    private final Rect preview = new Rect(0, 0, 1000, 2000);

    @Test
    public void aTapIsMappedIntoTheCameraSpaceOfTheRotatedPreview() {
        // The preview's centre (500, 1000) must map to 0, 0, the centre of the -1000 to 1000 space
        // that Camera.Area uses.
        Rect centre = PreviewController.toCameraArea(500, 1000, 100, preview, 90, false);
        assertEquals(0, centre.centerX());
        assertEquals(0, centre.centerY());
        // with the preview turned by 90 degrees the top-left corner is the camera's bottom-left,
        // and the bottom-right once the front camera's mirroring is undone
        Rect back = PreviewController.toCameraArea(0, 0, 100, preview, 90, false);
        assertEquals(-1000, back.left);
        assertEquals(1000, back.bottom);
        Rect front = PreviewController.toCameraArea(0, 0, 100, preview, 90, true);
        assertEquals(1000, front.right);
        assertEquals(1000, front.bottom);
    }

    @Test
    public void areasAndZoomLandOnTheActiveArray() {
        Rect active = new Rect(0, 0, 4000, 3000);
        // The area (-1000, -1000, 0, 0) is the top-left quarter of the -1000 to 1000 space. On a
        // 4000 by 3000 active array that quarter is (0, 0, 2000, 1500).
        MeteringRectangle[] regions = Camera2Impl.toRegions(
                Collections.singletonList(new Camera.Area(new Rect(-1000, -1000, 0, 0), 1000)), active);
        assertEquals(new Rect(0, 0, 2000, 1500), regions[0].getRect());
        // For 10, the crop is the centred half in each direction: 2000 by 1500 around the array's
        // centre (2000, 1500).
        assertEquals(new Rect(1000, 750, 3000, 2250), Camera2Impl.cropRegion(active, 10));
    }

    @Test
    public void picturesAndPreviewsTurnWithSensorAndFacing() {
        // Both cases must come out at 180: arguments 90, 90 with a last argument of 0, and 90, 270
        // with a last argument of 1.
        assertEquals(180, TextHelper.getJpegRotation(90, 90, 0));
        assertEquals(180, TextHelper.getJpegRotation(90, 270, 1));
        // The preview rotation must be 90 both for 0, 90, 0 and for 0, 270, 1.
        assertEquals(90, TextHelper.getPreviewRotation(0, 90, 0));
        assertEquals(90, TextHelper.getPreviewRotation(0, 270, 1));
    }

    @Test
    public void compatPreferencesKeepCameraKeysInTheirOwnStore() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences global = context.getSharedPreferences("global", Context.MODE_PRIVATE);
        SharedPreferences camera = context.getSharedPreferences("camera0", Context.MODE_PRIVATE);
        // Keys starting with "pref_camera_" go to the camera store, and all other keys go to the
        // global one.
        CompatPreferences prefs = new CompatPreferences(context, global, camera) {
            @Override
            protected boolean isPrimaryKey(String key) {
                return !key.startsWith("pref_camera_");
            }
        };
        List<String> changed = new ArrayList<>();
        prefs.registerOnSharedPreferenceChangeListener((store, key) -> changed.add(key));

        // One key is written directly and one through edit().commit(), so both write paths are
        // covered.
        prefs.putString("pref_camera_flash", "on");
        prefs.edit().putInt("pref_grid", 2).commit();

        assertEquals("on", camera.getString("pref_camera_flash", null));
        assertEquals(2, global.getInt("pref_grid", 0));
        assertEquals("on", prefs.getString("pref_camera_flash", "off"));
        assertEquals(2, prefs.getInt("pref_grid", 0));
        // The test expects that constructing a CompatPreferences makes it the instance that
        // getInstance returns.
        assertSame(prefs, CompatPreferences.getInstance(context));
        // Listener calls are checked only after the main looper is drained, and they must arrive
        // in write order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pref_camera_flash", "pref_grid"), changed);
    }
}
