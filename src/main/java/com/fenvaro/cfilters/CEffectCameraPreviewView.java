/*
 * A GLSurfaceView that draws camera frames through a CameraRenderer in when-dirty mode and sizes
 * itself to a requested aspect ratio. setAspectRatio stores the ratio, hands it to the renderer
 * and posts a fixed buffer size to a main-looper handler; onMeasure then shapes the view from the
 * same fields. Pause, resume and surface teardown go through a single-thread executor when one
 * exists, so they run one after another in call order. The executor is created and shut down by
 * window attach and detach, onResume and the lifecycle observer. Recording commands are queued to
 * the GL thread.
 */
package com.fenvaro.cfilters;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CEffectCameraPreviewView extends GLSurfaceView {
    private CameraRenderer renderer;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private boolean keepAspectRatio = true;
    private int aspectWidth = 0;
    private int aspectHeight = 0;
    private Handler handler;
    /**
     * Single thread, so queued pause, resume and release tasks run strictly in submission order.
     * It is null after a shutdown, and each user then runs its work directly on the calling
     * thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean released = false;

    public CEffectCameraPreviewView(Context context) {
        super(context);
        init(context);
    }

    public CEffectCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        renderer = new CameraRenderer(this);
        // GLSurfaceView needs the client version set before setRenderer, and the render mode set
        // after it.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        handler = new ViewHandler(context, this);
    }

    public CEffect getCEffect(){
        return renderer.getCEffect();
    }

    public SurfaceTexture getSurfaceTexture() { return renderer.getSurfaceTexture();}

    /**
     * Holds the view only weakly, so a pending message does not keep a detached view alive. It
     * runs on the main looper, so setFixedSize is always applied on the UI thread.
     */
    private static class ViewHandler extends Handler {
        WeakReference<CEffectCameraPreviewView> viewRef;

        protected ViewHandler(Context context, CEffectCameraPreviewView view) {
            super(context.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CEffectCameraPreviewView view = viewRef.get();
            if(null != view) {
                view.updateFixedSize(msg.arg1, msg.arg2);
            }
        }
    }

    private void updateFixedSize(int fixedWidth, int fixedHeight) {
        SurfaceHolder holder = getHolder();
        if(null == holder) {
            Log.e("CameraGLSurfaceView", "setAspectRatio update fixed size failed!");
            return;
        }
        holder.setFixedSize(fixedWidth, fixedHeight);
    }

    public void setAspectRatio(int width, int height, boolean keepAspectRatio) {
        // Zero is rejected as well as negatives.
        if (width <= 0 ||  height <= 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.keepAspectRatio = keepAspectRatio;
        int fixedHeight = height;
        int fixedWidth = width;
        if (keepAspectRatio) {
            // The smaller side becomes the width, forcing a portrait ratio. Example: (1920, 1080,
            // true) with surfaceWidth 1080 gives aspect 1080x1920 and a fixed size of 1080 by
            // 1080*1920/1080 = 1920. Before the first surfaceChanged, surfaceWidth is 0, so the
            // posted size is 0 by 0.
            this.aspectWidth = Math.min(height, width);
            this.aspectHeight = Math.max(height, width);
            // The fixed size follows the current surface width, scaled to the ratio
            fixedWidth = surfaceWidth;
            fixedHeight = surfaceWidth * this.aspectHeight / this.aspectWidth;
        } else {
            this.aspectWidth = width;
            this.aspectHeight = height;
        }
        if(null != renderer) {
            renderer.setPreviewSize(this.aspectWidth, this.aspectHeight);
        }
        // Width travels in arg1 and height in arg2, matching what ViewHandler unpacks.
        Message message = handler.obtainMessage(0, fixedWidth, fixedHeight);
        message.sendToTarget();
    }

    public void setRecorder(MediaRecorder recorder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // MediaRecorder.getSurface exists only from API 21, so on older devices this task
                // does nothing.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    renderer.setRecordSurface(recorder.getSurface());
                }
            }
        });
    }

    public void stopRecording() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.stopRecording();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Recreates the executor that onDetachedFromWindow shut down, so a reattached view again
        // serializes its pause and resume work.
        if(null == executor && !released) {
            executor = Executors.newSingleThreadExecutor();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(!released && (null != executor && !executor.isShutdown())) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        }

        if (keepAspectRatio) {
            // Fits the ratio inside the offered bounds, with integer division truncating. Example:
            // bounds 1080x2400 and aspect 1080x1920 give 2400*1080/1920 = 1350; since 1080 < 1350
            // the width limits, and the view is 1080 by 1920.
            if (measuredWidth < measuredHeight * aspectWidth / aspectHeight) {
                setMeasuredDimension(measuredWidth, measuredWidth * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(measuredHeight * aspectWidth / aspectHeight, measuredHeight);
            }
        } else {
            // Ignores the measure specs and uses the aspect values as pixel sizes, with the
            // smaller one as the width.
            if (aspectWidth < aspectHeight) {
                setMeasuredDimension(aspectWidth, aspectHeight);
            } else {
                setMeasuredDimension(aspectHeight, aspectWidth);
            }
        }
    }

    @Override
    public void onPause() {
        // With an executor, this returns before the renderer is actually paused.
        if(null != executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    pauseRenderer();
                }
            });
        } else {
            pauseRenderer();
        }
    }

    @Override
    public void onResume() {
        // Recreates the executor if the ON_DESTROY or detach handling shut it down, so resume
        // still runs off the caller's thread.
        if(!released && null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
        if(null != executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    resumeRenderer();
                }
            });
        }else {
            resumeRenderer();
        }
    }

    /**
     * The renderer is paused before the GL thread, and resumeRenderer restarts them in the reverse
     * order.
     */
    private void pauseRenderer() {
        renderer.onPause();
        super.onPause();
    }

    private void resumeRenderer() {
        super.onResume();
        renderer.onResume();
    }

    public void setCEffect(CEffect cEffect) {
        renderer.setCEffect(cEffect);
    }

    public void setOtherDrawer(OtherDrawer otherDrawer) {
        renderer.setOtherDrawer(otherDrawer);
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        renderer.setSurfaceTextureListener(listener);
    }

    /**
     * Empty and final, so the flag keeps GLSurfaceView's default of false and no subclass or
     * caller can change it.
     */
    @Override
    public final void setPreserveEGLContextOnPause(boolean preserveOnPause) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // setAspectRatio reads surfaceWidth to derive the fixed buffer height.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(null != executor) {
            try {
                // get() blocks until the release task finishes, so the renderer and the GL thread
                // are torn down before this callback returns. An interrupt restores the flag and
                // returns without waiting, and a failed task is only logged.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        releaseSurface(holder);
                    }
                }).get();
            } catch (ExecutionException e) {
                Log.e("CameraGLSurfaceView", "surfaceDestroyed release failed!", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }else {
            releaseSurface(holder);
        }
    }

    private void releaseSurface(SurfaceHolder holder) {
        if(null != renderer) {
            // The renderer is released before GLSurfaceView's own surface teardown.
            renderer.release();
        }
        super.surfaceDestroyed(holder);
    }

    /**
     * ON_CREATE makes sure an executor exists, and ON_DESTROY shuts it down and clears the field
     * so later calls run directly or onResume builds a new one.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate(LifecycleOwner owner) {
            if(null == executor) {
                executor = Executors.newSingleThreadExecutor();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy(LifecycleOwner owner) {
            if(null != executor && !executor.isShutdown()) {
                executor.shutdown();
                executor = null;
            }
        }
    };
}
