/*
 * Lets a panel drive a list of filter items and brush strokes. It can add items, insert at a
 * position, remove or clear them, and read the count, selected index and position. It can also set
 * the enabled, busy and progress state.
 */
package app.editor.listener;

import java.util.List;

import app.editor.crop.BrushStroke;
import app.history.HistoryManager2;
import filter.params.AdvancedFilterItem;

/**
 * Item list callback for list interactions.
 */
public interface ItemListCallback {
    void onItemAdded(AdvancedFilterItem item);

    void onItemChanged(int scenePivot, HistoryManager2.ToolType toolType, boolean selectLastStep);

    void onItemsCleared();

    void onItemsRefreshed();

    int getPosition(boolean restore);

    int getCount();

    int getSelectedIndex();

    void setEnabled(boolean enable);

    void insertAt(AdvancedFilterItem sourceItem, int position);

    List<BrushStroke> getStrokes();

    void removeItem(AdvancedFilterItem item);

    void setBusy(boolean value);

    void clearSelection();

    void setProgress(float progress);
}
