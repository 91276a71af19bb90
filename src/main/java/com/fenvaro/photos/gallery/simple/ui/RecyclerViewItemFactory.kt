/*
 * Inflates RecyclerView item views ahead of the scroll direction and hands them out as view
 * holders. As a scroll listener it tracks the visible window, and on each change inflates layouts
 * for up to preloadCount positions beyond it on Dispatchers.IO. The views are wrapped on the main
 * thread by the ItemProvider and parked in a pool per view type. createViewHolder takes a pooled
 * holder first and falls back to the provider. The layout manager must be a LinearLayoutManager
 * and an adapter must be attached, or updateVisibleRange throws.
 */
package com.fenvaro.photos.gallery.simple.ui

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Pools
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecyclerViewItemFactory(
    context: Context,
    private val provider: ItemProvider,
    private val preloadCount: Int,
    private val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.OnScrollListener() {

    /**
     * A layout id of zero or below from getLayoutIdForViewType makes preloadItem skip that type.
     */
    interface ItemProvider {
        fun getViewTypeAt(pos: Int): Int

        /**
         * Return ViewHolder or null to preload ONLY asset
         * null check is needed
         */
        fun wrapInflatedView(view: View, viewType: Int): RecyclerView.ViewHolder?

        fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

        fun getLayoutIdForViewType(viewType: Int): Int
    }

    /**
     * Keyed by view type; each pool is created on the first wrapped holder and is capped at
     * preloadCount.
     */
    private val viewHolderPools: MutableMap<Int, ViewHolderPool<RecyclerView.ViewHolder>> = mutableMapOf()
    private val inflater = LayoutInflater.from(context)

    //first visible position and the distance to the last visible one
    private var firstVisible = -1
    /**
     * Both start at -1, so the first real position, e.g. 0, counts as a forward move and triggers
     * preloading.
     */
    private var visibleCount = -1

    //adapter item count at the last check
    private var itemCount = 0

    /**
     * Lets createViewHolder seed the visible range once, before any scroll event arrives.
     */
    private var firstLayout = true
    /**
     * Clamped bounds [preloadedStart, preloadedEnd) of the last preloaded window, used to skip
     * positions already covered when moving further in the same direction.
     */
    private var preloadedStart: Int = 0
    private var preloadedEnd: Int = 0

    /**
     * A LIFO stack in a SparseArray keyed 0 to size-1; release throws on an instance already
     * pooled (compared by reference) and returns false once maxSize is reached.
     */
    inner class ViewHolderPool<T : Any>(private val maxSize: Int) : Pools.Pool<T> {
        private var size = 0
        private val pool = SparseArray<T>(maxSize)

        override fun release(instance: T): Boolean {
            if (pool.indexOfValue(instance) >= 0) {
                throw IllegalStateException("Already in the pool!")
            }
            if (size < maxSize) {
                pool.put(size, instance)
                ++size
                return true
            }
            return false
        }

        override fun acquire(): T? {
            if (size > 0) {
                val last = size - 1
                // The highest key holds the most recently released holder.
                val result = pool[last]
                pool.remove(last)
                --size
                return result
            }
            return null
        }

        fun isFull(): Boolean = size >= maxSize
    }

    /**
     * Preload from 'begin' to 'end' [end is exclusive] forwards(increase) or backwards
     */
    private fun preloadRange(begin: Int, end: Int) {
        val rangeBegin: Int
        val rangeEnd: Int
        if (begin < end) {
            // Example forward: previous window [10,15), preloadRange(12,17) starts at 15 and
            // inflates only 15 and 16.
            rangeBegin = kotlin.math.max(preloadedEnd, begin)
            rangeEnd = end
        } else {
            // Example backward: previous window [15,17), preloadRange(8,3) ends at min(15,8)=8 and
            // inflates 7 down to 3.
            rangeBegin = end
            rangeEnd = kotlin.math.min(preloadedStart, begin)
        }
        val boundEnd = kotlin.math.min(itemCount, rangeEnd)
        // Both bounds are clamped to [0, itemCount]; if they cross, the loops below run zero
        // times.
        val boundBegin = kotlin.math.min(itemCount, kotlin.math.max(0, rangeBegin))
        if (begin < end) {
            for (currentPos in boundBegin until boundEnd) {
                preloadItem(currentPos)
            }
        } else {
            // Backwards runs from the position nearest the visible area outward, so those
            // inflations are launched first.
            var currentPos = boundEnd - 1
            while (currentPos >= boundBegin) {
                preloadItem(currentPos)
                --currentPos
            }
        }
        // The clamped window is recorded even when nothing was inflated.
        preloadedStart = boundBegin
        preloadedEnd = boundEnd
    }

    private fun preloadItem(pos: Int) {
        //try preload
        val itemType = provider.getViewTypeAt(pos)
        val pool = viewHolderPools[itemType]
        //if pool is full, stop preloading view
        if (pool?.isFull() == true) return
        val layoutResId = provider.getLayoutIdForViewType(itemType)
        if (layoutResId > 0) {
            // Inflation runs off the main thread with no parent; wrapping and pooling return to
            // Main, and the job ends with lifecycleScope.
            lifecycleScope.launch(Dispatchers.IO) {
                val view = inflater.inflate(layoutResId, null)
                withContext(Dispatchers.Main) {
                    val holder = provider.wrapInflatedView(view, itemType)
                    //if view holder found, add into pool
                    if (holder != null) {
                        if (viewHolderPools[itemType] == null) {
                            viewHolderPools[itemType] = ViewHolderPool(
                                preloadCount
                            )
                        }
                        // Several launches may be in flight, so the pool can fill before this
                        // runs; release then returns false and the holder is dropped.
                        viewHolderPools[itemType]?.release(holder)
                    }
                }
            }

        }
    }

    private fun preloadFrom(pos: Int, forwards: Boolean) {
        val begin: Int
        val end: Int
        if (forwards) {
            begin = pos
            // Forward window is [pos, pos+preloadCount); backward passes end = pos-preloadCount,
            // and preloadRange handles the reversed order.
            end = pos + preloadCount
        } else {
            begin = pos
            end = pos - preloadCount
        }
        preloadRange(begin, end)
    }

    private fun updateVisibleRange(rv: RecyclerView) {
        val lm = rv.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        // count is last minus first, e.g. positions 4 to 9 give 5, so first + count is the last
        // visible position.
        val count = kotlin.math.abs(first - lm.findLastVisibleItemPosition())
        val itemCount = rv.adapter!!.itemCount
        // Nothing happens unless the first position, the span or the adapter size changed.
        if (first != firstVisible ||
            count != visibleCount ||
            itemCount != this.itemCount
        ) {
            this.itemCount = itemCount
            // Scrolling down preloads from the last visible position onward and scrolling up
            // preloads above first; a change only in span or item count updates state without
            // preloading.
            if (first > firstVisible) {
                preloadFrom(first + count, true)
            } else if (first < firstVisible) {
                preloadFrom(first, false)
            }
            firstVisible = first
            visibleCount = count
        }
    }

    /**
     * Return view holder from pool if it exists, otherwise create a new one through the provider
     */
    fun createViewHolder(viewGroup: ViewGroup, layoutId: Int): RecyclerView.ViewHolder {
        // The first layout has no scroll event yet, so the visible range is seeded here once.
        if (firstLayout) {
            firstLayout = false
            if (viewGroup is RecyclerView) {
                updateVisibleRange(viewGroup)
            }
        }

        // layoutId is the key looked up among pools that preloadItem filled by view type.
        val pool = viewHolderPools[layoutId]
        val holder = pool?.acquire()
        //finally deliver
        return holder ?: provider.createItemViewHolder(viewGroup, layoutId)
    }


    /**
     * If a scroll event occurs, find out if view should be preloaded or not
     * @param recyclerView RecyclerView instance to scroll
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Called on every scroll delta; updateVisibleRange ignores deltas that leave the window
        // and item count unchanged.
        updateVisibleRange(recyclerView)
    }
}
