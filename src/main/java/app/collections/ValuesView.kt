/*
 * A view over a MapBuilder's values that sends size, lookups, removal, clearing and iteration to
 * the backing map. Adding throws UnsupportedOperationException.
 */
package app.collections

internal class ValuesView<V>(private val backing: MapBuilder<*, V>) : AbstractMutableCollection<V>() {

    override val size: Int
        get() = backing.size

    override fun isEmpty() = backing.isEmpty()

    override fun contains(element: V) = backing.containsValue(element)
    override fun add(element: V) = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>) = throw UnsupportedOperationException()

    override fun clear() {
        backing.clear()
    }

    override fun remove(element: V): Boolean = backing.removeValue(element)

    override fun iterator(): MutableIterator<V> = backing.valuesIterator()

    override fun removeAll(elements: Collection<V>): Boolean {
        // The check runs before the inherited loop, so a read-only map rejects even an empty or
        // non-matching argument.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
