package portrait

import android.content.Context
import android.graphics.Bitmap
import com.fenvaro.camera.ui.effect.process.CameraPreview
import com.fenvaro.effect.EffectProcessor
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import javax.microedition.khronos.egl.EGLContext

/**
 * The portrait module as the base app calls it (DynamicManager.portraitImplClass): segments the
 * subject of each frame sent to it and submits the frame with its mask to the effect processor.
 */
interface PortraitCamera {
    /** For the live preview; faces found are reported to faceListener. */
    fun initCameraPortrait(
        context: Context,
        eglContext: EGLContext,
        process: EffectProcessor,
        faceListener: CameraPreview.PreviewListener?
    )

    /** For single pictures. */
    fun initProcessPortrait(context: Context, eglContext: EGLContext, process: EffectProcessor)

    fun initFinish(): Boolean

    fun sendBitmap(bitmap: Bitmap)

    fun sendTexture(frame: TextureFrame2)

    fun release()
}
