package model;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * A vector clip-path: the elements drawn after it in the same group are clipped to its path.
 */
public class ClipPath {
    private String name;
    private String pathData;
    protected Path path = new Path();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPathData(String pathData) {
        this.pathData = pathData;
    }

    public String getPathData() {
        return pathData;
    }

    /**
     * Parses the SVG path data; no data, or data that doesn't parse, leaves an empty path.
     * pathFlag is kept for the callers' signature and has no effect here.
     */
    public void buildPath(boolean pathFlag) {
        path = new Path();
        if (pathData != null) {
            try {
                Path parsed = PathParser.createPathFromPathData(pathData);
                if (parsed != null) path = parsed;
            } catch (RuntimeException e) {
                // malformed data: keep the empty path
            }
        }
    }

    public Path getPath() {
        return path;
    }
}
