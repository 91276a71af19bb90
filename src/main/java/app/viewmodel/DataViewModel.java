/*
 * Each loader keeps one MutableLiveData per key in its own SparseArray and starts at most one
 * background load for that key. Later calls return the same LiveData, which replays its last value
 * to new observers. All loads share one worker thread, so they run one after another in the order
 * requested. Each load ends with postValue, which delivers the list on the main thread. Clearing
 * the view model stops the worker.
 */
package app.viewmodel;

import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.crop.ImageLayer;
import app.editor.item.ImageItem2;
import app.editor.util.SparseList;
import app.poster.PosterHelper;
import app.poster.PosterLayout;
import editor.layout.EditorLayout;
import editor.layout.LayoutLoader;
import splicing.SplicingLayout;
import splicing.SplicingParser;

/**
 * The template lists for a number of photos, read from the bundled assets off the main thread:
 * collage layouts (loadSummary, getLayouts), free layouts (loadRecord), splicing templates (loadPreview) and poster
 * templates (loadDetail). Each list is read once per count and kept for the next observer.
 */
public class DataViewModel extends AndroidViewModel {
    /**
     * With a single thread, loads never overlap, and a slow load delays every load queued after
     * it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SparseArray<MutableLiveData<SparseList<EditorLayout>>> collageLayouts = new SparseArray<>();
    private final SparseArray<MutableLiveData<SparseList<SplicingLayout>>> splicingLayouts = new SparseArray<>();
    /**
     * This array is keyed by loadDetail's signed key, not by the plain photo count.
     */
    private final SparseArray<MutableLiveData<SparseList<PosterLayout>>> posterLayouts = new SparseArray<>();
    private final SparseArray<MutableLiveData<SparseList<ImageItem2>>> freeLayouts = new SparseArray<>();

    public DataViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<SparseList<EditorLayout>> getLayouts(int imageCount) {
        return loadSummary(imageCount);
    }

    /** The collage layouts with one cell for each of imageCount photos. */
    public LiveData<SparseList<EditorLayout>> loadSummary(final int imageCount) {
        // The entry is stored before the load is queued. A repeated call for the same count, even
        // before the data arrives, therefore gets this same LiveData and queues nothing.
        MutableLiveData<SparseList<EditorLayout>> data = collageLayouts.get(imageCount);
        if (data == null) {
            final MutableLiveData<SparseList<EditorLayout>> result = data = new MutableLiveData<>();
            collageLayouts.put(imageCount, data);
            // postValue is used instead of setValue because this runs on the worker thread.
            executor.execute(() -> result.postValue(LayoutLoader.loadLayouts(getApplication(), imageCount)));
        }
        return data;
    }

    /** The splicing templates that stitch imageCount photos. */
    public LiveData<SparseList<SplicingLayout>> loadPreview(final int imageCount) {
        MutableLiveData<SparseList<SplicingLayout>> data = splicingLayouts.get(imageCount);
        if (data == null) {
            final MutableLiveData<SparseList<SplicingLayout>> result = data = new MutableLiveData<>();
            splicingLayouts.put(imageCount, data);
            executor.execute(() -> result.postValue(SplicingParser.loadLayouts(getApplication(), imageCount)));
        }
        return data;
    }

    /** The poster templates for imageCount photos; domestic picks the Chinese texts. */
    public LiveData<SparseList<PosterLayout>> loadDetail(final int imageCount, final boolean domestic) {
        // Domestic keys are negative so both kinds share one array. For example, 3 photos give key
        // 3, or -4 when domestic; the extra -1 keeps a domestic count of 0 (key -1) apart from a
        // plain 0.
        int key = domestic ? -imageCount - 1 : imageCount;
        MutableLiveData<SparseList<PosterLayout>> data = posterLayouts.get(key);
        if (data == null) {
            final MutableLiveData<SparseList<PosterLayout>> result = data = new MutableLiveData<>();
            posterLayouts.put(key, data);
            executor.execute(() -> result.postValue(PosterHelper.loadLayouts(getApplication(), imageCount, domestic)));
        }
        return data;
    }

    /** The free-layout templates for imageCount photos: editor_frees/layout{count}.json, one cell for each photo. */
    public LiveData<SparseList<ImageItem2>> loadRecord(final int imageCount) {
        MutableLiveData<SparseList<ImageItem2>> data = freeLayouts.get(imageCount);
        if (data == null) {
            final MutableLiveData<SparseList<ImageItem2>> result = data = new MutableLiveData<>();
            freeLayouts.put(imageCount, data);
            executor.execute(() -> {
                SparseList<ImageItem2> items = new SparseList<>();
                // The asset name is built from the count; for example, 2 photos read
                // editor_frees/layout2.json.
                try (InputStream in = getApplication().getAssets().open("editor_frees/layout" + imageCount + ".json")) {
                    // The file is a JSON object whose Layout array holds one template per entry.
                    // Each template's Image array holds its cells, which are parsed in order into
                    // the item's crop infos.
                    JSONArray layouts = JSON.parseObject(IOUtils.toString(in, "UTF-8")).getJSONArray("Layout");
                    for (int i = 0; i < layouts.size(); i++) {
                        ImageItem2 item = new ImageItem2();
                        JSONArray cells = layouts.getJSONObject(i).getJSONArray("Image");
                        for (int j = 0; j < cells.size(); j++) item.getCropInfos().add(ImageLayer.parseLayer(cells.getJSONObject(j)));
                        // Templates are keyed by their index in the file.
                        items.put(i, item);
                    }
                } catch (IOException ignored) {
                }
                result.postValue(items);
            });
        }
        return data;
    }

    @Override
    protected void onCleared() {
        // This interrupts a load in progress and drops any queued ones; their LiveData keep
        // whatever value they already had.
        executor.shutdownNow();
    }
}
