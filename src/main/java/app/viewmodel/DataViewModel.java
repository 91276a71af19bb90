package app.viewmodel;

import android.app.Application;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
 * collage layouts (loadSummary, getLayouts), splicing templates (loadPreview) and poster
 * templates (loadDetail). Each list is read once per count and kept for the next observer.
 */
public class DataViewModel extends AndroidViewModel {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SparseArray<MutableLiveData<SparseList<EditorLayout>>> collageLayouts = new SparseArray<>();
    private final SparseArray<MutableLiveData<SparseList<SplicingLayout>>> splicingLayouts = new SparseArray<>();
    private final SparseArray<MutableLiveData<SparseList<PosterLayout>>> posterLayouts = new SparseArray<>();

    public DataViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<SparseList<EditorLayout>> getLayouts(int imageCount) {
        return loadSummary(imageCount);
    }

    /** The collage layouts with one cell for each of imageCount photos. */
    public LiveData<SparseList<EditorLayout>> loadSummary(final int imageCount) {
        MutableLiveData<SparseList<EditorLayout>> data = collageLayouts.get(imageCount);
        if (data == null) {
            final MutableLiveData<SparseList<EditorLayout>> result = data = new MutableLiveData<>();
            collageLayouts.put(imageCount, data);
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
        int key = domestic ? -imageCount - 1 : imageCount;
        MutableLiveData<SparseList<PosterLayout>> data = posterLayouts.get(key);
        if (data == null) {
            final MutableLiveData<SparseList<PosterLayout>> result = data = new MutableLiveData<>();
            posterLayouts.put(key, data);
            executor.execute(() -> result.postValue(PosterHelper.loadLayouts(getApplication(), imageCount, domestic)));
        }
        return data;
    }

    /**
     * The free-layout templates for imageCount photos. None are bundled (the assets hold no
     * editor_frees folder), so the list stays empty and the free editor opens no template.
     */
    public LiveData<SparseList<ImageItem2>> loadRecord(final int imageCount) {
        MutableLiveData<SparseList<ImageItem2>> data = new MutableLiveData<>();
        data.setValue(new SparseList<>());
        return data;
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
