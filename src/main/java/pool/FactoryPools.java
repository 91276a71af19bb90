/*
 * Wraps an androidx Pools.Pool so that acquire falls back to a Factory when the wrapped pool has
 * no spare instance. On release, a FactoryPool marks Poolable instances as recycled, runs the
 * Resetter, then hands the object back to the wrapped pool; acquire clears that flag again. The
 * public methods build synchronized pools: one for Poolable types with a Resetter that does
 * nothing, and one for ArrayList instances that are cleared on release.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * Shared by every pool that needs no reset; since reset ignores its argument, this one
     * instance can be cast to any Resetter type.
     */
    private static final Resetter<Object> noOpResetter = new Resetter<Object>() {
        @Override
        public void reset(Object o) {
        }
    };

    private static <T extends Poolable> Pools.Pool<T> withDefaultResetter(Pools.Pool<T> pool,
                                                                          Factory<T> factory) {
        return createFactoryPool(pool, factory, FactoryPools.<T>defaultResetter());
    }

    private static <T> Pools.Pool<T> createFactoryPool(Pools.Pool<T> pool,
                                                       Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> defaultResetter() {
        return (Resetter<T>) noOpResetter;
    }

    public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int max,
                                                                           Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<T>(max);
        return withDefaultResetter(pool, factory);
    }

    /**
     * Same as createListPool(20): at most 20 spare lists are kept.
     */
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    public static <T> Pools.Pool<List<T>> createListPool(int max) {
        Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(max);
        Factory<List<T>> factory = new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        Resetter<List<T>> resetter = new Resetter<List<T>>() {
            @Override
            public void reset(List<T> t) {
                // Clearing on release means every list handed out by acquire starts empty, whether
                // it is new or reused.
                t.clear();
            }
        };
        return createFactoryPool(pool, factory, resetter);
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Poolable {
        PoolState getPoolState();
    }

    public interface Factory<T> {
        T create();
    }

    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool,
                    Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(T instance) {
            // The flag and the reset run before the wrapped pool decides; if that pool is already
            // full it returns false and drops the object, which stays reset and marked recycled.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setRecycled(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the wrapped pool means it had no spare instance, so the factory supplies
            // a fresh one; the log line appears only when verbose logging is enabled for the
            // FactoryPools tag.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setRecycled(false);
            }
            return result;
        }
    }
}
