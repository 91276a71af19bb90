package app.ui

import android.util.SparseArray
import ads.placement.AdReleasable

/**
 * Base that keeps the pages in a [SparseArray] and implements lookup and release.
 */
abstract class AbstractPageRegistry : PageProvider {

    private val pages = SparseArray<AdReleasable>()

    protected val entries: SparseArray<AdReleasable> get() = pages

    /**
     * Returns null for an unregistered index instead of throwing.
     */
    override fun getPage(index: Int): AdReleasable? = pages.get(index, null)

    override fun releaseAll() {
        // Walks by position, not key, so every entry is reached even when the keys are sparse.
        for (i in 0 until pages.size()) pages.valueAt(i).release()
    }
}
