package app.diff

/**
 * What ListDiffer found: a fresh item with no stored twin, a stored item with no fresh twin, and a
 * stored item whose fresh twin is the same media.
 */
interface MediaCompareListener<T> {
    fun onInserted(newItem: T)

    fun onRemoved(oldItem: T)

    fun onChanged(oldItem: T)
}
