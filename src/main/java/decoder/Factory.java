/*
 * Creates instances of T, surfacing reflection failures as checked exceptions.
 */
package decoder;

import java.lang.reflect.InvocationTargetException;

public interface Factory<T> {
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
