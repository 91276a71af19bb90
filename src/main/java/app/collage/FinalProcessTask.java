/*
 * Renders the final edited bitmap for a group of edit requests on the pipeline's final stage.
 * compute walks the TaskGroup through applyEffect, which loads each EditTask's image with Glide at
 * a size bounded by the texture limit or the screen. It then replays the recorded history (region
 * tools, crops and the current filter list) through an EditorFilterManager. The result is wrapped
 * in a HistoryItem from the EditHistory and kept as pendingResult, and renderer output reported to
 * onBitmapReady is stored on that item and forwarded through onUpdate. onResult and onUpdate both
 * hand the item to the request's ResultCallback and then call dispatchStart.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.editor.crop.CropParameter;
import app.filter.effect.CoverFilter;
import app.filter.effect.MosaicFilter;
import app.filter.effect.SmootherFilter;
import app.imageprocess.EditorFilterManager;
import app.imageprocess.FilterListener;
import filter.params.AdvancedFilterItem;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineTask;
import util.FloatBitmapConverter;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FinalProcessTask extends PipelineTask<TaskGroup, Void, HistoryItem> implements FilterListener {

    private EditorFilterManager renderer = null;
    private HistoryManager2 config;
    private Context context;
    private EditHistory resultFactory;
    private int maxTextureSize = 4096;
    private int screenSize = 4096;
    private final RequestBuilder<Bitmap> bitmapRequest;
    private RequestOptions requestOptions;
    private SmootherFilter handSmoother;
    private CoverFilter doubleExposure;
    private boolean usesSource = false;
    private MosaicFilter mosaic;
    /**
     * Item from the most recent compute; onBitmapReady writes renderer output into it and does
     * nothing while it is null.
     */
    private HistoryItem pendingResult;

    public FinalProcessTask(Context context, Pipeline pipeline, EditHistory resultHistory, HistoryManager2 configHistory) {
        super(pipeline);
        this.context = context;
        // The renderer calls back into this task through FilterListener, which is how
        // onBitmapReady is reached.
        renderer = new EditorFilterManager(context, true);
        renderer.setListener(this);
        this.resultFactory = resultHistory;
        this.config = configHistory;

        RequestOptions options = new RequestOptions();
        // One Glide bitmap request is built here and reused for every load, with per-load size
        // options applied on top.
        this.bitmapRequest = Glide.with(context)
                .asBitmap().apply(options);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Keeps the shorter display side, e.g. 1080 for a 1080x2340 screen, as the base size for
        // active tasks.
        screenSize = outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels;
        this.handSmoother = new SmootherFilter();
        this.doubleExposure = new CoverFilter(context);
        this.mosaic = new MosaicFilter();
    }

    /**
     * Recurses through nested TaskGroups and returns the last child's image, because each call
     * starts from null and the loop overwrites image. A group whose last request is not an
     * EditTask with process type 1 yields null.
     */
    private Bitmap applyEffect(Bitmap source, PipelineRequest task) {
        // Each request loads its own image; the incoming bitmap is not carried over.
        Bitmap image = null;
        if (task instanceof TaskGroup) {
            TaskGroup<PipelineRequest> tasks = (TaskGroup<PipelineRequest>) task;
            for (PipelineRequest pipelineRequest : tasks) {
                image = applyEffect(image, pipelineRequest);
            }
        } else if (task instanceof EditTask) {
            EditTask editTask = (EditTask) task;
            if (!editTask.isActive()) {
                // Inactive tasks clamp each target side to maxTextureSize and fit into a square of
                // the larger side: a 6000x3000 target becomes 4096x3000, so the box is 4096x4096
                // and fitCenter scales the image into it.
                int maxW = editTask.getTargetWidth();
                maxW = Math.min(maxW, maxTextureSize);
                int maxH = editTask.getTargetHeight();
                maxH = Math.min(maxH, maxTextureSize);
                int maxLength = Math.max(maxW, maxH);
                requestOptions = new RequestOptions()
                        .override(maxLength, maxLength).fitCenter();
                // Each load decodes a new bitmap instead of taking one from Glide's memory cache.
                requestOptions.skipMemoryCache(true);
            } else {
                // Active tasks size from the screen instead: a 1080 screen side at scale 0.5 gives
                // a 540x540 fit box, and the cast drops any fraction.
                int maxScreenSize = (int) (this.screenSize * editTask.getScale());
                requestOptions = new RequestOptions().fitCenter()
                        .override(maxScreenSize, maxScreenSize);
                requestOptions.skipMemoryCache(true);
            }
            // Only process type 1 loads anything; any other type leaves image null.
            if (editTask.getProcessType() == 1) {
                // Flagged tasks rebuild from the first URI of the last base step, or from the
                // task's own URI when there is no base step, and then replay the steps recorded
                // since that base.
                boolean hasSource = editTask.isFlagged();
                this.usesSource = hasSource;
                if (hasSource) {
                    HistoryStep latestBaseStep = this.config.getLastBaseStep();
                    Future<Bitmap> bitmapFuture;
                    try {
                        Uri uri;
                        if (latestBaseStep != null) {
                            uri = latestBaseStep.getUris().get(0);
                        } else {
                            uri = editTask.getUri();
                        }
                        bitmapFuture = bitmapRequest.load(uri).apply(requestOptions).submit();
                        image = bitmapFuture.get();
                        // On API 26 and later, half-float RGBA_F16 bitmaps go through
                        // FloatBitmapConverter before rendering; other configs pass through
                        // unchanged.
                        image = image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && image.getConfig() == Bitmap.Config.RGBA_F16 ? FloatBitmapConverter.convert(image) : image;
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e("FinalProcessTask", "Load Origin Image failed!");
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.e("FinalProcessTask", "Glide sources th!");
                    }
                    if (this.config != null && image != null && renderer != null) {
                        List<HistoryStep> stepList = config.getStepsSinceBase();
                        // When the steps since the base use a region tool, each step is replayed
                        // in order, with its extra processes rendered first and then its tool;
                        // otherwise only the current filter list is applied.
                        if (config.hasRegionTool(stepList)) {
                            for (HistoryStep historyStep : stepList) {
                                List<AdvancedFilterItem> extraFilterList = historyStep.getExtraProcesses();
                                if (extraFilterList != null && renderer != null) {
                                    renderer.renderWithParameters(extraFilterList, image);
                                }

                                if (historyStep.getTool() == HistoryManager2.ToolType.SMOOTH_HAND || historyStep.getTool() == HistoryManager2.ToolType.BLUR_HAND) {
                                    handSmoother.applySmooth(historyStep, image, renderer);
                                } else if (historyStep.getTool() == HistoryManager2.ToolType.MOSAIC) {
                                    mosaic.applyStrokes(historyStep, image, renderer);
                                } else if (historyStep.getTool() == HistoryManager2.ToolType.DOUBLE_EXPOSURE) {
                                    doubleExposure.applyCover(image, historyStep, bitmapRequest);
                                } else if (historyStep.getTool() == HistoryManager2.ToolType.CROP) {
                                    // A crop step replaces image with the cropped bitmap, so later
                                    // steps in the loop work on the cropped result.
                                    image = historyStep.getParameter().cropBitmap(image, false);
                                }
                            }
                            // The current step's filters run after all replayed steps, and the
                            // current crop parameters are applied last, only when they report a
                            // change.
                            applyFilters(image);
                            CropParameter cropParameter = config.getCurrentParams();
                            if (cropParameter != null && cropParameter.isCropChanged()) {
                                image = cropParameter.cropBitmap(image, true);
                            }
                        } else applyFilters(image);
                    }
                } else {
                    Future<Bitmap> bitmapFuture = bitmapRequest.load(editTask.getUri()).apply(requestOptions).submit();
                    try {
                        image = bitmapFuture.get();
                        image = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && image.getConfig() == Bitmap.Config.RGBA_F16 ? FloatBitmapConverter.convert(image) : image;
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    applyFilters(image);
                }
            }
        }
        return image;
    }

    /**
     * Renders the current step's process list onto the given bitmap and returns that same
     * reference; callers here ignore the return value.
     */
    private Bitmap applyFilters(Bitmap image) {
        if (this.config != null) {
            HistoryStep editorConfig = this.config.getCurrentStep();
            List<AdvancedFilterItem> filterList = editorConfig.getProcessList();
            if (filterList != null && renderer != null) {
                renderer.renderWithParameters(filterList, image);
            }
        }
        return image;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (pendingResult != null) {
            pendingResult.setBitmap(bitmap);
            onUpdate(pendingResult);
        }
    }

    @Override
    public KeyProvider getKeyProvider() {
        return ProcessStage.Final;
    }


    @Override
    public HistoryItem compute(TaskGroup tasks) {
        // The result item is obtained only after the whole group has been processed synchronously,
        // and it receives the bitmap returned by applyEffect, which is null when no request loaded
        // an image.
        Bitmap image = null;
        image = applyEffect(image, tasks);
        pendingResult = resultFactory.obtain(tasks, tasks.getUri());
        pendingResult.setBitmap(image);
        return pendingResult;
    }

    @Override
    public void onResult(HistoryItem result) {
        if (result != null) {
            // Forwards the item to the originating request's callback and then calls dispatchStart
            // on that request; a null item, request or callback skips the matching step.
            PipelineRequest request = result.getEditor();
            if (request != null) {
                ResultCallback callback = request.getResult();
                if (callback != null) {
                    callback.onResult(result);
                }
                request.dispatchStart();
            }
        }
    }

    @Override
    public void onUpdate(HistoryItem result) {
        // Runs the base pipeline update first, then does the same callback and dispatchStart
        // forwarding as onResult.
        super.onUpdate(result);
        if (result != null) {
            PipelineRequest request = result.getEditor();
            if (request != null) {
                ResultCallback callback = request.getResult();
                if (callback != null) {
                    callback.onResult(result);
                }
                request.dispatchStart();
            }
        }
    }

    public void releaseRenderer() {
        // Resets the renderer's processor but keeps the renderer object, so the field stays
        // non-null.
        if (renderer != null) {
            renderer.resetProcessor();
        }

    }
}
