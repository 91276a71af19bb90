/*
 * Grid layout manager for media lists that lets callers switch vertical scrolling off, drops
 * exceptions thrown during layout and turns off predictive item animations.
 */
package com.fenvaro.photos.gallery.common.ui.media

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    private var verticalScrollEnabled = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Any exception from the grid's layout pass is printed and dropped rather than propagated
        // to RecyclerView.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun setVerticalScrollEnabled(enabled: Boolean) {
        verticalScrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean {
        return if (verticalScrollEnabled) {
            super.canScrollVertically()
        } else {
            false
        }
    }

    /**
     * Returning false makes RecyclerView skip the extra pre-layout pass that predictive animations
     * need.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
