/*
 * Carries one image edit request through the pipeline: the source image as a Uri or a Bitmap,
 * target and maximum sizes, filter presets, stickers and a set of display flags. Presets can be
 * loaded from a JSON object, but only for process type 2, and written back through serialize. Two
 * tasks count as equal when they share a Uri, a process type and the very same preset instances.
 * Once a bitmap is held the task owns it and clearBitmap recycles it, so callers that pass a
 * reference ask for a private copy instead.
 */
package app.collage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.history.HistoryItem;
import app.history.HistoryStep;
import app.pipeline.PipelineListener;
import app.pipeline.PipelineRequest;
import filter.params.AdvancedFilterItem;
import filter.params.FilterItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditTask extends PipelineRequest<ProcessStage, HistoryItem, EditTask> {
    private Uri uri;
    private Bitmap bitmap;

    private int maxWidth = 3000;
    private int maxHeight = 3000;

    /**
     * Desired output size, 1920 square until setTargetSize replaces both values.
     */
    private int targetWidth = 1920;
    private int targetHeight = 1920;

    /**
     * Final list that setPresets fills in place, so a list obtained from getPresets reflects later
     * replacements.
     */
    private final List<AdvancedFilterItem> presets;
    private final List<Pair<Class<Object>, ? extends FilterItem>> filters;

    private final int processType;

    private final List<HistoryStep> stickers;

    private boolean active = false;
    private float scale = 1.0f;
    private boolean filterEnabled = false,
            reversed = false,
            cropped,
            locked,
            preview,
            flagged,
            hasSteps,
            original;
    private String tag = "poster";

    public EditTask(ProcessStage stage, int processType) {
        super(stage);
        this.processType = processType;
        this.cropped = false;
        this.reversed = false;
        this.stickers = new ArrayList<>();
        this.filters = new ArrayList<>();
        this.filterEnabled = false;
        this.preview = false;
        this.locked = false;
        this.presets = new ArrayList<>();
        this.flagged = false;
    }

    /**
     * Recycles the held bitmap and drops the reference, so getBitmap returns null afterwards. When
     * nothing is held, or the bitmap is already recycled, the call does nothing.
     */
    public void clearBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setPresets(List<AdvancedFilterItem> presets) {
        // The list is cleared before copying, so passing the list returned by getPresets would
        // leave it empty; callers must pass a different list.
        this.presets.clear();
        this.presets.addAll(presets);
    }

    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this task.
     */
    public List<HistoryStep> getStickers() {
        return stickers;
    }

    public void setStickers(List<HistoryStep> stickers) {
        // As with presets, the argument must not be this task's own list, because it is cleared
        // first.
        this.stickers.clear();
        this.stickers.addAll(stickers);
    }

    /**
     * With isReference true the task keeps a mutable copy in the same config, so clearBitmap never
     * recycles the caller's bitmap. A null argument then clears the held bitmap, and a recycled
     * one leaves the held bitmap as it was. With isReference false the instance itself is adopted
     * and becomes owned by this task.
     */
    public void setBitmap(Bitmap original, boolean isReference) {
        if (isReference) {
            if (original == null) {
                clearBitmap();
            } else {
                // keep a private mutable copy.
                if (!original.isRecycled()) {
                    Bitmap.Config config = original.getConfig();
                    bitmap = original.copy(config, true);
                }
            }
        } else {
            bitmap = original;
        }
    }

    public List<AdvancedFilterItem> getPresets() {
        return presets;
    }


    @Override
    public boolean equals(Object object) {
        // Equal only when this Uri is non-null and matches, the process types match, and both
        // preset lists hold the same objects in the same order. Example: same Uri, type 2, presets
        // [a, b] against [a, b] gives true, while [a, b] against [a, c] gives false.
        if ((object instanceof EditTask)) {
            EditTask another = (EditTask) object;
            if (uri != null && uri.equals(another.uri)) {
                if (processType == another.processType) {
                    if (presets.size() == another.presets.size()) {
                        int size = presets.size();
                        for (int i = 0; i < size; i++) {
                            AdvancedFilterItem filter = presets.get(i);
                            AdvancedFilterItem otherFilter = another.presets.get(i);
                            // Compared by reference, so two separately loaded filters with
                            // identical settings still differ.
                            if (filter != otherFilter) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        // Reached when the Uri, the type or the preset count differ, so those cases fall back to
        // the parent's definition of equality instead of returning false.
        return super.equals(object);
    }

    public int getProcessType() {
        return processType;
    }

    public EditTask loadPresets(JSONObject object, ProcessStage stage) {
        // Any process type other than 2 returns the task unchanged. A missing PRESET array leaves
        // the current presets untouched.
        if (processType == 2) {
            JSONArray presetsObj = object.getJSONArray("PRESET");
            if (presetsObj != null) {
                int size = presetsObj.size();
                List<AdvancedFilterItem> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = presetsObj.getJSONObject(i);
                    final String filterClsName = obj.getString("FILTER");
                    final JSONObject parameters = obj.getJSONObject("PARAMETER");
                    AdvancedFilterItem item = new AdvancedFilterItem();
                    // Each entry's PARAMETER object fills a fresh AdvancedFilterItem.
                    item.readJson(parameters);
                    list.add(item);
                }
                // Presets are replaced in one step after the whole array is read, so an exception
                // midway leaves the old list in place.
                setPresets(list);
            }
        }

        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // Writes an object with ProcessType and, only when presets exist, a PRESET array in which
        // each non-null item writes itself under the name FILTER.
        jsonWriter.beginObject();
        jsonWriter.name("ProcessType");
        jsonWriter.value(processType);
        if (presets.size() > 0) {
            jsonWriter.name("PRESET");
            jsonWriter.beginArray();
            for (AdvancedFilterItem item : presets) {
                if (item != null) {
                    item.writeFilter(jsonWriter, "FILTER");
                }
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public boolean isActive() {
        return active;
    }

    public float getScale() {
        return scale;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHasSteps(boolean hasSteps) {
        this.hasSteps = hasSteps;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Overridden only to call through, which makes the method reachable from other classes in this
     * package such as TaskBatch.
     */
    @Override
    protected void setPipelineListener(PipelineListener listener) {
        super.setPipelineListener(listener);
    }
}
