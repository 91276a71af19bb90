/*
 * Wraps a byte array as a Glide Resource. Its size is the array length and its class is byte[].
 * recycle does nothing, so the array is never released or reused.
 */
package app.bytes;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * 原始数据的{@link Resource}实现.
 */
public class BytesResource implements Resource<byte[]> {

    private final byte[] data;

    public BytesResource(@NonNull byte[] data) {
        // checkNotNull throws on a null array, so get and getSize never see null.
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public void recycle() {

    }
}
