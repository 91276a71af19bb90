/*
 * Extends GridLayoutManager for the media grid: it turns off predictive item animations, logs
 * layout failures instead of rethrowing them, and lets callers freeze vertical scrolling through
 * setCanScroll.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid layout manager that ignores exceptions thrown while laying out children.
 */

class MediaLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    override fun supportsPredictiveItemAnimations(): Boolean = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While this is false, canScrollVertically reports false whatever the content; while true, it
     * defers to GridLayoutManager.
     */
    private var canScroll = true

    override fun canScrollVertically(): Boolean {
        return if (!canScroll) {
            false
        } else {
            super.canScrollVertically()
        }
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }
}
