/*
 * Holds a File with a name and an int size; the no-argument constructor leaves all three null or
 * 0, and no setters exist to change them.
 */
package app.sticker.model;

import java.io.File;

public class FileInfo {
    private File file;
    private int size;
    private String name;

    public FileInfo() {

    }

    public FileInfo(File file, String name, int size) {
        this.file = file;
        this.size = size;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public int getSize() {
        return size;
    }


}
