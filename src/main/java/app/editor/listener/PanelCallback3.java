/*
 * Add and history hooks for EditorLayout pages held in a SparseList, with no clear or enable
 * methods.
 */
package app.editor.listener;

import app.editor.util.SparseList;
import editor.layout.EditorLayout;

/**
 * Alternative panel callback variant.
 */
public interface PanelCallback3 {
    void onAddItem(EditorLayout page, int position);

    SparseList<EditorLayout> getHistory();
}
