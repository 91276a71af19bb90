/*
 * The same hooks as PanelCallback for SplicingLayout pages, with an extra applyToAll flag when
 * adding a layout at a position.
 */
package app.editor.listener;

import app.editor.util.SparseList;
import splicing.SplicingLayout;

/**
 * Alternative panel callback variant.
 */
public interface PanelCallback2 {
    void onAddItem(SplicingLayout page, String selected, int position, boolean applyToAll);

    void onClear();

    SparseList<SplicingLayout> getHistory();

    void setEnabled(boolean enabled);
}
