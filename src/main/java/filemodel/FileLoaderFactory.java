/*
 * Glide decoder that accepts every File and decodes it into a FileFetcher wrapping that same file.
 * Width, height and options are ignored, so decoding simply passes the file through.
 */
package filemodel;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public boolean handles(File file, Options option) {
        return true;
    }

    @Override
    public Resource<File> decode(File file, int width, int height, Options options) {
        return new FileFetcher(file);
    }
}
