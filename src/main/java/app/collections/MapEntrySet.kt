package app.collections

/**
 * Base for sets of map entries; membership checks and removals are passed
 * to the entry-based abstract methods.
 */
abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
    /**
     * Final so subclasses cannot bypass containsEntry; membership always goes through
     * matchesEntry.
     */
    final override operator fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    /**
     * Final so every removal is routed through removeEntry.
     */
    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }

    fun containsEntry(element: E): Boolean {
        return matchesEntry(element)
    }

    abstract fun matchesEntry(entry: Map.Entry<K, V>): Boolean
    /**
     * Takes star-projected entries, so implementations must handle keys and values of any type.
     */
    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean
}
