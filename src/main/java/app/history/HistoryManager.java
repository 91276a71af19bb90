/*
 * Hands out one EditHistory per image Uri, all sharing one BitmapPool and one ItemPool, and tears
 * everything down in releaseAll. ItemPool reuses HistoryItem instances: obtain returns a pooled
 * item or builds a new one, then tracks it by hash code. EditHistory calls forget when it inserts
 * the item. Tracked items that get recycled before then are moved back into the pool on the next
 * obtain. Both collections hold weak references, so items nothing else holds drop out.
 */
package app.history;

import android.net.Uri;
import android.util.SparseArray;

import app.pipeline.PipelineRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class HistoryManager {
    private final Map<Uri, EditHistory> histories = new HashMap<>();
    private final BitmapPool bitmapPool;
    private final ItemPool itemPool;

    public HistoryManager() {
        bitmapPool = new BitmapPool();
        itemPool = new ItemPool();
    }

    /**
     * Creates the history on the first request for a uri; later calls return that same instance.
     */
    public EditHistory getHistory(Uri uri) {
        EditHistory editHistory = this.histories.get(uri);
        if (editHistory == null) {
            editHistory = new EditHistory(this.bitmapPool, itemPool);
            histories.put(uri, editHistory);
        }
        return editHistory;
    }

    /**
     * Histories recycle their items first, which offers their bitmaps to bitmapPool. Pooled items
     * are recycled next, and only then are the pooled bitmaps recycled. Locked items skip recycle
     * and keep their bitmaps.
     */
    public final void releaseAll() {
        for (Map.Entry<Uri, EditHistory> entry : histories.entrySet()) {
            entry.getValue().releaseAll();
        }

        itemPool.clearItems();

        bitmapPool.recycleAll();

    }

    /**
     * byHash is keyed by hashCode, so two live items with equal hash codes overwrite each other's
     * entry.
     */
    final class ItemPool {
        private final ArrayList<WeakReference<HistoryItem>> pool = new ArrayList<>();
        private final SparseArray<WeakReference<HistoryItem>> byHash = new SparseArray<>();

        /**
         * Removes each entry whose item was collected or recycled, and offers a surviving recycled
         * item back to pool. The index advances only when nothing is removed, since a removal
         * shifts the later entries down.
         */
        private synchronized void pruneSparse() {
            int i = 0;
            while (i < byHash.size()) {
                WeakReference<HistoryItem> historyItemWeakReference = byHash.valueAt(i);
                HistoryItem item = historyItemWeakReference.get();
                boolean prune = item == null || item.isRecycled();
                if (prune) {
                    int key = byHash.keyAt(i);
                    byHash.remove(key);
                    if (item != null) {
                        offer(item);
                    }
                } else {
                    i++;
                }
            }
        }

        private synchronized void pruneRefs() {

            int i = 0;
            while (i < pool.size()) {
                WeakReference<HistoryItem> historyItemWeakReference = pool.get(i);
                HistoryItem item = historyItemWeakReference.get();
                if (item == null) {
                    pool.remove(i);
                } else {
                    i++;
                }
            }
        }

        /**
         * Prunes first, so tracked items recycled since the last call can be reused in this very
         * call. It then takes the oldest pooled entry. If that entry's item was collected, a new
         * one is built instead.
         */
        final synchronized HistoryItem obtain(PipelineRequest input, Uri originalUri) {
            pruneSparse();
            pruneRefs();

            HistoryItem result = null;
            if (pool.size() > 0) {
                WeakReference<HistoryItem> historyItemWeakReference = pool.remove(0);
                result = historyItemWeakReference.get();
            }

            if (result == null) {
                result = new HistoryItem(input, originalUri);
            } else {
                result.reset(input, originalUri);
            }

            WeakReference<HistoryItem> ref = new WeakReference<>(result);
            byHash.put(result.hashCode(), ref);
            return result;
        }

        /**
         * Recycles the pooled items but leaves their references in the list.
         */
        final void clearItems() {
            for (int i = 0; i < pool.size(); i++) {
                HistoryItem item = pool.get(i).get();
                if (item != null) {
                    item.recycle();
                }
            }
        }

        /**
         * Returns true when this exact item is already pooled, and false after adding it.
         */
        public synchronized boolean offer(HistoryItem item) {
            for (int i = 0; i < pool.size(); i++) {
                if (pool.get(i).get() == item) {
                    return true;
                }
            }

            pool.add(new WeakReference<>(item));

            return false;
        }

        void forget(HistoryItem item) {
            byHash.remove(item.hashCode());
        }
    }
}
