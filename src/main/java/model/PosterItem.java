package model;

import app.search.SearchResult;

/**
 * Takes the background picture chosen in a thumbnail strip (a downloaded background or a photo
 * picked from the gallery).
 */
public interface PosterItem {
    void onItemSelected(SearchResult item);
}
