/*
 * Runs images, bitmaps and GL texture frames through a native GPU processor and delivers its
 * results to the configured output. The init block creates the native processor, passing itself so
 * native code can call back, and every later call forwards to it through the native handle. Native
 * code calls onGpuImageProcPrepared once its GL context exists; that EGL context is handed to a
 * listener registered through whenEglContextReady, either at once or later on the main thread.
 * When recopy is enabled, texture frames pass first through a copy buffer whose output feeds the
 * same native frame entry. Calls are expected after construction and before release.
 */
package com.fenvaro.media.matrix.proc

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import com.fenvaro.media.matrix.proc.algorithms.Algorithm
import com.fenvaro.media.matrix.proc.base.ImageFrame
import com.fenvaro.media.matrix.proc.glutils.CopyAndCacheOutsideTextureBuffer
import com.fenvaro.media.matrix.proc.glutils.TextureFrame2
import com.fenvaro.media.matrix.proc.output.ImageDataOutput
import com.fenvaro.media.matrix.proc.output.TextureDataOutput
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @ClassName GpuImageProc
 * @Description Runs a chain of GPU algorithms over submitted images and delivers the results to the configured output.
 */
class GpuImageProc(private val options: ProcessorConfig) {

    /**
     * Stays -1 until createGpuImageProc returns in init; every bridge call passes this value.
     */
    private var nativeHandle: Long = -1
    /**
     * Written only in onGpuImageProcPrepared under the object lock; once non-null,
     * whenEglContextReady calls new listeners immediately.
     */
    private var eglContext: EGLContext? = null
    /**
     * Holds a single pending listener, so a second registration before the context is ready
     * replaces the first.
     */
    private var eglContextListener: ((EGLContext) -> Unit)? = null
    /**
     * Set by release; most public methods check it and throw, but getGlContext,
     * whenEglContextReady and isReleased do not.
     */
    private var released: Boolean = false
    private val egl: EGL10 = EGLContext.getEGL() as EGL10
    /**
     * Output buffer that eglChooseConfig fills with the number of matching configs, reused on
     * every call.
     */
    private val numConfigs = IntArray(1)
    /**
     * Non-null only when isWithGpuRecopy is set, which submitTextureFrame relies on.
     */
    private var textureProcessor: CopyAndCacheOutsideTextureBuffer? = null

    /**
     * Creates the native processor and attaches the configured output.
     */
    init {
        //Check output
        if (!(options.output is ImageDataOutput || options.output is TextureDataOutput)) {
            // Rejects the output before any native object is created, so a failed constructor
            // leaves no native handle behind.
            throw IllegalStateException("Output is not supported.")
        }
        // Passing this lets native code reach onGpuImageProcPrepared and onGlReleased through the
        // bridge callbacks.
        nativeHandle = GpuImageProcNativeBridge.createGpuImageProc(
            options.parentContext, options.threadName, this,
        )
        GpuImageProcNativeBridge.setGpuImageProcDataOutput(nativeHandle, options.output.handle)
        GpuImageProcNativeBridge.setGpuImageProcIsStreamMode(
            nativeHandle, options.isStreamMode
        )
        // This must follow createGpuImageProc, because getGlContext reads the new native handle to
        // share its GL context with the copy buffer.
        if (options.isWithGpuRecopy) {
            textureProcessor = CopyAndCacheOutsideTextureBuffer(
                getGlContext(),
                "caco",
                object : TextureDataOutput() {
                    // Each recopied frame is forwarded into the processor through the same native
                    // call that direct texture frames use.
                    override fun onGlFrame(frame: TextureFrame2) {
                        GpuImageProcNativeBridge.sendGpuImageProcFrame(
                            nativeHandle,
                            frame.handle
                        )
                    }
                }
            )
        }
    }

    /**
     * Returns the EGL10 view of the given EGL14 context, briefly making it current if needed.
     */
    private fun makeContextCurrent(eglContext: android.opengl.EGLContext): EGLContext {
        //Get current egl environment.
        val currentContext: android.opengl.EGLContext = EGL14.eglGetCurrentContext()
        // The current display, surfaces and context are saved so they can be restored after the
        // temporary switch.
        val currentDisplay = EGL14.eglGetCurrentDisplay()
        val currentDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        val currentReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
        val defaultDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)

        //Make the given context current on a temporary pbuffer surface.
        var pbufferSurface: EGLSurface? = null
        // When the given context is already current, no surface is made and the EGL10 view is read
        // directly.
        if (currentContext != eglContext) {
            // A 1x1 pbuffer exists only so the context can be made current without a window.
            pbufferSurface = EGL14.eglCreatePbufferSurface(
                currentDisplay,
                chooseEglConfig(defaultDisplay),
                intArrayOf(
                    EGL14.EGL_WIDTH,
                    1,
                    EGL14.EGL_HEIGHT,
                    1,
                    EGL14.EGL_NONE
                ),
                0
            )
            EGL14.eglMakeCurrent(
                defaultDisplay, pbufferSurface, pbufferSurface,
                eglContext
            )
        }
        // Reads the EGL10 object for whatever context is current at this point, which is the one
        // passed in.
        val glContext = egl.eglGetCurrentContext()

