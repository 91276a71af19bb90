package mediacv

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.camera.ui.view.DocumentsShapeView

/**
 * The mediacv module as the base app calls it (DynamicManager.mediacvImplClass): live page
 * detection on the camera preview for the document mode, and dehazing for the dehaze mode.
 */
interface MediacvModule {
    /** Outlines the pages found in the preview on the view; after initMediacvModel. */
    fun bindDetectorView(documentsShapeView: DocumentsShapeView)

    /** Makes the texture the camera preview is drawn into for detection; the listener gets it. */
    fun initMediacvModel(context: Context, lifecycleOwner: LifecycleOwner, listener: MediacvListener)

    fun setDestinationSize(width: Int, height: Int)

    /** The picture dehazed. */
    suspend fun process(bitmap: Bitmap?): Bitmap?
}
