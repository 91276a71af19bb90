/*
 * Reports a changed history item with a force flag, and index changes.
 */
package app.editor.listener;

import app.history.HistoryItem;

/**
 * Item event callback interface.
 */
public interface ItemCallback {
    void onItemChanged(HistoryItem item, boolean force);

    void onIndexChanged(int index);
}
