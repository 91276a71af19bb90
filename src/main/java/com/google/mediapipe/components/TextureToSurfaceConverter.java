package com.google.mediapipe.components;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import com.google.mediapipe.framework.TextureFrame;
import com.google.mediapipe.glutil.GlThread;
import com.google.mediapipe.glutil.TextureRenderer;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** Internal helper class for viewing a TextureFrame on a Surface using OpenGL. */
public class TextureToSurfaceConverter implements TextureFrameConsumer {
  private static final String TAG = "Texture2Surface";
  private static final String THREAD_NAME = "Texture2Surface";

  private static final int DEFAULT_NUM_BUFFERS = 2;

  // Background thread with its own EGL context and Looper on which we do all the work.
  private RenderThread thread;

  private boolean isActivated = false;
  private Throwable startupException = null;

  public TextureToSurfaceConverter(EGLContext parentEglContext) {
    thread = new RenderThread(parentEglContext);
    thread.setName(THREAD_NAME);

    // Create an object to wait on for a failure during thread initialization.
    final Object lock = new Object();
    // Set an uncaught exception handler so we can know if an exception is thrown during
    // initialization. Set it before `start()` so that no such failure is missed.
    thread.setUncaughtExceptionHandler(
        (Thread t, Throwable e) -> {
          synchronized (lock) {
            startupException = e;
            lock.notify();
          }
        });

    // Start the thread and wait until it's ready. If it does not get ready, wait for the failure
    // signaled via the notify().
    thread.start();
    try {
      // If waitUntilReady() returns false, startup failed and the uncaught exception handler is
      // expected to set startupException; the loop guards against spurious wakeups.
      if (!thread.waitUntilReady()) {
        synchronized (lock) {
          while (startupException == null) {
            lock.wait();
          }
        }
      }
    } catch (InterruptedException ie) {
      // Someone interrupted our thread. This is not supposed to happen: we own
      // the thread, and we own the EglManager; we should be the only ones
      // controlling it. So if this does happen, something is badly broken.
      //
      // If we do get here, we should clear the interrupt flag (otherwise the
      // future wait calls will fail) and give up (by re-throwing); do not wait
      // for the thread's initialization.
      Thread.currentThread().interrupt();
      Log.e("ExternalTextureConv", "thread was unexpectedly interrupted: " + ie.getMessage());
      throw new RuntimeException(ie);
    }

    // Clear the handler.
    thread.setUncaughtExceptionHandler(null);

    // Check if an exception was thrown.
    if (startupException != null) {
      // The thread is stopped before throwing, so a failed constructor does not leave it running.
      thread.quitSafely();
      throw new RuntimeException(startupException);
    }

    // Only set after a successful start; onNewFrame, setSurfaceTexture and close() all do nothing
    // until then.
    isActivated = true;
  }

  /**
   * Shuts down the background thread. This must be called to avoid leaking the thread and memory
   * objects. If the producer stops producing frames, this should be called, even if close() has
   * already been called on the producer.
   */
  public void close() {
    if (!isActivated) {
      // Calling close() twice, or after a failed constructor, is a no-op.
      return; // Already closed. Make it idempotent and fail silently.
    }
    this.isActivated = false;
    // thread is not supposed to be null at this point.
    if (this.thread != null) {
      this.thread.quitSafely();
      try {
        this.thread.join();
      } catch (InterruptedException ie) {
        // Someone interrupted our thread. This is not supposed to happen: we own
        // the thread and we should be the only ones controlling it. So if this
        // does happen do not ignore it: clear the interrupt flag and report it.
        Thread.currentThread().interrupt();
        Log.e(TAG, "thread was unexpectedly interrupted: " + ie.getMessage());
        throw new RuntimeException(ie);
      }
    }
  }

  /**
   * Hands a TextureFrame to the render thread, which draws it onto the current Surface. If more
   * than one frame becomes available before it is drawn, only the most recent one is displayed.
   *
   * <p>This consumer releases the frame once it is drawn or discarded.
   */
  @Override
  public void onNewFrame(TextureFrame frame) {
    // If we're shutting down, discard the frame.
    if (!isActivated) {
      // Frames that arrive after close() are still released here, because this consumer owns them.
      if (frame != null) {
        frame.release();
      }
      return;
    }

    // This method is called on the upstream producer's thread. Here we will manage a handoff of
    // frames to our thread.
    thread.onFrameAvailable(frame);
  }

