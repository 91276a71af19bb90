/*
 * A mutable set over the keys of a MapBuilder that shares the map's key store. Membership, adds,
 * removals and iteration all go to the backing map. build() freezes the map and returns this same
 * object as a read-only Set.
 */
package app.collections

import java.io.NotSerializableException
import java.io.Serializable

internal class KeySetBuilder<E>(private val backing: MapBuilder<E, *>) : AbstractMutableSet<E>(), Serializable {
    constructor() : this(MapBuilder())

    constructor(capacity: Int) : this(MapBuilder(capacity))

    override val size: Int get() = backing.size

    override fun isEmpty() = backing.isEmpty()

    override fun contains(element: E): Boolean = backing.containsKey(element)

    override fun add(element: E): Boolean {
        // add returns true only when addKey gives a non-negative index.
        val putIndex = backing.addKey(element)
        return putIndex >= 0
    }

    override fun clear() {
        backing.clear()
    }

    override fun remove(element: E): Boolean = backing.removeKey(element) >= 0

    override fun iterator(): MutableIterator<E> = backing.keysIterator()

    override fun addAll(elements: Collection<E>): Boolean {
        // The check runs first because the inherited addAll calls add once per element, so an
        // empty input would otherwise pass on a frozen map.
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    fun build(): Set<E> {
        backing.build()
        return this
    }

    /**
     * This is the Java serialization hook. A built set is replaced by a SerializedCollection, and
     * a set still being built refuses to serialize.
     */
    private fun writeReplace(): Any {
        if (backing.isReadOnly) return SerializedCollection(this, 1)

        throw NotSerializableException("The set cannot be serialized while it is being built.")
    }
}
