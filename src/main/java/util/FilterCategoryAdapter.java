package util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values grouped by a key, in the order they were put: the camera's picture sizes by aspect ratio.
 */
public class FilterCategoryAdapter<K, V> {
    private final Map<K, List<V>> groups = new LinkedHashMap<>();

    public void put(K key, V value) {
        List<V> group = groups.get(key);
        if (group == null) {
            group = new ArrayList<>();
            groups.put(key, group);
        }
        group.add(value);
    }

    /**
     * The values of the key, or null when none was put.
     */
    public List<V> get(K key) {
        return groups.get(key);
    }

    public Set<K> keys() {
        return groups.keySet();
    }
}
