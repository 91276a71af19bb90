/*
 * Captures frames drawn into a SurfaceTexture and hands their bytes to the adapter's frame
 * listener, using a separate render thread. A HandlerThread receives the frame-available callbacks
 * and re-posts each one through glHandler(). There, the frame is either captured into a pixel
 * buffer or only latched, depending on the listener's isReady. The constructor blocks until the
 * render thread is ready or has failed, then registers the lifecycle observer whose onDestroy
 * releases everything.
 */
package com.fenvaro.media.resources

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.media.cv.utils.Rotation
import gl.GlUtil
import gl.NV21CaptureRenderer
import gl.TextureRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Input adapter that reads frames from a [SurfaceTexture] and passes them to the frame listener.
 */
class SurfaceInputAdapter(lifecycleOwner: LifecycleOwner) :
    InputAdapter(), DefaultLifecycleObserver {

    companion object

    private val renderThread = TextureRenderer2()
    private val surfaceTexture = renderThread.surfaceTexture
    private var failure: Throwable? = null

    val surface: SurfaceTexture
        get() = surfaceTexture

    fun resize(width: Int, height: Int) {
        renderThread.setSize(width, height)
    }


    /**
     * Enable/disable frame capture state
     *
     * @param isEnabled Enable/disable frame capture state.
     */
    fun setFrameCaptureEnabled(isEnabled: Boolean) {
        renderThread.setCaptureEnabled(isEnabled)
    }

    inner class TextureRenderer2 : TextureRenderer(),
        SurfaceTexture.OnFrameAvailableListener {

        val surfaceTexture = SurfaceTexture(0)
        private val handlerThread = HandlerThread("tex_in_th_")
        private val handler: Handler
        private val renderer = NV21CaptureRenderer()
        /**
         * Set when a size arrives before glHandler() exists, so that onStarted allocates buffers
         * later.
         */
        private val sizeChanged = AtomicBoolean(false)
        private var width = 0
        private var height = 0
        private var textureId = 0
        /**
         * Created only by allocateBuffers, so a resize must have been applied before any frame is
         * captured.
         */
        private var pixelBuffer: ByteBuffer? = null

        fun setSize(width: Int, height: Int) {
            // A repeated size does nothing. Otherwise the change is posted through glHandler()
            // when it exists; before that, only the fields and the flag are set.
            if (this.width != width || this.height != height) {
                if (glHandler() != null) {
                    glHandler()!!.post {
                        applySize(width, height)
                    }
                } else {
                    this.width = width
                    this.height = height
                    sizeChanged.set(true)
                }
            }
        }

        private fun applySize(width: Int, height: Int) {
            this.width = width
            this.height = height
            allocateBuffers()
        }

        /**
         * Runs on the handlerThread looper. If glHandler() is null, the frame is not processed.
         */
        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            if (surfaceTexture == null) {
                return
            }
            glHandler()?.post {
                handleFrameAvailable(surfaceTexture)
            }
        }

        private fun handleFrameAvailable(surfaceTexture: SurfaceTexture) {
            processFrame(surfaceTexture)
        }

        private fun processFrame(surfaceTexture: SurfaceTexture) {

            if (surfaceTexture !== this.surfaceTexture) {
                return
            }

            // isReleased exists only from API 26, so older devices skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (surfaceTexture.isReleased) {
                    return
                }
            }

            val frameListener = getFrameListener()
            // No listener, or a ready one, means no one wants this frame, but updateTexImage still
            // latches it so the texture's buffer queue keeps moving.
            if (frameListener == null || frameListener.isReady()) {
                surfaceTexture.updateTexImage()
            } else {
                val buffer = pixelBuffer!!
                // Example: at 1280 by 720 the buffer holds 1280*720*4 = 3,686,400 bytes, and the
                // lambda draws textureId at that size.
                renderer.capture(surfaceTexture, width, height, buffer) {
                    renderTexture(textureId, width, height)
                }
                val bytes = pixelBuffer!!.array()
                // The listener is read again here, so one removed during capture gets nothing;
                // frames are always reported as unrotated.
                getFrameListener()?.onFrame(bytes, width, height, Rotation.ROTATION_0)
            }

        }


        init {
            handlerThread.start()
            handler = Handler(handlerThread.looper)
            surfaceTexture.setOnFrameAvailableListener(this, handler)

        }

        override fun onStarted() {
            super.onStarted()
            GLES20.glClearColor(0F, 0F, 0F, 1F)
            renderer.setup()
            if (sizeChanged.get()) {
                allocateBuffers()
            }
        }

        private fun allocateBuffers() {
            // Clears the pending flag, resizes the producer buffers and deletes the old texture
            // before creating a new one, so the old texture is not leaked.
            sizeChanged.set(false)
            surfaceTexture.setDefaultBufferSize(width, height)
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            }
            textureId = GlUtil.createTexture(width, height)
            pixelBuffer =
                ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        }

        override fun onReleased() {
            super.onReleased()
            handlerThread.quit()
            renderer.release()
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            }
        }

        fun setCaptureEnabled(isEnabled: Boolean) {
            renderer.setEnabled(isEnabled)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

        renderThread.release()
        owner.lifecycle.removeObserver(this)
    }


    init {

        renderThread.name = "SurfaceInputAdapter"

        // Shared by the render thread, whose uncaught-exception handler sets failure, and the
        // constructor, which waits on it.
        val failureLock = Object()

        renderThread.setUncaughtExceptionHandler { _, throwable ->
            synchronized(failureLock) {

                this.failure = throwable

                failureLock.notify()
            }
        }

        renderThread.start()

        try {

            // When awaitReady reports false, the constructor waits until the handler records the
            // exception that stopped the render thread.
            if (!renderThread.awaitReady()) {
                synchronized(failureLock) {
                    while (null == failure) {
                        failureLock.wait()
                    }
                }
            }

        } catch (e: InterruptedException) {
            // Restores the interrupt flag before wrapping the exception, so callers can still see
            // the interruption.
            Thread.currentThread().interrupt()
            Log.e("SurfaceInputAdapter", "thread was unexpectedly interrupted: " + e.message)
            throw RuntimeException(e)
        }

        // Once startup is settled, later exceptions go to the default handling and no longer to
        // this one-time handler.
        renderThread.setUncaughtExceptionHandler(null)

        if (null != failure) {
            renderThread.release()
            throw RuntimeException(failure)
        }

        // Lifecycle observers must be added on the main thread, so registration is posted there;
        // this lets the constructor run on any thread.
        MainScope().launch {
            lifecycleOwner.lifecycle.addObserver(this@SurfaceInputAdapter)
        }
    }
}
