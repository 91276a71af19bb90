/*
 * Hands a File to the DataResource base unchanged, so a file can be returned wherever a resource
 * is expected.
 */
package filemodel;

import app.glide.resource.DataResource;

import java.io.File;

public class FileFetcher extends DataResource<File> {
    public FileFetcher(File data) {
        super(data);
    }
}
