package gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch

/**
 * A thread with its own EGL context (on a 1x1 pbuffer) and Looper, where a renderer does its GL
 * work through glHandler(): onStarted runs once the context is current, onReleased before it goes.
 */
open class TextureRenderer : Thread() {
    private var handler: Handler? = null
    private val ready = CountDownLatch(1)
    private var display: EGLDisplay = EGL14.EGL_NO_DISPLAY
    private var context: EGLContext = EGL14.EGL_NO_CONTEXT
    private var surface: EGLSurface = EGL14.EGL_NO_SURFACE
    private var program = 0
    private val identity = FloatArray(16).also { Matrix.setIdentityM(it, 0) }

    /** Null until the thread has started its context. */
    fun glHandler(): Handler? = handler

    /** Waits for the start; false when it failed (the thread then ends with the failure). */
    fun awaitReady(): Boolean {
        ready.await()
        return handler != null
    }

    override fun run() {
        try {
            Looper.prepare()
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            check(EGL14.eglInitialize(display, version, 0, version, 1)) { "eglInitialize failed" }
            val configs = arrayOfNulls<EGLConfig>(1)
            val count = IntArray(1)
            EGL14.eglChooseConfig(display, intArrayOf(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE), 0, configs, 0, 1, count, 0)
            check(count[0] > 0) { "no EGL config" }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
            check(EGL14.eglMakeCurrent(display, surface, surface, context)) { "eglMakeCurrent failed" }
            handler = Handler(Looper.myLooper()!!)
            onStarted()
        } finally {
            ready.countDown()
        }
        Looper.loop()
    }

    open fun onStarted() {
        program = GlUtil.createProgram(GlUtil.QUAD_VERTEX,
            "precision mediump float; varying vec2 vTexCoord; uniform sampler2D uTexture;" +
                " void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }")
    }

    open fun onReleased() {
        GLES20.glDeleteProgram(program)
    }

    /** Draws a 2D texture over a viewport of the given size. */
    fun renderTexture(textureId: Int, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GlUtil.drawQuad(program, identity)
    }

    /** Ends the thread after onReleased, on the thread itself. */
    fun release() {
        handler?.post {
            onReleased()
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, surface)
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)
            Looper.myLooper()?.quit()
        }
    }
}
