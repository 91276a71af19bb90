/*
 * Declares storage for background images and their groups: bulk inserts and observable reads of
 * all groups or of one group's items.
 */
package photo.editor.background;

import androidx.lifecycle.LiveData;

import app.search.SearchResult;
import app.search.SimpleThumbItem;

import java.util.List;

public interface BackgroundDao {
    void insertBackgrounds(List<SearchResult> itemList);

    LiveData<List<SearchResult>> getBackgroundsByGroup(String groupName);

    void insertGroups(List<SimpleThumbItem> groupUrlList);

    LiveData<List<SimpleThumbItem>> getAllGroups();
}
