/*
 * An Android bound service that routes PipelineRequest objects by their runtime type. A SaveTask
 * starts a new FinalProcessor. An EditTask, or a TaskGroup whose key provider is not Extend, goes
 * to the ImageTask for its uri. A ResultTask is attached to a shared ExtendPipeline, while a
 * TaskBatch or an Extend group is unpacked and each element is routed in turn. ImageTasks are
 * created on demand from the decoder's history for a uri and kept in both a uri map and a list,
 * and clearTasks and onDestroy release them. Clients reach the instance through
 * LocalBinder.getService.
 */
package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import app.collage.EditTask;
import app.collage.FinalProcessor;
import app.collage.ProcessStage;
import app.collage.ResultTask;
import app.collage.SaveTask;
import app.collage.TaskBatch;
import app.collage.TaskGroup;

import app.history.HistoryManager;
import app.history.HistoryManager2;

import app.pipeline.ExtendPipeline;
import app.pipeline.PipelineRequest;

import filter.params.AdvancedFilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingService extends Service {

    /**
     * Service that keeps one processing task per image uri and
     * dispatches incoming pipeline requests to them.
     */

        private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private HistoryManager decoder;
        private HistoryManager2 renderer;
        private ExtendPipeline resourcePool;
        private FinalProcessor taskRunner;
        private Map<Uri, ImageTask> tasksByUri = new HashMap<>();
        private List<ImageTask> tasks = new ArrayList<>();
        /**
         * Copied into each ImageTask when it is built, so setMaxSize only affects tasks created
         * after the call.
         */
        private int maxSize = 1080;

        private final IBinder binder = new LocalBinder();

        /**
         * Returns the cached task for the uri, or builds one from the decoder's history for that
         * uri. Returns null when there is no cached task and onCreate left decoder null.
         */
        private ImageTask findOrCreateTask(Uri uri) {
            ImageTask task = tasksByUri.get(uri);
            if (task == null && decoder != null) {
                task = new ImageTask(this, decoder.getHistory(uri), maxSize, renderer);
                tasksByUri.put(uri, task);
                // The list holds every created task in creation order so they can all be released
                // later.
                if (tasks != null) tasks.add(task);
            }
            return task;
        }



        /**
         * The same filter list is added to the task of every request's uri. Requests that share a
         * uri reach the same task, so that task receives the filters once per request.
         */
        public void dispatchToTasks(List<EditTask> requests, List<AdvancedFilterItem> filters) {
            for (EditTask req : requests) {
                ImageTask task = findOrCreateTask(req.getUri());
                if (task != null) {
                    task.addFilters(filters);
                }
            }
        }

        /**
         * Synchronized so that routing and task creation happen one request at a time. The
         * recursive calls for batches and Extend groups re-enter the same monitor, which Java
         * allows.
         */
        public synchronized void handleRequest(PipelineRequest req) {
            if (req instanceof SaveTask) {
                // Each SaveTask replaces the previous taskRunner reference.
                taskRunner = new FinalProcessor((SaveTask) req,this);
                taskRunner.scheduleStart();
            } else if (req instanceof EditTask) {
                ImageTask task = findOrCreateTask(((EditTask) req).getUri());
                if (task != null && req != null) {
                    task.submit(req);
                }
            } else if (req instanceof TaskGroup) {
                // an Extend group is dispatched element by element
                if (req.getKeyProvider() == ProcessStage.Extend) {
                    for (PipelineRequest internal : (TaskGroup<PipelineRequest>) req) {
                        this.handleRequest(internal);
                    }
                } else {
                    // otherwise the whole group goes to the task of its uri
                    ImageTask task = findOrCreateTask(((TaskGroup) req).getUri());
                    task.submit(req);
                }
            } else if (req instanceof ResultTask) {
                // The pool is created on the first ResultTask and reused for all later ones. It is
                // shut down in onDestroy.
                if (resourcePool == null) {
                    resourcePool = new ExtendPipeline();
                }
                ((ResultTask) req).attachTo(resourcePool);
            } else if (req instanceof TaskBatch) {
                // Each element is routed through handleRequest, so a batch can hold any mix of the
                // request types above, including nested batches.
                for (PipelineRequest sub : (TaskBatch<PipelineRequest>) req) {
                    this.handleRequest(sub);
                }
            }
        }


        /**
         * Releases every task, then empties both collections, so later requests for the same uris
         * create fresh tasks.
         */
        public void clearTasks() {
            if (tasks != null)
                for (ImageTask task : tasks) {
                    task.release();
                }
            if (tasksByUri != null)
                tasksByUri.clear();
            if (tasks != null)
                tasks.clear();
        }

        @Override
        public void onCreate() {
            // Any exception is swallowed. Either field can then stay null, and the null checks on
            // decoder and renderer elsewhere cover that case.
            try {
                this.decoder = new HistoryManager();
                this.renderer = new HistoryManager2();
            } catch (Exception ex) {
            }
        }

        @Override
        public void onDestroy() {
            // Releases the per-image tasks first, then the shared pool, decoder and renderer.
            super.onDestroy();
            for (ImageTask task : tasks) {
                task.release();
            }

            tasksByUri.clear();
            tasks.clear();
            if (resourcePool != null)
                resourcePool.shutdown();

            if (decoder != null)
                decoder.releaseAll();
            if (renderer != null)
                renderer.release();
            System.gc();
        }

        public HistoryManager getDecoder() {
            return decoder;
        }

        public HistoryManager2 getRenderer() {
            return this.renderer;
        }

        public void setMaxSize(int sz) {
            maxSize = sz;
        }


        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }

        /**
         * Class used for the client Binder.
         */
        public final class LocalBinder extends Binder {
            LocalBinder() {
            }

            /**
             * Clients bound in the same process use this reference to call the public methods
             * directly.
             */
            public ProcessingService getService() {
                // Return this instance so clients can call public methods
                return ProcessingService.this;
            }
        }

        /**
         * The service is starting, due to a call to startService()
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Keeps the default start behaviour, since the service is used through binding.
            return super.onStartCommand(intent, flags, startId);
        }


}
