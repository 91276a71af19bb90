package app.diff

import app.compare.EqualityComparator
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Compares the stored items with the fresh ones by path. Twins the comparator calls equal are
 * changed (onChanged with the stored item); other twins count as removed and inserted.
 */
class ListDiffer<T : MediaItem>(
    private val oldList: List<T>,
    private val newList: List<T>,
    private val comparator: EqualityComparator<T>
) {
    private val inserted = ArrayList<T>()
    private val removed = ArrayList<T>()
    private val changed = ArrayList<T>()

    fun calculate(): ListDiffer<T> {
        val oldByPath = HashMap<String?, T>()
        oldList.forEach { oldByPath[it.path] = it }
        for (newItem in newList) {
            val oldItem = oldByPath.remove(newItem.path)
            when {
                oldItem == null -> inserted.add(newItem)
                comparator.isEqual(oldItem, newItem) -> changed.add(oldItem)
                else -> {
                    removed.add(oldItem)
                    inserted.add(newItem)
                }
            }
        }
        removed.addAll(oldByPath.values)
        return this
    }

    fun dispatchUpdatesTo(listener: MediaCompareListener<T>) {
        removed.forEach { listener.onRemoved(it) }
        changed.forEach { listener.onChanged(it) }
        inserted.forEach { listener.onInserted(it) }
    }
}
