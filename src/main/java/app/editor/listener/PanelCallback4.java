/*
 * Add and history hooks for ImageItem2 entries, with their history held in a SparseList.
 */
package app.editor.listener;

import app.editor.item.ImageItem2;
import app.editor.util.SparseList;

/**
 * Alternative panel callback variant.
 */
public interface PanelCallback4 {
    void onAddItem(ImageItem2 imageItem, int position);

    SparseList<ImageItem2> getHistory();
}
