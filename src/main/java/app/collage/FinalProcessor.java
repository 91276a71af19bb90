/*
 * Runs the last render-and-save of a save task as a chain of messages on its own worker thread.
 * scheduleStart queues step 1, which rebuilds a pipeline request from the task's name and hands it
 * to the processing service, with this object as progress listener. A progress report of 100
 * passes through the main thread to queue step 2, which redraws the view and queues step 3. Step 3
 * takes the view's final bitmap and saves it in one of three ways: through the image saver, by
 * file path plus a MediaStore insert up to API 29, or as a pending MediaStore entry above it.
 * Results reach the task's listener on the main thread.
 */
package app.collage;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import app.pair.ExifTag;
import app.pair.ExifWriter;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import files.FileNameUtils;
import files.FileUtils;

import com.alibaba.fastjson.JSON;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Steps are message codes 1, 2 and 3. The worker thread is quit only on the two MediaStore success
 * paths.
 */
public class FinalProcessor extends BaseTask implements ProgressListener {
   /**
    * Built with no looper argument, so it binds to the looper of the thread running the
    * constructor, and that thread must have one. Listener callbacks and the step 1-to-2 hand-off
    * run here.
    */
   private final Handler mainHandler = new Handler();
   /**
    * Bound to the worker looper, so processStep calls run one at a time in the order they were
    * queued.
    */
   private final Handler workerHandler;
   private final HandlerThread workerThread;
   private ProcessingService service;
   private SaveTask task;

   /**
    * The thread is started before getLooper is called, because an unstarted HandlerThread has no
    * looper to give.
    */
   public FinalProcessor(SaveTask task, ProcessingService service) {
      super(task.getName(), ProcessStage.Final);
      this.task = task;
      this.service = service;
      this.workerThread = new HandlerThread("FinalProcessor");
      this.workerThread.start();
      this.workerHandler = new ProcessorHandler(this.workerThread.getLooper(), this);
   }

   /**
    * Builds the MediaStore row used above API 29. It has no file path or size columns, only a
    * relative path under DCIM, so the provider places the file. The extension follows the MIME
    * type, compared case-insensitively: png or image/png gives .png, webp or image/webp gives
    * .webp, and anything else gives .jpg. For example, IMG_1 with image/webp becomes IMG_1.webp.
    * mimeType must be non-null.
    */
   public static ContentValues buildCameraValues(String title, long dateTaken, String path, int width, int height, String mimeType) {
      ContentValues values = new ContentValues();
      values.put("title", title);
      if (!mimeType.equalsIgnoreCase("png") && !mimeType.equalsIgnoreCase("image/png")) {
         if (!mimeType.equalsIgnoreCase("webp") && !mimeType.equalsIgnoreCase("image/webp")) {
            values.put("_display_name", title + ".jpg");
         } else {
            values.put("_display_name", title + ".webp");
         }
      } else {
         values.put("_display_name", title + ".png");
      }

      values.put("datetaken", dateTaken);
      values.put("mime_type", mimeType);
      // No rotation is recorded, which matches the EXIF orientation 1 (normal) that processStep
      // writes.
      values.put("orientation", 0);
      values.put("relative_path", Environment.DIRECTORY_DCIM + "/Camera");
      putDimensions(values, width, height);
      return values;
   }

   /**
    * Builds the row used up to API 29, where the app writes the file itself, so it adds the
    * absolute path and the byte size. The capacity of 9 equals the nine columns put here.
    */
   public static ContentValues buildImageValues(String title, long dateTaken, long size, String path, int width, int height, String mimeType) {
      ContentValues values = new ContentValues(9);
      values.put("title", title);
      if (!mimeType.equalsIgnoreCase("png") && !mimeType.equalsIgnoreCase("image/png")) {
         if (!mimeType.equalsIgnoreCase("webp") && !mimeType.equalsIgnoreCase("image/webp")) {
            values.put("_display_name", title + ".jpg");
         } else {
            values.put("_display_name", title + ".webp");
         }
      } else {
         values.put("_display_name", title + ".png");
      }

      values.put("datetaken", dateTaken);
      values.put("mime_type", mimeType);
      values.put("orientation", 0);
      values.put("_data", path);
      values.put("_size", size);
      putDimensions(values, width, height);
      return values;
   }

   /**
    * TargetApi only silences lint; it adds no runtime check.
    */
   @TargetApi(16)
   private static void putDimensions(ContentValues values, int width, int height) {
      values.put("width", width);
      values.put("height", height);
   }

   // A write that fails (a folder that cannot be written) ends the save through the task's failure.
   private void postSaveFailed() {
      // Posting keeps failure reports on the main thread, like success reports. A null listener
      // drops the report.
      this.mainHandler.post(() -> {
         SaveResultListener listener = this.task.getResultListener();
         if (listener != null) {
            listener.onSaveFailed();
         }
      });
   }

