/*
 * Accumulates geometry in four android Path objects: whole, left, right and fill. Each is created
 * empty in the constructor and there are no setters, so the getters never return null.
 */
package app.brush.model;

import android.graphics.Path;

public class StrokePath {
    private Path fillPath;

    private Path rightPath;

    private Path leftPath;

    private Path wholePath;

    public StrokePath() {
        this.wholePath = new Path();
        this.leftPath = new Path();
        this.rightPath = new Path();
        this.fillPath = new Path();
    }

    // Getters
    public Path getFillPath() {
        return fillPath;
    }

    public Path getLeftPath() {
        return leftPath;
    }

    public Path getWholePath() {
        return wholePath;
    }

    // Add Paths

    public void addToFillPath(Path fillPath) {
        // Path.addPath appends the given path's contours to this one, so repeated calls
        // accumulate, and nothing here resets the path.
        this.fillPath.addPath(fillPath);
    }

    public void addToLeftPath(Path leftPath) {
        this.leftPath.addPath(leftPath);
    }

    public void addToWholePath(Path wholePath) {
        this.wholePath.addPath(wholePath);
    }

    @Override
    public String toString() {
        // fillPath is not printed.
        return "StrokePath{" +
                "wholePath=" + wholePath +
                ", leftPath=" + leftPath +
                ", rightPath=" + rightPath +
                '}';
    }
}
