/*
 * Wraps one non-null object as a Glide Resource. get returns it unchanged, getSize reports 1
 * rather than a byte count, and recycle releases nothing.
 */
package app.glide.resource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class DataResource<T> implements Resource<T> {

    protected final T data;

    public DataResource(T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        // This is the runtime class, so an ArrayList held as List<T> reports ArrayList, hence the
        // unchecked cast.
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }
}
