/*
 * Runs edit requests on a pipeline stage. enqueue puts each EditTask at the front of a pending
 * list. compute then loads or takes a bitmap, hands it to the renderer and applies presets, stroke
 * effects or crops according to the request's process type, and returns the shared HistoryItem
 * result. The renderer reports finished frames through onBitmapReady, which stores each frame on
 * that same result and calls onUpdate. Fields result and updated are shared between compute and
 * these callbacks, and compute clears updated before each render.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.filter.effect.CoverFilter;
import app.filter.effect.MosaicFilter;
import app.filter.effect.SmootherFilter;
import app.history.EditHistory;
import app.history.HistoryItem;
import app.history.HistoryManager2;
import app.history.HistoryStep;
import app.imageprocess.EditorFilterManager;
import app.imageprocess.FilterListener;
import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineTask;
import filter.params.AdvancedFilterItem;
import util.FloatBitmapConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GpuProcessTask extends PipelineTask<EditTask, Void, HistoryItem> implements FilterListener {

    private final String tag = "GpuProcessTask";
    private Context context;
    private EditorFilterManager renderer;

    /**
     * Newest tasks come first: enqueue inserts at index 0 and compute removes the task it runs, so
     * pending.get(0) is the latest request not yet computed.
     */
    private ArrayList<EditTask> pending = new ArrayList<>();
    private EditTask request;
    private com.bumptech.glide.request.RequestOptions requestOptions;
    private com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder;

    private Pipeline pipeline;
    private EditHistory resultHistory;

    private CoverFilter doubleExposureProcessor;
    private MosaicFilter mosaicProcessor;
    private SmootherFilter smoothProcessor;
    private HistoryItem result;
    /**
     * Set only by onBitmapReady and cleared by compute before a render; onUpdate forwards to the
     * request's callback only while it is true.
     */
    private boolean updated = false;
    private HistoryManager2 project;

    public GpuProcessTask(Context context, EditHistory resultHistory, EditorFilterManager renderer,
                          Pipeline pipeline, int thumbSize, HistoryManager2 project) {

        super(pipeline);
        this.context = context;
        this.renderer = renderer;
        this.project = project;
        // Registers this task so the renderer's finished frames arrive in onBitmapReady.
        renderer.setListener(this);
        this.pipeline = pipeline;
        this.resultHistory = resultHistory;

        // Both sides are capped at thumbSize and fitCenter keeps the aspect ratio, e.g. thumbSize
        // 1080 turns a 4000x3000 image into 1080x810.
        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .override(thumbSize, thumbSize);

        // Disk and memory caches are both skipped, so every load decodes the uri again.
        requestBuilder = com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(requestOptions)
                .fitCenter();

        smoothProcessor = new SmootherFilter();
        doubleExposureProcessor = new CoverFilter(context);
        mosaicProcessor = new MosaicFilter();
    }

    /**
     * Blocks the calling thread until Glide finishes decoding, so it must not run on the main
     * thread; returns null when interrupted or when loading fails.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            return requestBuilder.load(uri)
                    .apply(requestOptions)
                    .fitCenter()
                    .submit().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands one history step to the processor for its tool. Callers must use the returned bitmap,
     * because a crop may replace the input and recycle it; the other branches return the same
     * reference.
     */
    private Bitmap applyEffect(HistoryStep item, Bitmap bitmap) {
        HistoryManager2.ToolType tool = item.getTool();
        // 平滑和模糊
        if (tool == HistoryManager2.ToolType.SMOOTH_HAND || tool == HistoryManager2.ToolType.BLUR_HAND) {
            smoothProcessor.applySmooth(item, bitmap, renderer);
        } else if (tool == HistoryManager2.ToolType.MOSAIC) {
            mosaicProcessor.applyStrokes(item, bitmap, renderer);
        } else if (tool == HistoryManager2.ToolType.DOUBLE_EXPOSURE) {
            doubleExposureProcessor.applyCover(bitmap, item, requestBuilder);
        } else if (tool == HistoryManager2.ToolType.CROP) {
            // The cropped copy replaces the input only when both bitmaps exist and are not
            // recycled; the input is recycled first, so the caller's old reference is dead
            // afterwards.
            Bitmap temp = item.getParameter().cropBitmap(bitmap, false);
            if (temp != null && bitmap != null && !bitmap.isRecycled() && !temp.isRecycled()) {
                bitmap.recycle();
                bitmap = temp;
            }
            // Marks the shared result selected for every crop step, even when no cropped bitmap
            // came back.
            result.setSelected(true);
        }
        return bitmap;
    }

    /**
     * Renderer, result and the given history are cleared whatever the load outcome, so a failed
     * load leaves them empty and adds nothing.
     */
    private void processOriginal(EditTask originRequest, EditHistory resultHistory) {
        // 原图
        Bitmap origin = loadBitmap(originRequest.getUri());
        renderer.resetAll();
        result.clear();
        resultHistory.clearItems();
        if (origin != null && !origin.isRecycled()) {
            // view显示原图
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (origin.getConfig() == Bitmap.Config.RGBA_F16) {
                    origin = FloatBitmapConverter.convert(origin);
                }
            }
            renderer.resetProcesses(originRequest.getPresets(), false);
            renderer.setSourceBitmap(origin);
            result.setBitmap(origin);
            resultHistory.add(result);
        }
    }

    /**
     * With hasEffect, each step's extra processes are rendered and then its effect is applied, in
     * list order, and a crop can hand a new bitmap to later steps. The renderer is then reset onto
     * the final bitmap and the current step's processes are reapplied. A null bitmap or an empty
     * list does nothing.
     */
    private void applyLayers(Bitmap bitmap, List<HistoryStep> historyItems, boolean hasEffect) {
        // 只要有模板就先把原图显示到view上
        if (bitmap != null && historyItems.size() > 0) {
            if (hasEffect) {
                for (HistoryStep item : historyItems) {
                    List<AdvancedFilterItem> pres = item.getExtraProcesses();
                    renderer.renderWithParameters(pres, bitmap);
                    bitmap = applyEffect(item, bitmap);
                }
            }
            renderer.resetAll();
            renderer.setSourceBitmap(bitmap);
            showAllLayers();
        }
    }

    /**
     * Reapplies each process of the project's current step; skipped when project or renderer is
     * null.
     */
    private void showAllLayers() {
        if (project == null || renderer == null) return;
        HistoryStep current = project.getCurrentStep();
        List<AdvancedFilterItem> pres = current.getProcessList();
        for (AdvancedFilterItem item : pres) {
            renderer.applyParameter(item, true);
        }
    }

    @Override
    public void onResult(HistoryItem result) {
        // 什么都不做
    }

    /**
     * The lock on this keeps the bitmap and updated changes together; frames that arrive while
     * result is null are dropped.
     */
    @Override
    public void onBitmapReady(Bitmap temp) {
        synchronized (this) {
            if (result != null) {
                updated = true;
                result.setBitmap(temp);
                onUpdate(result);
            }
        }
    }

    /**
     * Works only when isEnabled() is false; other requests return null. Type 1 reloads the
     * original, 2 applies presets to the current preview, 3 applies the first step's effect to the
     * request's own bitmap, and 4 reloads from the uri and rebuilds the layers. dispatchEnd runs
     * before the work and dispatchStart after it.
     */
    @Override
    public HistoryItem compute(EditTask request) {
        this.request = request;
        pending.remove(request);
        if (!request.isEnabled()) {
            try {
                request.dispatchEnd();

                // 获取原图信息
                result = resultHistory.obtain(request, request.getUri());
                result.setSelected(false);
                if (result != null) {

                    if (request.getProcessType() == 2) {
                        // 在预览图上应用参数
                        updated = false;
                        List<AdvancedFilterItem> items = request.getPresets();
                        if (request.isFilterEnabled()) {
                            // 滤镜替换，参数剔除
                            renderer.clearProcesses(items.size() == 0);
                        }
                        boolean isReset = request.isFlagged();
                        for (AdvancedFilterItem item : items) {
                            renderer.applyParameter(item, !isReset);
                        }
                    } else if (request.getProcessType() == 4) {
                        // 在原图上重新渲染图层
                        updated = false;
                        Bitmap bitmap = loadBitmap(request.getUri());
                        if (bitmap != null) {
                            List<HistoryStep> items = request.getStickers();
                            if (items.size() > 0) {
                                // project is dereferenced here, so type 4 requests need it set;
                                // hasRegionTool decides whether the steps' effects are replayed.
                                boolean hasEffect = project.hasRegionTool(items);
                                applyLayers(bitmap, items, hasEffect);
                            } else {
                                // view显示原图
                                renderer.resetAll();
                                renderer.setSourceBitmap(bitmap);
                            }
                        }
                    } else if (request.getProcessType() == 3) {
                        // 只在当前图上实时编辑滤镜效果
                        updated = false;
                        List<HistoryStep> items = request.getStickers();
                        Bitmap bitmap = request.getBitmap();
                        // Only the first step is applied, and the renderer is then reset onto the
                        // returned bitmap, which a crop may have replaced.
                        if (bitmap != null && !bitmap.isRecycled() && items.size() > 0) {
                            Bitmap bmp = applyEffect(items.get(0), bitmap);
                            // 清掉底图上的效果
                            renderer.resetAll();
                            if (bmp != null && !bmp.isRecycled()) {
                                renderer.setSourceBitmap(bmp);
                            }
                        }
                    } else if (request.getProcessType() == 1) {
                        processOriginal(request, resultHistory);
                    }
                }

                request.dispatchStart();
                return result;

            } catch (OutOfMemoryError ex) {
                System.gc();
            }
        }
        return null;
    }

    @Override
    public void onUpdate(HistoryItem item) {
        super.onUpdate(item);
        // A null editor or a null callback stops the forwarding quietly.
        if (item != null && updated) {
            PipelineRequest requester = item.getEditor();
            if (requester != null) {
                ResultCallback listener = requester.getResult();
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        }
    }

    /**
     * When the newest pending task equals the incoming one, that older task's enabled flag becomes
     * the opposite of the new task's cancelled flag, and compute skips enabled tasks. The new task
     * then goes to the front and on to the pipeline.
     */
    @Override
    public boolean enqueue(EditTask task) {
        if (pending.size() > 0) {
            try {
                EditTask t = pending.get(0);
                if (t != null && t.equals(task)) {
                    if (task.isCancelled())
                        t.setEnabled(false);
                    else
                        t.setEnabled(true);
                }
            } catch (IndexOutOfBoundsException ex) {
                Log.e(tag, "Index: 0, Size: 0");
            }
        }
        pending.add(0, task);
        return super.enqueue(task);
    }

    public void release() {
        if (renderer != null) {
            renderer.resetProcessor();
        }
    }

    @Override
    public PipelineTask.KeyProvider getKeyProvider() {
        return ProcessStage.Preview;
    }
}