        //Restore the current thread's EGL surface.
        if (currentContext != eglContext) {
            // Switches back to the saved state before destroying the pbuffer, so the temporary
            // surface is no longer bound when it is destroyed.
            EGL14.eglMakeCurrent(
                currentDisplay,
                currentDrawSurface,
                currentReadSurface,
                currentContext
            )
            EGL14.eglDestroySurface(defaultDisplay, pbufferSurface)
        }
        return glContext
    }

    /**
     * Asks for one config that supports both pbuffer and window surfaces; require throws
     * IllegalArgumentException if the call fails or nothing matches.
     */
    private fun chooseEglConfig(display: EGLDisplay): EGLConfig {
        val configAttributes = intArrayOf(
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT or EGL14.EGL_WINDOW_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val configsCount = numConfigs
        val isSuccess = EGL14.eglChooseConfig(
            display,
            configAttributes,
            0, configs, 0, 1, configsCount, 0
        )
        require(isSuccess) { "eglChooseConfig failed" }
        require(configsCount[0] > 0) { "No configs match requested attributes" }
        return configs[0]!!
    }

    /**
     * Apply an new algorithm.
     * @param algorithm new Algorithm to add to algorithm chain
     */
    fun addAlgorithm(algorithm: Algorithm) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow AddAlgorithm.")
        }
        // isEnabled turns false after removeAlgorithm or a native release callback, so a removed
        // algorithm cannot be added back.
        if (!algorithm.isEnabled) {
            throw IllegalStateException("Algorithm is invalid, please create new algorithm before add to GpuImageProc.")
        }
        GpuImageProcNativeBridge.addAlgorithm(nativeHandle, algorithm.getHandle())
    }

    /**
     * Applies the algorithm chain to a bitmap.
     * @param bitmap Bitmap to process
     */
    fun applyBitmap(bitmap: Bitmap): Boolean {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        // The Boolean comes straight from the native call, unlike submitBitmap, which returns
        // nothing.
        return GpuImageProcNativeBridge.applyGpuImageProcBitmap(
            nativeHandle,
            bitmap
        )
    }

    /**
     * Add gl onReady listener.
     */
    fun whenEglContextReady(eglContextListener: (EGLContext) -> Unit) {
        // Uses the same lock as onGpuImageProcPrepared, so a listener is either called here or
        // stored before that method reads it.
        synchronized(this@GpuImageProc) {
            if (eglContext != null) {
                eglContextListener(eglContext!!)
            } else {
                this@GpuImageProc.eglContextListener = eglContextListener
            }
        }
    }

    /**
     * Called once the native GL context is ready; hands it to a pending listener on the main thread.
     */
    fun onGpuImageProcPrepared() {
        synchronized(this) {
            // The context current on the calling thread is the one described; makeContextCurrent
            // then skips the pbuffer switch.
            val oldCtx: android.opengl.EGLContext = EGL14.eglGetCurrentContext()
            val newCtx: EGLContext = makeContextCurrent(oldCtx)
            if (eglContextListener != null) {
                // The listener runs later on the main thread, outside the lock, and the field is
                // cleared only after it returns.
                CoroutineScope(Dispatchers.Main).launch {
                    eglContextListener!!(newCtx)
                    eglContextListener = null
                }
            }
            // Set while still holding the lock, so later whenEglContextReady calls see it and run
            // at once.
            eglContext = newCtx
        }
    }

    fun onGlReleased() {

    }

    /**
     * Releases the native processor and the texture copy buffer.
     */
    fun release() {
        // The flag is set first, so calls made after this point throw instead of reaching a
        // released handle.
        released = true
        GpuImageProcNativeBridge.releaseGpuImageProc(nativeHandle)
        textureProcessor?.release()
    }

    /**
     * Remove algorithm.
     * @param algorithm Algorithm will remove from algorithm chain.
     */
    fun removeAlgorithm(algorithm: Algorithm) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow RemoveAlgorithm.")
        }
        // The algorithm is disabled before native removal, which makes addAlgorithm reject it
        // afterwards.
        algorithm.isEnabled = false
         GpuImageProcNativeBridge.removeAlgorithm(nativeHandle, algorithm.getHandle())
    }

    fun setCanOutput(output: Boolean) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        GpuImageProcNativeBridge.setGpuImageProcIsCanOutput(nativeHandle, output)
    }

    fun submitBitmap(bitmap: Bitmap) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        GpuImageProcNativeBridge.sendGpuImageProcBitmap(nativeHandle, bitmap)
    }

    /**
     * @param imageFrame Image to process
     */
    fun submitImageFrame(imageFrame: ImageFrame) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        GpuImageProcNativeBridge.sendGpuImageProcImageFrame(nativeHandle, imageFrame.handle)
    }

    fun submitTextureFrame(textureFrame: TextureFrame2) {
        if (released) {
            throw IllegalStateException("GpuImageProc has released, not allow submitImage.")
        }
        // The !! holds because init creates textureProcessor whenever this flag is true; its
        // output then calls sendGpuImageProcFrame.
        if (options.isWithGpuRecopy) {
            textureProcessor!!.onGlFrame(textureFrame)
        } else {
            GpuImageProcNativeBridge.sendGpuImageProcFrame(nativeHandle, textureFrame.handle)
        }
    }

    /**
     * Returns the native processor's GL context as a raw Long handle.
     */
    fun getGlContext(): Long {
        return GpuImageProcNativeBridge.getGpuImageProcGlContext(nativeHandle)
    }

    fun isReleased(): Boolean {
        return released
    }

    companion object
}
