/*
 * Pairs a title with a list of SearchResult entries and a start and end index; the class stores
 * them without relating the indices to the list.
 */
package app.brush.model;

import app.search.SearchResult;

import java.util.List;

public class SearchGroup {
    private String title;
    private List<SearchResult> entries;
    /**
     * Both start at -1 rather than 0, so a new group reports endIndex -1 until setEndIndex runs.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    public SearchGroup() {}

    // Getters
    public List<SearchResult> getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }

    public int getEndIndex() {
        return endIndex;
    }

    // Setters
    public void setEntries(List<SearchResult> entries) {
        this.entries = entries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
