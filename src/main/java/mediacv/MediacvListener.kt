package mediacv

import android.graphics.SurfaceTexture

/**
 * Told when the detector's input texture exists, so the camera can draw its preview into it.
 */
interface MediacvListener {
    fun onTextureAvailable(surfaceTexture: SurfaceTexture?)
}
