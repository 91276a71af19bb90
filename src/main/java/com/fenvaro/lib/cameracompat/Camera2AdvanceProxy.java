/*
 * Runs a Camera2Impl behind its own HandlerThread, so that open, preview, request, capture and
 * release calls made from any thread run in order on one looper. The public methods do one of two
 * things. Some post a numbered message through CameraHandler, which unpacks it in handleMessage
 * and calls the matching Camera2Impl method. Getters and several callback setters call the
 * Camera2Impl directly on the caller's thread. initialize must run first: it creates the
 * Camera2Impl and, only on success, the thread and handler that the posting methods need.
 * setPreviewTexture is the one posted call that waits for its result, and release posts a final
 * message that also stops the looper.
 */
package com.fenvaro.lib.cameracompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
final class Camera2AdvanceProxy extends CameraDevice2 {
    private static final String TAG = "Camera2ProxyAdvance";
    /**
     * Created in initialize and cleared in release; the getters and several setters use it
     * directly on the caller's thread.
     */
    private Camera2Impl camera;
    /**
     * Null until a successful initialize and again after release; the methods that check it do
     * nothing while it is null.
     */
    private CameraHandler handler;
    private HandlerThread thread;


    /**
     * Runs on the HandlerThread's looper, which handles one message at a time in posting order, so
     * the camera calls made through it run one after another.
     */
    private static class CameraHandler extends Handler {
        /**
         * Weak so that a queued message does not keep the camera alive; each case looks it up
         * again and drops the message if the camera has been collected.
         */
        private final WeakReference<Camera2Impl> cameraRef;
        /**
         * These callbacks are stored by the sending thread just before the message is posted and
         * read when it is handled, so a second send before the first is handled makes both
         * messages use the newer callbacks.
         */
        private OpenCallback openCallback;
        private ConfigCallback configCallback;
        private StateCallback captureCallback;
        private FaceCallback previewCallback;
        /**
         * Written while message 3 is handled on the handler thread, and read on the caller's
         * thread once sendSetPreviewTexture stops waiting; stays false until a texture call has
         * run.
         */
        private boolean previewResult = false;

        public CameraHandler(Looper looper, Camera2Impl camera) {
            super(looper);
            this.cameraRef = new WeakReference<>(camera);
        }

        @Override
        public void handleMessage(Message message) {
            // Each code takes its arguments from arg1 or obj, packed by the matching send method;
            // codes not listed here are ignored.
            switch (message.what) {
                case 1:
                    Camera2Impl cameraImpl = cameraRef.get();
                    if (cameraImpl == null) {
                        return;
                    }
                    Object object = message.obj;
                    // Only a Context payload triggers initialization; any other obj leaves the
                    // camera untouched.
                    if (object instanceof Context) {
                        cameraImpl.initialize((Context) object);
                    }
                    break;
                case 2:
                    Camera2Impl open = cameraRef.get();
                    if (open != null) {
                        open.open(message.arg1, openCallback, configCallback);
                    }
                    break;
                case 3:
                    Camera2Impl preview = cameraRef.get();
                    if (preview != null) {
                        previewResult = preview.setPreviewTexture((SurfaceTexture) message.obj);
                    }
                    break;
                case 4:
                    Camera2Impl detectFace = cameraRef.get();
                    if (detectFace != null) {
                        detectFace.setFaceCallback(previewCallback, message.arg1);
                    }
                    break;
                case 5:
                    Camera2Impl camera2Session = cameraRef.get();
                    if (camera2Session != null) {
                        camera2Session.unlock();
                    }
                    break;
                case 6:
                    Camera2Impl camera2Idle = cameraRef.get();
                    if (camera2Idle != null) {
                        camera2Idle.stopPreview();
                    }
                    break;
                case 7:
                    Camera2Impl camera2Engine = cameraRef.get();
                    if (camera2Engine != null) {
                        camera2Engine.release();
                        // After the camera is released, quitSafely lets the messages already due
                        // run and then ends the looper, which ends the HandlerThread; this only
                        // happens while the camera reference is still alive.
                        final Looper looper = this.getLooper();
                        if (looper != null) {
                            looper.quitSafely();
                        }
                    }
                    break;
                case 8:
                    Camera2Impl camera2Callback = cameraRef.get();
                    if (camera2Callback != null) {
                        camera2Callback.setCallback(captureCallback);
                    }
                    break;
                case 9:
                    Camera2Impl camera2Enable = cameraRef.get();
                    if (camera2Enable != null) {
                        try {
                            camera2Enable.startPreview();
                        } catch (NullPointerException e) {
                            Log.e(Camera2AdvanceProxy.TAG, "I don't know how this is occurred because if(camera != null) is called.");
                        }
                    }
                    break;
                case 16:
                    // The boolean travels as 1 or 0 in arg1, as packed by sendRequest.
                    boolean repeat = message.arg1 == 1;
                    Camera2Impl camera2Apply = cameraRef.get();
                    if (camera2Apply != null) {
                        camera2Apply.applyRequest((CameraDevice) message.obj, repeat);
                    }
                    break;
                case 17:
                    Object takeObject = message.obj;
                    // CameraRequest bundles the four takePicture arguments because a Message has
                    // only one obj slot.
                    if (takeObject instanceof CameraRequest) {
                        Camera2Impl camera2Take = cameraRef.get();
                        if (camera2Take != null) {
                            CameraRequest request = (CameraRequest) takeObject;
                            camera2Take.takePicture(request.callbacks, request.options, request.mirror, request.listener);
                        }
                    }
                    break;
            }
        }

