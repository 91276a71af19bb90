/*
 * Writes the final task's bitmap to a PNG file on its own HandlerThread and hands the file's Uri
 * to the task's result callback on the thread that built the processor. The pipeline reports
 * progress through onProgress, which relays it to the task; requestSave posts message 3 to the
 * worker, where SaveHandler calls saveEditedImage, and only that value triggers the save. The save
 * also quits the worker, so a request sent after a save has run is not delivered.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenvaro.lib.photos.editor.view.CutoutBackgroundFragment;

import app.collage.BaseTask;
import app.collage.ImageSaver;
import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;

import files.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class FinalSaveProcessor extends BaseTask implements ProgressListener {
    private FinalImageTask resultTask;
    /**
     * Built with the no-argument Handler constructor, so it binds to the constructing thread's
     * Looper; that thread must have one, and it is where the result callback runs.
     */
    private final Handler mainHandler = new Handler();
    private final HandlerThread workerThread;
    private final Handler workerHandler;
    private CutoutBackgroundFragment editorView;

    public FinalSaveProcessor(FinalImageTask resultTask, CutoutBackgroundFragment editorView) {
        super(null, ProcessStage.Final);
        this.resultTask = resultTask;
        this.editorView = editorView;
        // Started before getLooper, which blocks until the looper exists; asked of an unstarted
        // thread it would return null.
        workerThread = new HandlerThread("FinalProcessor");
        workerThread.start();
        workerHandler = new SaveHandler(workerThread.getLooper(), this);
    }

    @Override
    public void onProgress(PipelineRequest request, int progress) {
        // At 100 the task gets the final value and message 2 goes to the worker; every other value
        // is only relayed.
        if (progress == 100) {
            resultTask.dispatchProgress(100);
            workerHandler.obtainMessage(2).sendToTarget();
        } else
            resultTask.dispatchProgress(progress);
    }

    /**
     * 保存图片到临时文件
     */
    protected void saveEditedImage(int what) {
        if (what == 3) {
            // The save is the processor's last message: its thread ends once this one is handled.
            workerThread.quitSafely();
            Bitmap bitmap = null;
            try {
                bitmap = resultTask.getBitmap();
                // With no usable bitmap the method returns before writing anything, and the
                // callback is never called.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                ImageSaver output = resultTask.getOutput();
                final long time = System.currentTimeMillis();
                String dir = output.getStorageDir(
                        editorView.getContext(), Environment.DIRECTORY_PICTURES);
                String path = output.getCutoutFilePath(time, dir, "editorTempFile", Bitmap.CompressFormat.PNG);
                File tempFile = new File(path);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(tempFile);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (SecurityException securityException) {
                    Log.e("FinalProcessor", "securityException = " + securityException.getMessage());
                } catch (Exception e) {
                    Log.e("FinalProcessor", "securityException = " + e.getMessage());
                } finally {
                    // Closing in finally releases the stream whether or not compress threw; a
                    // failed close is only logged.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        Log.e("FinalProcessor", "IOException = " + e.getMessage());
                    }
                }
                // Posted to mainHandler so the callback runs on the constructing thread; with a
                // null callback the result is dropped.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResultCallback<Uri> callback = resultTask.getResult();
                        if (callback != null) {
                            if (tempFile != null)
                                callback.onResult(Uri.fromFile(tempFile));
                            else if (tempFile.exists()) {
                                FileUtils.deleteFile(tempFile);
                                callback.onError();
                            }
                        }
                    }
                });
            } catch (
                    OutOfMemoryError e) {
                Log.e("FinalProcessor", " e=" + e.getMessage());
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.isRecycled();
            }
        }
    }

    public void requestSave() {
        workerHandler.obtainMessage(3).sendToTarget();
    }

    /**
     * Holds the processor weakly so queued messages do not keep it alive; a message arriving after
     * it is collected is dropped.
     */
    private static class SaveHandler extends Handler {
        private WeakReference<FinalSaveProcessor> processorRef;

        SaveHandler(Looper looper, FinalSaveProcessor processor) {
            super(looper);
            processorRef = new WeakReference<>(processor);
        }

        @Override
        public void handleMessage(Message msg) {
            FinalSaveProcessor processor = processorRef.get();
            if (processor != null) {
                processor.saveEditedImage(msg.what);
            }
        }
    }

}
