package app.history;

import android.net.Uri;
import android.util.JsonWriter;

import app.collage.ProcessStage;
import app.collage.ResultCallback;
import app.collage.TaskBatch;
import app.pipeline.PipelineRequest;

import app.json.JsonSerializable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Per-URI edit history, newest item at index 0; position marks the current item.
 */
public class EditHistory implements JsonSerializable<TaskBatch> {
    private final String name = "History";
    private final BitmapPool pool;
    private final HistoryManager.ItemPool itemPool;

    private List<HistoryItem> items = new ArrayList<>();

    private int position = 0;


    EditHistory(BitmapPool pool, HistoryManager.ItemPool itemPool) {
        this.pool = pool;
        this.itemPool = itemPool;
    }

    private void insert(HistoryItem item, int position) {
        // Editing from an older step keeps that step and everything older, and recycles every
        // newer item before them.
        if(this.position != 0) {
            // editing not from tip: keep the items from the current position on
            Vector<HistoryItem> nodes = new Vector<>();
            for(int i = this.position; i < size(); i++) {
                nodes.add(get(i));
            }

            // recycle the items before the current position and return them to the pool
            for(int i = 0; i < this.position; i++) {
                HistoryItem drain = get(i);
                if(drain != null) {
                    // Locked items ignore recycle, and every item added through insert is locked,
                    // so these bitmaps stay alive.
                    drain.recycle();
                    itemPool.offer(drain);
                }
            }

            // remove all then add the kept items again
            clearItems();
            items.addAll(0, nodes);
            // The kept items now start at 0, so position resets to the insertion index.
            this.position = position;
        }

        // mark history item to be locked
        item.setLocked(true);
        // add item to list
        items.add(position, item);

        // Removes the item from the pool's tracking map so pruneSparse never returns it to the
        // pool.
        itemPool.forget(item);
        this.position = position;
    }


    /**
     * Create a new HistoryItem marked as in history
     */
    public HistoryItem create(PipelineRequest input, Uri originalUri) {
        HistoryItem item = new HistoryItem(input, originalUri);
        item.setInHistory(true);
        return item;
    }

    /**
     * Obtain a pooled HistoryItem that uses this history's bitmap pool
     */
    public HistoryItem obtain(PipelineRequest input, Uri originalUri) {
        HistoryItem item = itemPool.obtain(input, originalUri);
        item.setPool(pool);
        return item;
    }

    /**
     * Add a HistoryItem to the first position unless it is locked
     */
    public void add(HistoryItem item) {
        // Locked items are already in a history, so adding one again would duplicate it.
        if(!item.isLocked()) {
            addFirst(item);
        }

    }

    /**
     * Obtain HistoryItem at the given position, or null if out of range
     */
    public HistoryItem get(int position) {
        // Negative positions are not checked and would throw.
        if(position >= items.size())
            return null;
        return items.get(position);
    }

    final void releaseAll() {
        for(int i = 0; i < this.size(); i++) {
            HistoryItem item = get(i);
            if(item != null) {
                item.recycle();
            }
        }
        clearItems();
    }

    /**
     * Move one step further into the history items, clamped to the last item
     * @return the position into array after moving
     */
    public int moveNext() {
        position++;

        if(position >= size()) {
            // With an empty list position stays at 0, where get returns null.
            position = Math.max(size() - 1, 0);
        }

        notifyChanged();

        return position;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("PRESETS");

        writer.beginArray();

        int j = size() - 1;

        List<HistoryItem> autoItems = new ArrayList<>();

        // iterate in reverse down to the current position;
        // when size() is 0, j is -1 and the loop does not run
        for(; j >= position; j--) {
            HistoryItem historyItem = get(j);
            if(historyItem != null) {
                PipelineRequest editor = historyItem.getEditor();
                if(editor.getKeyProvider() == ProcessStage.Preview) {
                    // write the editor's task list
                    editor.serialize(writer);
                }

                if(historyItem.isInHistory()) {
                    autoItems.add(historyItem);
                }
            }
        }

        // Items created through create are removed from the list after being written, which shifts
        // indexes without adjusting position.
        for(HistoryItem item : autoItems) {
            items.remove(item);
        }

        writer.endArray();
    }

    public void applyTo(ResultCallback callback) {
        for(HistoryItem item : items) {
            item.getEditor().setResult(callback);
        }
    }

    private void notifyChanged() {
        HistoryItem item = current();
        if(item != null) {
            PipelineRequest editor = item.getEditor();
            if(editor != null) {
                ResultCallback callback = editor.getResult();
                if(callback != null) {
                    callback.onResult(item);
                }
            }
        }
    }

    private void addFirst(HistoryItem item) {
        insert(item, 0);
    }

    public void clearItems() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public HistoryItem current() {
        return get(position);
    }

    public List<HistoryItem> getItems() {
        return items;
    }
}
