package fileutil;

import java.io.File;

/**
 * File helpers of the download works.
 */
public class FileUtils {
    /**
     * Deletes a file, or a folder with everything in it; returns false if something stayed.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * The last segment of a path or URL, or null for a null path.
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
