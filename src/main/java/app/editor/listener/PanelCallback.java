/*
 * Panel hooks for poster layouts: add a layout with a selected string at a position, clear, read
 * the SparseList history, and enable.
 */
package app.editor.listener;

import app.editor.util.SparseList;
import app.poster.PosterLayout;

/**
 * Callback interface for panel events.
 */
public interface PanelCallback {
    void onAddItem(PosterLayout page, String selected, int position);

    void onClear();

    SparseList<PosterLayout> getHistory();

    void setEnabled(boolean enabled);
}
