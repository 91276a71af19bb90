/*
 * A Glide Transformation that hands back its input resource unchanged, shared as one singleton for
 * every type parameter.
 */
package app.glide.resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

@SuppressWarnings("unchecked")
public final class IdentityTransformation<T> implements Transformation<T> {

    /**
     * A single untyped instance can serve every T because transform never reads or changes the
     * data; getInstance only casts it.
     */
    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    /**
     * Writes nothing into the digest, so this transformation adds no bytes to Glide's disk cache
     * key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
