/*
 * Draws a scroll thumb with a label, plus a column of group markers, beside a RecyclerView given
 * through setRecyclerView. initViews must run before the other methods, because it inflates the
 * track that holds the thumb and label and reads the marker sizes. setItems groups the media list
 * by bucketName and records each group's first index and size. rebuildMarkers then places one
 * marker per group at that index's fraction of the track, and waits for onLayout while the view
 * has no height. updateScrollPosition moves the thumb and label to match the list's scroll offset
 * and shows the name of the row level with the thumb.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import ui.adapter.MediaItemAdapter
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.simple.DimenRes
import com.fenvaro.photos.gallery.simple.DrawableRes
import com.fenvaro.photos.gallery.simple.GalleryLayouts
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import app.date.util.DensityUtil

class FastScrollBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mScrollBar: View
    private lateinit var mScrollBarTrack: View
    private lateinit var mData: TextView

    private var recyclerView: RecyclerView? = null

    private var markerWidth: Int = 0
    private var markerHeight: Int = 0
    private var baseOffset: Int = 0
    private var minTopMargin: Int = 0

    /**
     * Copy of the list last passed to setItems, used as the denominator for marker positions.
     */
    private val items: MutableList<MediaObject> = ArrayList()
    /**
     * LinkedHashMap keeps first-appearance order, so markers are added from top to bottom.
     */
    private val firstIndexByKey: MutableMap<String, Int> = LinkedHashMap()
    /**
     * For contiguous groups this is the group size, which is used to decide which overlapping
     * marker survives.
     */
    private val countByKey: MutableMap<String, Int> = LinkedHashMap()
    /**
     * The last element is always the most recently added marker, which the overlap check compares
     * against.
     */
    private val markerViews: MutableList<TextView> = ArrayList()

    /**
     * Hold "0" until setItems reads the first and last bucketName.
     */
    private var firstKey: String? = "0"
    private var lastKey: String? = "0"
    private var markerLeftMargin = 10
    /**
     * Lowest top margin a marker may take; it is recomputed on every layout.
     */
    private var trackBottomLimit = 0

    private var pendingRebuild: Boolean = false

    private fun rebuildMarkers() {
        // Markers are positioned from the view height, so wait for layout
        if (height == 0) {
            pendingRebuild = true
            return
        }

        // Float so the division is fractional; keys A,A,A,B,B put B at 3 / 5 = 0.6.
        val itemSize = items.size.toFloat()

        val iterator: Iterator<*> = firstIndexByKey.entries.iterator()
        while (iterator.hasNext()) {
            val key: Map.Entry<String, Int> = iterator.next() as MutableMap.MutableEntry<String, Int>
            val firstIndex: Int = key.value
            val progress = firstIndex / itemSize
            // Posts run in order after this method returns, so the track is re-added before any
            // marker exists, and each addMarker sees the previous group's marker last in
            // markerViews.
            post {
                addMarker(progress, key.key)
            }
        }

        // Re-add the track so it stays above the markers
        removeView(mScrollBarTrack)
        addView(mScrollBarTrack)
    }

    private fun addMarker(progress: Float, key: String) {
        val newTopMargin: Int
        if (progress == 0f) {
            // The first group's marker is centred on the label at its resting position.
            newTopMargin = mData.top + (mData.height - markerHeight) / 2
        } else {
            val trackHeight = mScrollBarTrack.height
            val scrollBarHeight = mScrollBar.height
            val availableHeight = trackHeight - scrollBarHeight
            val offset = (availableHeight * progress).toInt()
            // With track 800, thumb 100, progress 0.6 and label height 40, the offset is 420 and
            // the top margin is 460.
            newTopMargin = offset + mData.height
        }

        val finalTopMargin: Int
        // When the last group differs from the first, its marker is pinned to the bottom limit;
        // any other marker within 5 px of that limit is dropped so it cannot collide with the
        // pinned one.
        if (key == lastKey && lastKey != firstKey) {
            finalTopMargin = trackBottomLimit
        } else {
            if (trackBottomLimit - (markerHeight + newTopMargin) < 5) return
            finalTopMargin = newTopMargin
        }

        val clampedTopMargin = if (finalTopMargin < minTopMargin) minTopMargin else finalTopMargin

        // When markers would overlap, keep the one for the larger group
        if (markerViews.isNotEmpty() && progress != 0f) {
            val lastView: TextView = markerViews[markerViews.size - 1]
            val lastKeyTag: String? = lastView.transitionName
            val params = lastView.layoutParams as? ViewGroup.MarginLayoutParams
            // Gap between the previous marker's bottom and this marker's top; a negative value
            // means they overlap.
            val lastMarginBottom = clampedTopMargin - ((params?.topMargin ?: 0) + markerHeight)

            if (lastMarginBottom < 5) {
                // The first group's marker is never displaced.
                if (lastKeyTag == firstKey) return

                val currentCount = countByKey[key]
                val lastViewCount = countByKey[lastKeyTag]
                if (currentCount != null && lastViewCount != null) {
                    // A tie keeps the earlier marker; if either count is missing, the new marker
                    // is added without removing the previous one.
                    if (currentCount <= lastViewCount) return
                    markerViews.remove(lastView)
                }
            }
        }

        val markerView = AppCompatTextView(context)

        val layoutParams =
            LayoutParams(
                markerWidth, markerHeight
            )

        markerView.apply {
            text = key
            setBackgroundResource(DrawableRes.markerBackground)
            elevation = 4f
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
        }
        layoutParams.topMargin = clampedTopMargin
        layoutParams.leftMargin = markerLeftMargin

        markerView.apply {
            this.layoutParams = layoutParams
            // Markers start hidden until showMarkers is called.
            visibility = View.GONE
            // transitionName carries the key so the overlap check can read it back from the view.
            transitionName = key
        }
        // Index 0 draws the marker before the track; the track's elevation of 5 also keeps it
        // above the markers' elevation of 4.
        addView(markerView, 0)
        markerViews.add(markerView)
    }

    fun hideDataText() {
        // INVISIBLE keeps the label's space in the layout, unlike the GONE used by hideMarkers.
        mData.visibility = View.INVISIBLE
    }

    fun hideMarkers() {
        markerViews.forEach {
            it.visibility = View.GONE
        }
        mData.visibility = View.GONE
    }

    fun initViews() {
        val inflater = LayoutInflater.from(context)
        val dateTrackView =
            inflater.inflate(GalleryLayouts.galleryScrollView, null)
        // The view is inflated without a root, so its layout params are set here by hand.
        mScrollBarTrack = dateTrackView
        mScrollBarTrack.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ).apply { gravity = Gravity.END }
        mScrollBar = mScrollBarTrack.findViewById(SimpleIdGroupFour.scrollbar)
        mData = mScrollBarTrack.findViewById(SimpleIdGroupFour.scrollData)
        mScrollBarTrack.isEnabled = false
        mScrollBarTrack.elevation = 5f
        addView(mScrollBarTrack)

        setPadding(0, 20, 0, 20)

        markerHeight = resources.getDimensionPixelSize(DimenRes.markerHeight)
        markerWidth = resources.getDimensionPixelSize(DimenRes.markerWidth)
        baseOffset = DensityUtil.dpToPx(context, 13)
        markerLeftMargin = resources.getDimensionPixelSize(DimenRes.markerLeftMargin)
        minTopMargin = resources.getDimensionPixelSize(DimenRes.minTopMargin)
    }

    fun updateScrollPosition() {
        recyclerView?.let {
            val extentRange = it.computeVerticalScrollRange()
            // A non-positive range becomes 0, which gives a progress of 0.
            val scrollRange = extentRange.takeIf { range ->
                range > 0
            } ?: 0
            val scrollOffset = it.computeVerticalScrollOffset()
            // Scrollable distance is range minus visible extent. A zero result gives a progress
            // of 0.
            val scrollExtent = scrollRange - it.computeVerticalScrollExtent()
            // Range 5000, extent 1000 and offset 2000 give 2000 / 4000 = 0.5.
            val progress = if (scrollExtent > 0) (scrollOffset * 1.00 / scrollExtent).toFloat() else 0f
            val trackHeight = mScrollBarTrack.height
            val scrollBarHeight = mScrollBar.height
            val scrollBarSpace = trackHeight - scrollBarHeight
            // Track 800 and thumb 100 give 350 px; the label moves with the thumb.
            val newY: Float = scrollBarSpace * progress
            mScrollBar.translationY = newY
            mData.translationY = newY

            val adapter = it.adapter
            if (adapter != null) {
                // The thumb's y, which already includes its translation and is relative to the
                // track, is used as a RecyclerView y to pick the row level with the thumb.
                val view = it.findChildViewUnder(0f, mScrollBar.y)
                if (view != null) {
                    val position = it.getChildAdapterPosition(view)
                    // Rows without an adapter position, such as rows being removed, leave the
                    // label unchanged.
                    if (position != RecyclerView.NO_POSITION) when (adapter) {
                        is MediaItemAdapter -> {
                            mData.text = (adapter.getCurrentList()[position] as MediaObject).displayName
                        }

                        is ConcatAdapter -> {
                            // Only a row of the first sub-adapter is read, at its position within
                            // that sub-adapter.
                            adapter.adapters.firstOrNull()?.let { subAdapter ->
                                val holder = it.getChildViewHolder(view)
                                // The identity check skips rows that belong to the other
                                // sub-adapters.
                                if (subAdapter is MediaItemAdapter && holder.bindingAdapter === subAdapter) {
                                    mData.text =
                                        (subAdapter.getCurrentList()[holder.bindingAdapterPosition] as MediaObject).displayName
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun showMarkers() {
        markerViews.forEach {
            it.visibility = View.VISIBLE
        }
        mData.visibility = View.VISIBLE
    }

    fun setItems(mediaObjects: List<MediaObject>) {
        items.clear()
        firstIndexByKey.clear()
        countByKey.clear()

        items.addAll(mediaObjects)

        // An empty list clears the maps but leaves the existing markers, keys and label as they
        // were.
        if (items.isNotEmpty()) {
            // Running counter, restarted whenever a new key appears
            var count = 0
            // Keys A,A,B,B,B give counts A=2, B=3 and first indexes A=0, B=2.
            for (idx in 0..items.lastIndex) {
                val item = items[idx]
                val bucketName: String? = item.bucketName
                if (bucketName != null) {
                    if (!countByKey.containsKey(bucketName)) {
                        count = 0
                    }
                    count++
                    countByKey[bucketName] = count
                    if (!firstIndexByKey.containsKey(bucketName)) {
                        firstIndexByKey[bucketName] = idx
                    }
                }
            }
            lastKey = items[items.lastIndex].bucketName
            firstKey = items.first().bucketName
            // Old markers are detached before the rebuild, so none are duplicated.
            markerViews.forEach {
                removeView(it)
            }
            markerViews.clear()
            rebuildMarkers()
            // The label shows the first item until the next scroll update.
            mData.text = items.first().displayName
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Leaves room below the last marker: the marker's height plus 45 px.
        trackBottomLimit = height - markerHeight - 45
        // Completes a rebuild that was deferred while the height was 0.
        if (pendingRebuild) {
            rebuildMarkers()
            pendingRebuild = false
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun getScrollbar() = mScrollBar
}