  public void setSurfaceTexture(SurfaceTexture surfaceTexture, int width, int height) {
    if (!isActivated) {
      return;
    }
    // Failures when posting the surface change are only printed, so the caller never sees them.
    try {
      thread.setSurfaceTexture(surfaceTexture, width, height);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  /**
   * Functions to set up and maintain the thread on which we'll accept incoming frames. The thread
   * manages setting and updating the destination {@link SurfaceTexture} and rendering the incoming
   * frames onto it.
   */
  protected static class RenderThread extends GlThread {

    // The Surface to render to.
    private EGLSurface surface = null;

    // Width and height of the destination Surface.
    private int dstWidth = 0;
    private int dstHeight = 0;

    // Used to render the incoming frames onto the Surface.
    private final TextureRenderer textureRender = new TextureRenderer();

    // The SurfaceTexture the current Surface was created from.
    private SurfaceTexture surfaceTexture = null;

    private SurfaceTexture internalSurfaceTexture = null;
    private int[] textures = null;

    // A synchronized handoff of the next available frame to the thread.
    private final AtomicReference<TextureFrame> nextFrame = new AtomicReference<>();

    // A reference to the standard EGL environment interface. This is not tied to a context but
    // allows access to low-level features like getting objects representing the current surface
    // and context.
    private final EGL10 egl = (EGL10)EGLContext.getEGL();

    /**
     * @param context EGL context to want to share the producer's context so that the incoming frames
     * can be referenced in it. It can be null if a context is not available.
     */
    public RenderThread(Object context) {
      super(context);
    }

    /**
     * @param context EGL context to want to share the producer's context so that the incoming frames
     *     can be referenced in it. It can be null if a context is not available.
     * @param configAttributes an {@code EGL10.EGL_NONE} terminated list of desired EGL configuration
     *     attributes (see {@code EGL10.eglChooseConfig} for details).
     */
    public RenderThread(Object context, int[] configAttributes) {
      super(context, configAttributes);
    }

    // Called (on the incoming frame producer's thread) to prepare for handing off each new frame.
    // The new frame data will be used when running on the RenderThread.
    //
    // The ownership of the TextureFrame passes to the RenderThread during this function and it
    // will be released by the RenderThread later.
    private void onFrameAvailable(TextureFrame frame) {
      TextureFrame oldFrame = nextFrame.getAndSet(frame);
      // When the replaced frame is a different texture it is released here and no new render task
      // is posted, since a task posted for it is still pending and will pick up whatever frame is
      // in nextFrame when it runs. When the texture names match, the old frame is not released and
      // a second task is posted instead.
      if (oldFrame != null && oldFrame.getTextureName() != frame.getTextureName()) {
        // Release the old frame that has been replaced before needing it.
        oldFrame.release();
        return;
      }
      // Render on the handler thread, which owns the EGL context.
      handler.post(
          () -> {
            // Taking the frame with getAndSet(null) means that when two tasks are pending, only
            // the first renders; the second finds null and does nothing.
            TextureFrame frameToRender = nextFrame.getAndSet(null);
            if (surface != null && frameToRender != null) {
              // Render the frame to the surface.
              EGLDisplay previousDisplay = egl.eglGetCurrentDisplay();
              textureRender.render(frameToRender.getTextureName());
              if (!egl.eglSwapBuffers(previousDisplay, surface)) {
                Log.e(TAG, "failed to swap buffers");
              }
            }
            // The frame is released even when there is no surface yet, so frames that arrive
            // before setSurfaceTexture are dropped rather than kept.
            if (frameToRender != null) {
              frameToRender.release();
            }
          });
    }

    private void setSurfaceTexture(SurfaceTexture dstSurfaceTexture, int width, int height) {
      // These fields are written on the caller's thread and read on the handler thread.
      this.dstWidth = width;
      this.dstHeight = height;

      // Update the destination surface on the handler thread.
      handler.post(
          () -> {
            // dstWidth and dstHeight are read when the task runs, not when it is posted, so two
            // quick calls can both apply the sizes of the later call.
            dstSurfaceTexture.setDefaultBufferSize(dstWidth, dstHeight);

            // The window surface is only recreated when the SurfaceTexture object changes; a size
            // change alone only updates the buffer size and the viewport.
            if (surfaceTexture != dstSurfaceTexture) {
              // Replace the current surface with one created from the new surface texture.
              if (surface != null) {
                getEglManager().releaseSurface(surface);
                surface = null;
              }
              surface = getEglManager().createWindowSurface(dstSurfaceTexture);
            }

            GLES20.glViewport(0, 0, dstWidth, dstHeight);

            // Make the destination surface current for drawing and reading.
            getEglManager().makeCurrent(surface, surface);

            surfaceTexture = dstSurfaceTexture;
          });
    }

    @Override
    public void prepareGl() {
      super.prepareGl();

      // We use a black background for when there is no frame to display.
      GLES20.glClearColor(0, 0, 0, 1);

      // Prepare the texture rendering.
      textureRender.setup();

      int[] textureName = new int[1];
      GLES20.glGenTextures(1, textureName, 0);
      SurfaceTexture surfaceTexture = new SurfaceTexture(textureName[0]);

      // Gives the thread a surface to make current before any destination is set. The size is 0 by
      // 0, so nothing visible is drawn until a real SurfaceTexture arrives.
      setSurfaceTexture(surfaceTexture, 0, 0);

      internalSurfaceTexture = surfaceTexture;
      textures = textureName;
    }

    @Override
    public void releaseGl() {
      super.releaseGl();

      // The internal SurfaceTexture and its texture name are created once in prepareGl and are
      // freed here, even if a destination replaced them as the current surface.
      if (internalSurfaceTexture != null) {
        internalSurfaceTexture.release();
      }
      if (textures != null) {
        GLES20.glDeleteTextures(1, textures, 0);
      }

      if (surface != null) {
        getEglManager().releaseSurface(surface);
        surface = null;
      }
      textureRender.release();
      // A frame handed off after the last render task ran would otherwise never be released.
      TextureFrame remainingFrame = nextFrame.getAndSet(null);
      if (remainingFrame != null) {
        remainingFrame.release();
      }
    }
  }
}