   @Override
   public void onProgress(PipelineRequest request, int progress) {
      if (progress == 100) {
         this.task.setProgress(100);
         // Only a report of exactly 100 moves on to step 2; values above 100 change neither
         // progress nor state. Step 2 is queued behind the main thread's pending messages, where
         // the layers lay out the results they were just told of (the single image its borders).
         this.mainHandler.post(() -> this.workerHandler.obtainMessage(2).sendToTarget());
      } else if (progress < 100) {
         // Reports below 100, negatives included, reach the task unchanged.
         this.task.setProgress(progress);
      }

   }

   /**
    * Dispatches a worker-thread message code: 1 starts rendering, 2 redraws and queues 3, and 3
    * saves. Other codes return. Only onProgress queues 2, so steps 2 and 3 run only after a report
    * of exactly 100.
    */
   protected void processStep(int what) {
      if (what != 1) {
         if (what != 2) {
            if (what != 3) {
               return;
            }

            // An OutOfMemoryError anywhere in step 3 is only logged. The step then ends with no
            // listener call.
            try {
               ViewCallback view = this.task.getViewCallback();
               if (view == null) {
                  return;
               }

               Bitmap finalBitmap = view.getFinalBitmap();
               // A null bitmap skips saving but still reaches onStickerChanged below.
               if (finalBitmap != null) {
                  ImageSaver saver = this.task.getImageSaver();
                  // The same timestamp goes to getAlbumFilePath, the datetaken column and
                  // saveBitmap.
                  long now = System.currentTimeMillis();
                  // A disabled saver hands the whole save to saveBitmap, giving it the main
                  // handler and the task for its result. This branch does not quit the worker
                  // thread.
                  if (!saver.isEnabled()) {
                     saver.deleteCutouts(this.service);
                     saver.saveBitmap(this.service, now, finalBitmap, saver.getTag(), this.mainHandler, this.task, saver.getFormat());
                  } else {
                     String path = saver.getAlbumFilePath(now);
                     File file = new File(path);
                     int width = saver.getPhotoSize().getWidth();
                     int height = saver.getPhotoSize().getHeight();
                     if (Build.VERSION.SDK_INT <= 29) {
                        try (OutputStream stream = new FileOutputStream(file)) {
                           // A photo size of 0 falls back to the bitmap's own size. For example, a
                           // 0 x 0 photo size with a 1080 x 1920 bitmap records 1080 x 1920.
                           if (width == 0) {
                              width = finalBitmap.getWidth();
                           }
                           if (height == 0) {
                              height = finalBitmap.getHeight();
                           }
                           ContentResolver resolver = this.service.getContentResolver();
                           // The source's EXIF is copied only when the saver is ready, has an
                           // image URI and outputs JPEG. Orientation is reset to 1 and the
                           // dimensions are replaced, because the pixels come from the final
                           // bitmap.
                           if (saver.isReady() && saver.getImageUri() != null && saver.getFormat() == Bitmap.CompressFormat.JPEG) {
                              ExifWriter exif = new ExifWriter();
                              exif.readExif(resolver.openInputStream(saver.getImageUri()));
                              ExifTag orientationTag = exif.buildTag(ExifWriter.TAG_ORIENTATION, 1);
                              ExifTag widthTag = exif.buildTag(ExifWriter.TAG_IMAGE_WIDTH, width);
                              ExifTag heightTag = exif.buildTag(ExifWriter.TAG_IMAGE_HEIGHT, height);
                              exif.setTag(orientationTag);
                              exif.setTag(widthTag);
                              exif.setTag(heightTag);
                              exif.writeExif(finalBitmap, stream);
                           } else {
                              finalBitmap.compress(saver.getFormat(), saver.getQuality(), stream);
                           }
                           // Built after writing, so file.length() gives the written size.
                           ContentValues values = buildImageValues(FileNameUtils.INSTANCE.getBaseName(path), now, file.length(), path,
                                   width, height, saver.getMimeType());
                           Uri uri = this.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                           // A null URI means the insert failed, so the already-written file is
                           // deleted before onSaveFailed is called.
                           this.mainHandler.post(() -> {
                              SaveResultListener listener = this.task.getResultListener();
                              if (listener != null) {
                                 if (uri != null) {
                                    listener.onSaved(uri);
                                 } else if (file.exists()) {
                                    FileUtils.deleteFile(file);
                                    listener.onSaveFailed();
                                 }
                              }
                           });
                           // quitSafely lets messages already due run, then stops the looper.
                           this.workerThread.quitSafely();
                        } catch (IOException e) {
                           e.printStackTrace();
                           postSaveFailed();
                        }
                     } else {
                        // Scoped storage: insert a pending entry, write through its descriptor, then publish it
                        OutputStream stream = null;
                        // Declared outside the try so that finally can close whatever was opened
                        // before a failure.
                        ParcelFileDescriptor descriptor = null;
                        try {
                           String title = FileNameUtils.INSTANCE.getBaseName(path);
                           String mimeType = saver.getMimeType();
                           // The row takes the photo size as read above, so a 0 stays 0 here. The
                           // bitmap fallback below reaches only the EXIF tags.
                           ContentValues values = buildCameraValues(title, now, path, width, height, mimeType);
                           // is_pending 1 keeps the new entry hidden from other apps while its
                           // bytes are written.
                           values.put("is_pending", 1);
                           Uri uri = this.service.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                           ContentResolver resolver = this.service.getContentResolver();
                           descriptor = resolver.openFileDescriptor(uri, "w", null);
                           stream = new FileOutputStream(descriptor.getFileDescriptor());
                           if (width == 0) {
                              width = finalBitmap.getWidth();
                           }
                           if (height == 0) {
                              height = finalBitmap.getHeight();
                           }
                           // Plain compression is used unless the output is JPEG and the saver
                           // asks for EXIF. Any exception inside the EXIF path falls back to plain
                           // compression at the saver's quality.
                           if (saver.getFormat() != Bitmap.CompressFormat.JPEG || !saver.shouldWriteExif()) {
                              finalBitmap.compress(saver.getFormat(), saver.getQuality(), stream);
                           } else {
                              try {
                                 ExifWriter exif = new ExifWriter();
                                 exif.readExif(resolver.openInputStream(saver.getImageUri()));
                                 ExifTag orientationTag = exif.buildTag(ExifWriter.TAG_ORIENTATION, 1);
                                 ExifTag widthTag = exif.buildTag(ExifWriter.TAG_IMAGE_WIDTH, width);
                                 ExifTag heightTag = exif.buildTag(ExifWriter.TAG_IMAGE_HEIGHT, height);
                                 exif.setTag(orientationTag);
                                 exif.setTag(widthTag);
                                 exif.setTag(heightTag);
                                 exif.writeExifWithQuality(finalBitmap, stream, saver.getQuality());
                              } catch (Exception e) {
                                 finalBitmap.compress(saver.getFormat(), saver.getQuality(), stream);
                                 Log.e("FinalProcessor", "IOException  =" + e.getMessage());
                              }
                           }

                           // Clearing is_pending publishes the entry. It runs even after the EXIF
                           // fallback, because compression has by then filled the stream.
                           ContentValues pendingValues = new ContentValues();
                           pendingValues.put("is_pending", 0);
                           resolver.update(uri, pendingValues, null, null);
                           this.mainHandler.post(() -> {
                              SaveResultListener listener = this.task.getResultListener();
                              if (listener != null) {
                                 if (uri != null) {
                                    listener.onSaved(uri);
                                 } else if (file.exists()) {
                                    FileUtils.deleteFile(file);
                                    listener.onSaveFailed();
                                 }
                              }
                           });
                           this.workerThread.quitSafely();
                        } catch (SecurityException e) {
                           Log.e("FinalProcessor", "securityException 1= " + e.getMessage());
                           postSaveFailed();
                        } catch (Exception e) {
                           Log.e("FinalProcessor", "securityException 2= " + e.getMessage());
                           postSaveFailed();
                        } finally {
                           // A close failure is only logged, so a result already posted stands.
                           try {
                              if (stream != null) {
                                 stream.close();
                              }
                              if (descriptor != null) {
                                 descriptor.close();
                              }
                           } catch (IOException e) {
                              Log.e("FinalProcessor", "IOException 3= " + e.getMessage());
                           }
                        }
                     }
                  }
               }

               // Runs whether or not a bitmap was saved, as long as a view exists.
               view.onStickerChanged();
               if (finalBitmap != null && !finalBitmap.isRecycled()) {
                  finalBitmap.isRecycled();
               }
            } catch (OutOfMemoryError e) {
               Log.e("FinalProcessor", "OutOfMemoryError e=" + e.getMessage());
            }

            return;
         }

         // Step 2 runs after the main thread has handled the messages queued before the hand-off.
         // It then chains straight to step 3 through the worker queue.
         this.task.getViewCallback().invalidate();
         this.workerHandler.obtainMessage(3).sendToTarget();
      } else {
         // Step 1 does nothing without a task, a source and a view, and in that case steps 2 and 3
         // never follow.
         SaveTask currentTask = this.task;
         if (currentTask != null) {
            StickerView source = currentTask.getSource();
            ViewCallback view = this.task.getViewCallback();
            if (source != null && view != null) {
               // The task's name must parse as a JSON object, because the source rebuilds a
               // Final-stage request from it.
               PipelineRequest request = source.deSerialize(JSON.parseObject(this.task.getName()), ProcessStage.Final);
               // The listener is set before the request is handed over, since onProgress at 100 is
               // the only way to reach step 2.
               request.setListener(this);
               source.setCallback(view);
               view.requestLayout();
               this.service.handleRequest(request);
            }
         }
      }

   }

   /**
    * Queues step 1 on the worker thread and returns at once. Each call queues another step 1.
    */
   public void scheduleStart() {
      this.workerHandler.obtainMessage(1).sendToTarget();
   }

   /**
    * Holds the processor weakly, so queued messages do not keep it reachable. If it has been
    * collected, messages are dropped.
    */
   private static class ProcessorHandler extends Handler {
      private WeakReference<FinalProcessor> processorRef;

      ProcessorHandler(Looper looper, FinalProcessor processor) {
         super(looper);
         this.processorRef = new WeakReference<>(processor);
      }

      @Override
      public void handleMessage(Message message) {
         FinalProcessor processor = this.processorRef.get();
         if (processor != null) {
            processor.processStep(message.what);
         }

      }
   }
}
