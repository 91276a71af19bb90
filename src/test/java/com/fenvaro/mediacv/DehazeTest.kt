/*
 * Checks that the dehaze module restores contrast to a synthetic hazy checkerboard. Native
 * graphics mode gives the test real bitmap pixels, and the module is created by its class name
 * through DynamicManager.
 */
package com.fenvaro.mediacv

import android.graphics.Bitmap
import android.graphics.Color
import com.fenvaro.camera.ui.dynamic.DynamicManager
import kotlinx.coroutines.runBlocking
import mediacv.MediacvModule
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DehazeTest {

    @Test
    fun dehazeModeGivesTheHazyPictureItsContrastBack() {
        // dark and bright squares seen through haze: half of each pixel is the haze's pale grey
        val hazy = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (y in 0 until 40) for (x in 0 until 40) {
            // The 10-pixel squares alternate between scene values 20 and 200. Averaging each with
            // the haze value 230 gives 125 and 215, so the hazy contrast is 90.
            val scene = if ((x / 10 + y / 10) % 2 == 0) 20 else 200
            val seen = (scene + 230) / 2
            hazy.setPixel(x, y, Color.rgb(seen, seen, seen))
        }
        val module = DynamicManager.newInstanceOf(DynamicManager.mediacvImplClass) as MediacvModule

        val clear = runBlocking { module.process(hazy) }!!

        val dark = Color.red(clear.getPixel(5, 5))
        val bright = Color.red(clear.getPixel(15, 5))
        // Pixel (5,5) lies in a dark square and (15,5) in a bright one. The output gap must exceed
        // twice the hazy gap of 90, that is 180, and the dark side must end below its hazy 125.
        assertTrue("dark $dark bright $bright", bright - dark > 2 * (215 - 125))
        assertTrue(dark < 125)
    }
}
