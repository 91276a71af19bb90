package app.compare

/**
 * Tells whether a stored item and a fresh one are the same media.
 */
interface EqualityComparator<T> {
    fun isEqual(oldItem: T, newItem: T): Boolean
}
