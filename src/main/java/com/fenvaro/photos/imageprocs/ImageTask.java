/*
 * Runs the processing for one image. The constructor builds a Pipeline and an EditorFilterManager,
 * then a GPU stage and a final stage that share the same edit history, renderer and pipeline, and
 * registers both stages on the pipeline, GPU stage first. Callers add filter ids with addFilters,
 * push requests with submit, and call release when done.
 */
package com.fenvaro.photos.imageprocs;

import android.content.Context;

import app.collage.FinalProcessTask;
import app.collage.GpuProcessTask;

import app.history.EditHistory;
import app.history.HistoryManager2;

import app.imageprocess.EditorFilterManager;

import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;

import filter.params.AdvancedFilterItem;
import filter.params.FilterItem;

import java.util.List;

class ImageTask {
    private EditHistory history;
    private Pipeline pipeline;
    private EditorFilterManager filterManager;
    private GpuProcessTask gpuTask;
    private FinalProcessTask finalTask;



     ImageTask(Context ctx, EditHistory imageHistory, int maxSize, HistoryManager2 renderer) {
         history = imageHistory;
         pipeline = new Pipeline();
         filterManager = new EditorFilterManager(ctx,true);
         gpuTask = new GpuProcessTask(ctx, imageHistory, filterManager, pipeline, maxSize, renderer);
         finalTask = new FinalProcessTask(ctx, pipeline, imageHistory, renderer);
         // Both stages already got this pipeline in their constructors, and registering them is
         // what links them to it.
         pipeline.register(gpuTask);
         pipeline.register(finalTask);
     }



    public void addFilters(List<AdvancedFilterItem> filters) {
         // A null list makes the call do nothing.
         if (filterManager == null || filters == null) {
             return;
         }
         // Each AdvancedFilterItem is read as a FilterItem, and only its filter id is passed on to
         // the manager.
         for (FilterItem filter : filters) {
             filterManager.addProcessIfAbsent(filter.getFilterId());
         }
    }

    /**
     * Frees each stage's resources, shuts the pipeline down, then resets the filter manager.
     */
    public void release() {
         if (gpuTask != null)
             gpuTask.release();
         if (finalTask != null)
             finalTask.releaseRenderer();
         // The constructor always assigns pipeline, so it is shut down without a null check.
         pipeline.shutdown();
         if (filterManager != null)
            filterManager.resetProcessor();
    }


    public void submit(PipelineRequest request) {
        if (pipeline != null){
            pipeline.submit(request);
        }
    }

}
