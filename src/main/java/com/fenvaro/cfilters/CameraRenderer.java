/*
 * Runs on the GLSurfaceView's GL thread. onSurfaceCreated makes an external OES texture and a
 * SurfaceTexture over it, then hands that texture to the listener on the main thread so the camera
 * can feed it. Each new camera frame calls onFrameAvailable, which asks for a render unless
 * paused. onDrawFrame latches the frame and draws it on the view. While a record Surface is set,
 * it draws the frame again into an EGL window surface made on that Surface with the same context.
 * cEffect and paused are volatile because other threads set them while the GL thread reads them.
 */
package com.fenvaro.cfilters;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import javax.microedition.khronos.opengles.GL10;

import gl.GlUtil;

/**
 * Renders the camera preview of a CEffectCameraPreviewView: the camera draws into a SurfaceTexture
 * on an external texture, and each frame is drawn through the current CEffect (plain without one),
 * then by the OtherDrawer, on the view and, while recording, on the recorder's surface.
 */
class CameraRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Samples the camera's external texture unchanged; the program built from it is used only when
     * no effect is set.
     */
    private static final String OES_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTexCoord; uniform samplerExternalOES uTexture;"
            + " void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";

    private final GLSurfaceView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Texture-coordinate transform of the latest frame, refreshed in onDrawFrame and used by both
     * the effect and the plain draw.
     */
    private final float[] transform = new float[16];
    private SurfaceTexture surfaceTexture;
    private TextureView.SurfaceTextureListener surfaceTextureListener;
    private volatile CEffect cEffect;
    private OtherDrawer otherDrawer;
    private int textureId;
    private int program;
    /**
     * Preview size is the camera frame's size, set from outside; surface size is the view's, from
     * onSurfaceChanged.
     */
    private int previewWidth, previewHeight, surfaceWidth, surfaceHeight;
    private volatile boolean paused;
    private Surface recordSurface;
    /**
     * EGL surface over recordSurface, created lazily on the first recorded frame from the display
     * that is current on the GL thread.
     */
    private EGLSurface recordEglSurface = EGL14.EGL_NO_SURFACE;

    CameraRenderer(GLSurfaceView view) {
        this.view = view;
    }

    public CEffect getCEffect() {
        return cEffect;
    }

    /** The previous effect is left to its owner; the new one is prepared on the next frame. */
    public void setCEffect(CEffect cEffect) {
        this.cEffect = cEffect;
        view.requestRender();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setOtherDrawer(OtherDrawer otherDrawer) {
        this.otherDrawer = otherDrawer;
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }

    /** GL thread: frames are drawn on surface too, until stopRecording. */
    void setRecordSurface(Surface surface) {
        // Any EGL surface built for an earlier Surface is destroyed first, so the next frame
        // builds one for the new Surface.
        stopRecording();
        recordSurface = surface;
    }

    void stopRecording() {
        if (recordEglSurface != EGL14.EGL_NO_SURFACE) {
            // Uses the current display, so this needs the GL thread with the renderer's context
            // current.
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), recordEglSurface);
            recordEglSurface = EGL14.EGL_NO_SURFACE;
        }
        recordSurface = null;
    }

    void onPause() {
        // Only stops onFrameAvailable from requesting renders; a render requested elsewhere, such
        // as by setCEffect, still draws.
        paused = true;
    }

    void onResume() {
        paused = false;
    }

    /** The camera's texture goes with the surface; its listener is told on the main thread. */
    void release() {
        SurfaceTexture texture = surfaceTexture;
        // The field is cleared before the release so that a later onDrawFrame sees null and
        // returns.
        surfaceTexture = null;
        if (texture != null) {
            texture.release();
            // The listener is called on the main thread with a texture that has already been
            // released.
            mainHandler.post(() -> {
                if (surfaceTextureListener != null) {
                    surfaceTextureListener.onSurfaceTextureDestroyed(texture);
                }
            });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        // External textures take only NEAREST or LINEAR filtering, with no mipmaps, so linear is
        // set for both.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        program = GlUtil.createProgram(GlUtil.QUAD_VERTEX, OES_FRAGMENT);
        SurfaceTexture texture = new SurfaceTexture(textureId);
        texture.setOnFrameAvailableListener(this);
        surfaceTexture = texture;
        // previewWidth and previewHeight are read when this post runs on the main thread, not when
        // it is queued.
        mainHandler.post(() -> {
            if (surfaceTextureListener != null) {
                surfaceTextureListener.onSurfaceTextureAvailable(texture, previewWidth, previewHeight);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only stored; drawFrame sets the viewport on each pass because the record pass uses the
        // preview size instead.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture texture = surfaceTexture;
        if (texture == null) {
            return;
        }
        // Latches the newest camera frame into textureId; this has to run on the thread whose
        // context owns the texture.
        texture.updateTexImage();
        texture.getTransformMatrix(transform);
        drawFrame(surfaceWidth, surfaceHeight);
        if (recordSurface != null) {
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            // Saved so that the view's surface can be made current again after drawing for the
            // recorder.
            EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            if (recordEglSurface == EGL14.EGL_NO_SURFACE) {
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                // Asks for a GLES2 config that can be recorded, so the window surface can feed an
                // encoder's input Surface; only the first match is used.
                EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0x3142 /* EGL_RECORDABLE_ANDROID */, 1, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
                recordEglSurface = EGL14.eglCreateWindowSurface(display, configs[0], recordSurface, new int[]{EGL14.EGL_NONE}, 0);
            }
            EGL14.eglMakeCurrent(display, recordEglSurface, recordEglSurface, EGL14.eglGetCurrentContext());
            // Drawn at the camera frame's size rather than the view's size.
            drawFrame(previewWidth, previewHeight);
            EGL14.eglSwapBuffers(display, recordEglSurface);
            // Restores the view's surface so that the swap GLSurfaceView makes after onDrawFrame
            // shows the view's frame.
            EGL14.eglMakeCurrent(display, draw, draw, EGL14.eglGetCurrentContext());
        }
    }

    /**
     * Shared by the view pass and the record pass; width and height are the target's, and the
     * effect gets the preview size as its input. For example, with a 1920x1080 preview on a
     * 1080x2160 view, the view pass draws a 1920x1080 input into a 1080x2160 output, while the
     * record pass draws 1920x1080 into 1920x1080.
     */
    private void drawFrame(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        CEffect effect = cEffect;
        if (effect != null) {
            // init does nothing once the effect is prepared, so a newly set effect is prepared
            // here on its first frame.
            effect.init(true);
            effect.draw(textureId, transform, previewWidth, previewHeight, width, height);
        } else {
            // The plain path binds the camera texture to unit 0 for the OES program.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GlUtil.drawQuad(program, transform);
        }
        // Drawn after the frame, so the overlay lands on top; it also runs in each record pass, so
        // recordings carry it.
        if (otherDrawer != null) {
            otherDrawer.onDraw(width, height);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!paused) {
            view.requestRender();
        }
    }
}
