package shoputil;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first, so the latest saved custom sticker leads the grid.
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
