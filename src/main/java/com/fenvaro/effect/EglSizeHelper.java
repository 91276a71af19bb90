/*
 * getMaxSize measures the GPU's largest texture side once, under the class lock, and caches it as
 * a square width-height pair. queryMaxTextureSize does the measuring by making a GLES2 context
 * current on a 1x1 pbuffer and reading the limit, returning the fallback at any failed step.
 */
package com.fenvaro.effect;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import androidx.core.util.Pair;

/**
 * The largest picture the GPU effects can take: GL_MAX_TEXTURE_SIZE of a throwaway GLES2 context,
 * read once. Without a GL driver it is 4096 on each side.
 */
public final class EglSizeHelper {
    private static final int FALLBACK = 4096;
    /**
     * Null until the first getMaxSize call; afterwards every call returns this same pair object.
     */
    private static Pair<Integer, Integer> maxSize;

    public static synchronized Pair<Integer, Integer> getMaxSize() {
        if (maxSize == null) {
            int size = queryMaxTextureSize();
            maxSize = new Pair<>(size, size);
        }
        return maxSize;
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the EGL major and minor version into the two arrays at offsets 0
        // and 1; the values are not read.
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, new int[2], 0, new int[2], 1)) {
            return FALLBACK;
        }
        try {
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            int[] attributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return FALLBACK;
            }
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT || surface == null || surface == EGL14.EGL_NO_SURFACE) {
                return FALLBACK;
            }
            // glGetIntegerv reads from whichever context is current on this thread, so the query
            // must follow eglMakeCurrent.
            EGL14.eglMakeCurrent(display, surface, surface, context);
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            // Unbinding before destroying keeps EGL from deferring deletion of a surface and
            // context that are still current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            // A zero or negative reading falls back to 4096.
            return size[0] > 0 ? size[0] : FALLBACK;
        } finally {
            // Runs on every return after a successful eglInitialize, including the fallback
            // returns inside the try.
            EGL14.eglTerminate(display);
        }
    }

    private EglSizeHelper() {
    }
}