        void sendRequest(CameraDevice builder, boolean repeat) {
            Message message = this.obtainMessage(16);
            message.obj = builder;
            message.arg1 = repeat ? 1 : 0;
            message.sendToTarget();
        }

        void setCallback(StateCallback captureCallback) {
            this.captureCallback = captureCallback;
            this.obtainMessage(8).sendToTarget();
        }

        void sendStartPreview() {
            this.obtainMessage(9).sendToTarget();
        }

        void sendStopPreview() {
            this.obtainMessage(6).sendToTarget();
        }

        void sendOpen(int fourCC, OpenCallback openCallback, ConfigCallback configCallback) {
            this.openCallback = openCallback;
            this.configCallback = configCallback;
            Message callback = this.obtainMessage(2);
            callback.arg1 = fourCC;
            callback.sendToTarget();
        }

        void sendRelease() {
            this.obtainMessage(7).sendToTarget();
        }

        boolean sendSetPreviewTexture(SurfaceTexture surface) {
            // The notify task is posted after message 3 on the same looper, so it cannot run until
            // the texture call has finished and previewResult holds its value.
            BlockingTask previewTextureTask = new BlockingTask();
            synchronized (previewTextureTask.lock) {
                Message message = this.obtainMessage(3);
                message.obj = surface;
                message.sendToTarget();
                this.post(previewTextureTask.notifyTask);
                // Block until the handler thread has applied the texture.
                try {
                    previewTextureTask.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // If the wait is interrupted, this returns whatever previewResult held before, which
            // is false on the first call.
            return this.previewResult;
        }

        void sendUnlock() {
            this.obtainMessage(5).sendToTarget();
        }


        void sendPictureRequest(PictureCallback callback, JpegCallback options, boolean mirror,
                                CooCamera.FlipMode listener) {
            Message takeMessage = this.obtainMessage(17);
            takeMessage.obj = new CameraRequest(callback, options, mirror, listener);
            takeMessage.sendToTarget();
        }
    }

    private static class CameraRequest {
        PictureCallback callbacks;
        JpegCallback options;
        boolean mirror;
        CooCamera.FlipMode listener;

        CameraRequest(PictureCallback callbacks, JpegCallback options, boolean mirror,
                      CooCamera.FlipMode listener) {
            this.callbacks = callbacks;
            this.options = options;
            this.mirror = mirror;
            this.listener = listener;
        }
    }

    /**
     * With a camera present, the decision is left to it. Without one, ThreadDeath is not claimed,
     * and exceptions are logged and reported as handled (true) only for threads whose name
     * contains "RequestThread-" or is exactly "LegacyCameraCallback".
     */
    @Override
    public boolean handleUncaughtException(Thread thread, Throwable throwable) {
        if (camera != null) {
            return camera.handleUncaughtException(thread, throwable);
        } else {
            if (throwable instanceof ThreadDeath) {
                return false;
            }
            String name = thread.getName();
            if (name.contains("RequestThread-")) {
                Log.e(TAG, "We cannot handle the exception triggered by RequestThread:" + throwable.getMessage());
                return true;
            } else if ("LegacyCameraCallback".contentEquals(name)) {
                Log.e(TAG, "We cannot handle the exception triggered by Thread(LegacyCameraCallback):" + throwable.getMessage());
                return true;
            }
        }
        return false;
    }

    @Override
    public void stopPreview() {
        if (handler != null) {
            handler.sendStopPreview();
        }
    }

    @Override
    public void open(int facing, OpenCallback openCallback, ConfigCallback configCallback) {
        // The facing value travels as arg1 of message 2; the call does nothing before initialize
        // or after release.
        if (handler != null) {
            handler.sendOpen(facing, openCallback, configCallback);

        }
    }

    @Override
    public boolean initialize(final Context context) {
        // The camera is created and initialized on the caller's thread; the worker thread and
        // handler are created only when that succeeds, so after a failed initialize every
        // handler-guarded method does nothing.
        camera = new Camera2Impl();
        boolean init = camera.initialize(context);
        if (init) {
            this.thread = new HandlerThread("Thread-Camera2Advance");
            this.thread.start();
            this.handler = new CameraHandler(this.thread.getLooper(), camera);
        }
        return init;
    }

    @Override
    public void release() {
        if (this.handler != null) {
            // Post the release message; the handler thread quits after releasing.
            this.handler.sendRelease();
            // Clearing the handler right after posting makes the later calls that check it do
            // nothing, while the queued release message still runs on the worker thread.
            this.handler = null;
        }
        if (this.thread != null) {
            this.thread = null;
        }
        camera = null;
    }

    @Override
    public void unlock() {
        if (handler != null) {
            handler.sendUnlock();
        }
    }

    /**
     * Returns true as soon as the request is queued; the result of applyRequest on the camera is
     * not passed back.
     */
    @Override
    public boolean applyRequest(CameraDevice builder, boolean repeat) {
        handler.sendRequest(builder, repeat);
        return true;
    }

    @Override
    public void setCallback(StateCallback callback) {
        handler.setCallback(callback);
    }

    @Override
    public void startPreview() {
        handler.sendStartPreview();
    }

    /**
     * The getters read the camera directly on the caller's thread rather than through the queue,
     * so they can see state from before earlier posted calls have run.
     */
    @Override
    public int getCameraId() {
        return camera.getCameraId();
    }

    @Override
    public CameraCapabilities getCapabilities() {
        return camera.getCapabilities();
    }

    @Override
    public int getStatus() {
        return camera.getStatus();
    }

    @Override
    public CameraDevice getCamera() {
        return camera.getCamera();
    }

    @Override
    protected boolean isOpen() {
        return camera.isOpen();
    }

    @Override
    public int getSettingValue(int setting) {
        return camera.getSettingValue(setting);
    }

    @Override
    public int getSettingRange(int setting) {
        return camera.getSettingRange(setting);
    }

    @Override
    public void setErrorCallback(ErrorCallback errorCallback) {
        camera.setErrorCallback(errorCallback);
    }

    @Override
    public void setFocusCallback(FocusCallback focusCallback) {
        camera.setFocusCallback(focusCallback);
    }

    @Override
    public void setShutterCallback(ShutterCallback cb) {
        camera.setShutterCallback(cb);
    }

    /**
     * Unlike the other posted calls, this one blocks the caller until the handler thread has
     * processed the texture message.
     */
    @Override
    public boolean setPreviewTexture(SurfaceTexture st) {
        return handler.sendSetPreviewTexture(st);
    }

    @Override
    public void setPreviewSize(BaseVideoRecorder videoRecorder) {
        camera.setPreviewSize(videoRecorder);
    }

    /**
     * Face detection is set directly on the caller's thread, not through message 4.
     */
    @Override
    public boolean setFaceCallback(FaceCallback faceCallback, int detectedType) {
        return camera.setFaceCallback(faceCallback, detectedType);
    }

    @Override
    public void takePicture(PictureCallback callbacks, JpegCallback options, boolean mirror,
                            CooCamera.FlipMode listener) {
        handler.sendPictureRequest(callbacks, options, mirror, listener);
    }
}
