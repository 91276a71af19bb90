/*
 * Reflection-based Factory that builds instances of a given class, either through its no-argument
 * constructor or, when a Bitmap.Config was supplied, through a public constructor taking that
 * config.
 */
package decoder;

import android.graphics.Bitmap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class InstanceFactory<T> implements Factory<T> {

    private final Class<? extends T> type;
    private final Bitmap.Config config;

    public InstanceFactory(Class<? extends T> type) {
        this(type, null);
    }

    public InstanceFactory(Class<? extends T> type, Bitmap.Config config) {
        this.type = type;
        this.config = config;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (config == null) {
            return type.newInstance();
        } else {
            // getConstructor only finds public constructors, so a type without a public
            // (Bitmap.Config) constructor throws NoSuchMethodException.
            Constructor<? extends T> constructor = type.getConstructor(Bitmap.Config.class);
            return constructor.newInstance(config);
        }
    }
}
