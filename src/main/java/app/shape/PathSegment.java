/*
 * Mutable holder pairing a Path with a start and an end index; all values are filled through
 * setters, and path stays null until setPath is called.
 */
package app.shape;

import android.graphics.Path;

public class PathSegment {
    private int startIndex;
    private int endIndex;
    private Path path;

    public int getStartIndex() {
        return startIndex;
    }

    public Path getPath() {
        return path;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
