package gl

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import java.nio.ByteBuffer

/**
 * Reads camera frames back for the CPU detectors: capture latches the newest frame of the
 * SurfaceTexture and, while enabled, draws it (an external texture) into a framebuffer of the given
 * size, whose RGBA pixels it reads into the buffer. Runs on a thread with a current GL context.
 */
class NV21CaptureRenderer {
    private var program = 0
    private var framebuffer = 0
    private var enabled = true
    private val texMatrix = FloatArray(16)

    fun setup() {
        program = GlUtil.createProgram(GlUtil.QUAD_VERTEX,
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float; varying vec2 vTexCoord;" +
                " uniform samplerExternalOES uTexture; void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }")
        val ids = IntArray(1)
        GLES20.glGenFramebuffers(1, ids, 0)
        framebuffer = ids[0]
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Latches the frame; while enabled, binds a width x height RGBA framebuffer, runs draw (the
     * caller's texture underneath), draws the frame over it and reads the pixels into buffer.
     */
    fun capture(surfaceTexture: SurfaceTexture, width: Int, height: Int, buffer: ByteBuffer, draw: () -> Unit) {
        surfaceTexture.updateTexImage()
        if (!enabled) return
        surfaceTexture.getTransformMatrix(texMatrix)
        val target = GlUtil.createTexture(width, height)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, target, 0)
        draw()
        GLES20.glViewport(0, 0, width, height)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
        GlUtil.drawQuad(program, texMatrix)
        buffer.position(0)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glDeleteTextures(1, intArrayOf(target), 0)
    }

    fun release() {
        GLES20.glDeleteProgram(program)
        GLES20.glDeleteFramebuffers(1, intArrayOf(framebuffer), 0)
    }
}
