/*
 * Mutable holder for one shape's Path, its list of PathSegment edges, a start index, and outer and
 * inner sizes, all set through setters.
 */
package app.shape;

import android.graphics.Path;

import java.util.List;

public class ShapePath {
    private int outerSize;
    private int innerSize;
    private int startIndex;
    private Path path;

    /**
     * Stored as given, without copying, so edits to the caller's list show through getEdges; it is
     * null until setEdges is called.
     */
    private List<PathSegment> edges;

    public List<PathSegment> getEdges() {
        return edges;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public Path getPath() {
        return path;
    }

    public int getOuterSize() {
        return outerSize;
    }

    public void setOuterSize(int outerSize) {
        this.outerSize = outerSize;
    }

    public int getInnerSize() {
        return innerSize;
    }

    public void setInnerSize(int innerSize) {
        this.innerSize = innerSize;
    }

    public void setEdges(List<PathSegment> edges) {
        this.edges = edges;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
