package app.ui

import android.app.Activity
import android.content.Context
import ads.placement.AdReleasable

/**
 * Contract for a registry of [AdReleasable] pages looked up by index,
 * together with a list of Activity classes.
 */
interface PageProvider {
    val count: Int
    fun attach(host: Context)
    /**
     * Returns null when nothing is registered at index.
     */
    fun getPage(index: Int): AdReleasable?
    fun getActivityClasses(): List<Class<out Activity>>
    fun releaseAll()
}
