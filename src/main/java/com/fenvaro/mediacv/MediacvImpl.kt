/*
 * Sets up a native frame-input adapter, tells a listener when the adapter's surface is ready, and
 * draws detected quadrilaterals onto a shape view. initMediacvModel must run first: it loads the
 * native library, creates the SurfaceInputAdapter, stores the listener and starts a polling task
 * on a dedicated handler thread. bindDetectorView then builds a QuadrilateralDetector over that
 * adapter, and its results flow through ShapeListener into path lists for the view. The haze
 * removal in process uses none of this state.
 */
package com.fenvaro.mediacv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.camera.ui.view.DocumentsShapeView
import com.fenvaro.media.cv.utils.FrameSet
import com.fenvaro.media.resources.HazeRemover
import com.fenvaro.media.resources.QuadrilateralDetector
import com.fenvaro.media.resources.SurfaceInputAdapter
import com.getkeepsafe.relinker.ReLinker
import mediacv.MediacvListener
import mediacv.MediacvModule

class MediacvImpl : MediacvModule {
    private val mediacvHandlerThread : HandlerThread = HandlerThread("mediacv")

    /**
     * Lazy, so the thread starts on the first access of this handler, normally the post in
     * initMediacvModel; release also reads it, so if nothing touched it before, release starts the
     * thread and then quits it.
     */
    private val mediacvHandler : Handler by lazy {
        mediacvHandlerThread.start()
        Handler(mediacvHandlerThread.looper)
    }

    /**
     * Holds the detector built by the latest bindDetectorView; an earlier one is released before
     * it is replaced.
     */
    private var quadrilateralDetector: QuadrilateralDetector? = null

    private var surfaceInputAdapter: SurfaceInputAdapter? = null

    private var mediacvListener : MediacvListener?=null

    // Polls every 10 ms until the input texture and the listener are both available
    private val mediacvRunnable = object :Runnable{
        override fun run() {
            if (surfaceInputAdapter?.surface == null || mediacvListener == null) {
                Log.e("mediacvRunnable", "MediacvImpl.kt--postDelayed: ")
                mediacvHandler.postDelayed(this,10)
            }else{
                Log.e("mediacvRunnable", "MediacvImpl.kt--onTextureAvailable: ")
                mediacvListener?.onTextureAvailable(surfaceInputAdapter?.surface)
                // Clears any other queued copies of this task, so none of them runs again after
                // the listener has been given the surface.
                mediacvHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    class ShapeListener(private val view: DocumentsShapeView) : QuadrilateralDetector.ResultCallback{
        override fun onResult(result: FrameSet?) {
            val newPaths = ArrayList<Path>()
            result?.let {
                // The scales map frame-set coordinates to view pixels, with index as the
                // horizontal extent and timestamp as the vertical one; e.g. a 1080-wide view and
                // an index of 540 give scaleX 2.
                val scaleX = 1f * view.width / it.index
                val scaleY = 1f * view.height / it.timestamp
                for (i in 0 until it.getGroupsLength()) {
                    val frame = it.getGroups(i) ?: continue
                    val path = Path()
                    for (j in 0 until frame.framesLength) {
                        val point = frame.getFrames(j) ?: continue
                        if (j == 0) {
                            // Each point's height feeds x and its width feeds y; the first point
                            // starts the outline and later points add edges to it.
                            path.moveTo(point.height * scaleX, point.width * scaleY)
                        } else {
                            path.lineTo(point.height * scaleX, point.width * scaleY)
                        }
                    }
                    path.close()
                    newPaths.add(path)
                }
            }
            // A null result still reaches here with an empty list, so the view's earlier shapes
            // are replaced by none.
            view.setPaths(newPaths)
        }
    }

    override fun bindDetectorView(documentsShapeView: DocumentsShapeView) {
        Log.e("MediacvImpl", "MediacvImpl.kt--bindDetectorView")
        Log.e("MediacvImpl", "MediacvImpl.kt--surfaceInputAdapter: ${surfaceInputAdapter==null}")
        // Requires initMediacvModel to have run first, since the !! throws NullPointerException
        // while the adapter is null.
        val frameAnalyzer = QuadrilateralDetector(surfaceInputAdapter!!)
        // The new detector has taken the adapter's frames, so the one it replaces is destroyed.
        quadrilateralDetector?.release()
        quadrilateralDetector = frameAnalyzer.apply {
            setResultCallback(ShapeListener(documentsShapeView))
        }
    }

    override fun initMediacvModel(context: Context,lifecycleOwner: LifecycleOwner,listener: MediacvListener) {
        ReLinker.recursively().loadLibrary(context, MODULE_NAME)
        surfaceInputAdapter = SurfaceInputAdapter(lifecycleOwner)
        surfaceInputAdapter?.setFrameCaptureEnabled(true)
        mediacvListener = listener
        // Posting the polling task here is what later delivers the adapter's surface to the
        // listener on the mediacv thread.
        mediacvHandler.post(mediacvRunnable)
    }

    override fun setDestinationSize(width: Int, height: Int) {
        // Before initMediacvModel the adapter is null and the size is dropped.
        surfaceInputAdapter?.resize(width,height)
    }

    override suspend fun process(bitmap: Bitmap?): Bitmap? {
        // A null input yields null; otherwise reading bitmapLazy.value forces the result bitmap to
        // be computed within this call.
        return bitmap?.let { HazeRemover.removeHaze(it).bitmapLazy.value }
    }

    fun release(){
        // Pending polls are removed before the looper quits, so none of them runs after release.
        mediacvHandler.removeCallbacksAndMessages(null)
        mediacvHandlerThread.quitSafely()
    }

    companion object {
        private const val MODULE_NAME = "mediacv"
    }
}
