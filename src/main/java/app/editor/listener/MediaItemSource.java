package app.editor.listener;

import java.util.List;

import app.brush.model.FlagSet;
import app.collage.EditTask;
import app.history.HistoryItem;
import app.history.HistoryStep;
import filter.params.AdvancedFilterItem;

/**
 * Source of the media items and edit tasks used by the editor.
 */
public interface MediaItemSource {

    /**
     * Returns the items currently in this source.
     */
    List<HistoryItem> getMediaItems();

    /**
     * Builds the edit tasks for the given history steps.
     */
    List<EditTask> buildOperationItems(List<HistoryStep> list, boolean sort, boolean applyToSelected);

    /**
     * Builds the edit tasks for the given filter items.
     */
    List<EditTask> buildItemsFromSource(List<AdvancedFilterItem> filters, FlagSet flagSet);
}
