package com.fenvaro.photos.gallery.common.widget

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
import com.fenvaro.photos.gallery.common.ui.media.MediaAdapter
import com.fenvaro.photos.gallery.data.bean.MediaItem
import d.c.d.a.b.R
import d.c.d.a.b.t.DimensionUtils
import d.c.d.a.c.m.DateFormatHelper
import kotlin.math.max

class FastScrollBar : FrameLayout {
    private val TAG = "FastScrollBar"
    private val scrollbarThumb: View
    private val dataText: TextView
    private var recyclerView: RecyclerView? = null
    private val items = arrayListOf<MediaItem>()
    /**
     * Both maps are keyed by section key and keep insertion order, so sections are labelled in
     * list order.
     */
    private val firstPositions = LinkedHashMap<String, Int>()
    private val itemCounts = LinkedHashMap<String, Int>()

    private val bubbleViews = ArrayList<TextView>()

    /**
     * Before the first setItems() both keys are equal, which disables the special bottom placement
     * of the last label.
     */
    private var lastKey: String? = "0"
    private var firstKey: String? = "0"
    private var bubbleHeight = 0
    private var bubbleWidth = 0
    private var bubbleLimit = 0
    private var labelTextSize = 0
    private var pendingRefresh = false

    private val scrollbarTrack: View

    constructor(context: Context) : this(
        context,
        null
    )

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scrollbarTrack =
            LayoutInflater.from(context).inflate(R.layout.gallery_scroll_view, null)
        scrollbarThumb = scrollbarTrack.findViewById(R.id.scrollbar)
        dataText = scrollbarTrack.findViewById(R.id.scroll_data)
        scrollbarTrack.isEnabled = false
        scrollbarTrack.elevation = 5F
        addView(scrollbarTrack)
        setPadding(0, 20, 0, 20)
        bubbleHeight = DimensionUtils.dp2px(context, 22)
        bubbleWidth = DimensionUtils.dp2px(context, 60)
        labelTextSize = DimensionUtils.sp2px(context, 13)
    }

    private fun postSectionLabels() {
        val layoutHeight = height
        // A height of 0 means the label positions cannot be computed yet; onLayout() retries once
        // layout has happened.
        if (layoutHeight == 0) { // The container is not fully laid out
            pendingRefresh = true
        } else {
            for (entry in firstPositions.entries) { // Section key and position of its first item
                // The label's relative position is the index of the section's first item over the
                // total count, e.g. index 50 of 200 items gives 0.25.
                val percent = entry.value * 1f / items.size // Percentage
                // Each label is posted so it is placed after the current layout pass, when the
                // track and thumb heights are known.
                post(ScrollTask(percent, entry, this))
            }

            // Re-add the track last so it is drawn above the section labels
            removeView(scrollbarTrack)
            addView(scrollbarTrack)
        }
    }

    private class ScrollTask(
        private val progress: Float,
        private val entry: Map.Entry<String, Int>,
        private val bar: FastScrollBar
    ) : Runnable {
        override fun run() {
            bar.showBubbleAt(progress, entry.key)
        }

    }

    private fun showBubbleAt(percentage: Float, label: String) {
        var yPos: Int
        if (percentage == 0f) {
            // The first section is centered on the date text
            yPos = dataText.top + (dataText.height - bubbleHeight) / 2
        } else {
            // This maps the fraction onto the thumb's travel range and offsets it by the date text
            // height.
            yPos = (percentage * (scrollbarTrack.height - scrollbarThumb.height)).toInt() +
                    dataText.height
        }
        // The last section is placed at the bottom limit, other labels must stay 5 px above it
        if (label == lastKey && lastKey != firstKey) {
            // The last section always goes at the bottom limit, even when that overlaps the label
            // above it.
            yPos = bubbleLimit
        } else if (bubbleLimit - (bubbleHeight + yPos) < 5) {
            // Labels closer than 5 px to the bottom limit are dropped so they don't collide with
            // the last section's label.
            return
        }

        // Resolve overlaps with the previously added label
        if (bubbleViews.isNotEmpty() && percentage != 0F) {
            val lastView = bubbleViews[bubbleViews.size - 1]
            val lastText = lastView.transitionName

            // Bottom edge of the previous label
            val lastBottom =
                ((lastView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + bubbleHeight

            // This only compares against the most recently added label, so the labels are expected
            // to arrive in increasing y order.
            if (yPos - lastBottom < 5) {
                // The label of the first section is always kept
                if (lastText == firstKey) {
                    return
                } else {
                    // If either count is missing, neither label is removed and the new one is
                    // added anyway.
                    val currentItemCount = itemCounts[label]
                    val maxItemCount = itemCounts[lastText]

                    if (currentItemCount != null && maxItemCount != null) {
                        // Keep the label of the section with more items
                        if (currentItemCount <= maxItemCount) return
                        else bubbleViews.remove(lastView)
                    }
                }
            }
        }

        // Create the section label
        val bubble = AppCompatTextView(context)
        val params = FrameLayout.LayoutParams(bubbleWidth, bubbleHeight)
        bubble.let {
            it.text = label
            it.setBackgroundResource(R.drawable.scroll_bubble_background)
            it.elevation = 4f
            it.gravity = Gravity.CENTER
            it.setTextColor(Color.BLACK)
        }
        params.topMargin = yPos // 距离顶部的距离
        params.leftMargin = dataText.width - bubbleWidth
        bubble.layoutParams = params

        // Hidden until showBubbles() is called
        bubble.visibility = View.GONE
        // The transition name stores the section key, which the overlap check reads back from the
        // previous label.
        bubble.transitionName = label

        // Index 0 places the label under the track, which postSectionLabels() re-adds on top.
        addView(bubble, 0)
        bubbleViews.add(bubble)
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun hideBubbles() {
        for (tagView in bubbleViews) {
            tagView.visibility = GONE
        }
    }

    fun updateScrollPosition() {
        if (recyclerView != null) {

            // --------------------- Set the Y value of the scrollbar ---------------------------

            // The scroll range of the list
            val scrollRange = max(0, recyclerView!!.computeVerticalScrollRange())

            // Scroll progress of the list; a list that does not scroll is at 0
            val scrollExtent = scrollRange - recyclerView!!.computeVerticalScrollExtent()
            val percentage = if (scrollExtent > 0) (recyclerView!!.computeVerticalScrollOffset() * 1.0 /
                    scrollExtent).toFloat() else 0f
            val yPos = ((scrollbarTrack.height - scrollbarThumb.height) * percentage)
            scrollbarThumb.translationY = yPos
            dataText.translationY = yPos

            // The date text shows the item under the thumb
            val adapter = recyclerView!!.adapter
            if (adapter != null) {
                val thumbY = scrollbarThumb.y
                // The child under the thumb's y picks the item whose date is shown; the x of 0
                // assumes items start at the left edge.
                val childContent = recyclerView!!.findChildViewUnder(0F, thumbY)
                if (childContent != null && recyclerView!!.getChildAdapterPosition(childContent) != RecyclerView.NO_POSITION) {
                    // With a ConcatAdapter, this position counts across all sub-adapters, so the
                    // holder's position within its own sub-adapter is used instead.
                    val position = recyclerView!!.getChildAdapterPosition(childContent)
                    if (adapter is MediaAdapter) {
                        val item = adapter.items[position]
                        dataText.text = DateFormatHelper.formatDate(item.dateTaken)
                    } else if (adapter is ConcatAdapter) {
                        if (adapter.adapters.isNotEmpty()) {
                            val firstAdapter = adapter.adapters[0]
                            val holder = recyclerView!!.getChildViewHolder(childContent)
                            if (firstAdapter is MediaAdapter && holder.bindingAdapter === firstAdapter) {
                                val item = firstAdapter.items[holder.bindingAdapterPosition]
                                dataText.text = DateFormatHelper.formatDate(item.dateTaken)
                            }
                        }
                    }
                }
            }
        }
    }

    fun showDataText() {
        dataText.visibility = VISIBLE
    }

    fun getScrollbar(): View {
        return scrollbarThumb
    }

    fun showBubbles() {
        for (tagView in bubbleViews) {
            tagView.visibility = VISIBLE
        }
    }

    fun setItems(items: List<MediaItem>) {

        this.items.clear()
        this.firstPositions.clear()
        this.itemCounts.clear()

        this.items.addAll(items) // Set media item data

        // Item is not empty
        if (this.items.isNotEmpty()) {
            val length = this.items.size // The number of media items

            var count = 0
            // Traverse each media item

            for (i in 0 until length) {
                val item = this.items[i]

                val keyTime = DateFormatHelper.sectionKey(item.dateTaken) // Section key from the date taken

                if (keyTime != null) {
                    if (!itemCounts.containsKey(keyTime)) { // First item of a new section
                        count = 0
                    }
                    // Number of items in each section
                    itemCounts[keyTime] = ++count
                    if (!firstPositions.containsKey(keyTime)) { // Position of the first item of the section
                        firstPositions[keyTime] = i
                    }
                }
            }

            // The first and last keys come from the list ends and may be null if those dates have
            // no key.
            lastKey = DateFormatHelper.sectionKey((this.items[length - 1].dateTaken))
            firstKey = DateFormatHelper.sectionKey((this.items[0].dateTaken))

            // Remove the old section labels
            for (viewInbubble in bubbleViews) {
                removeView(viewInbubble)
            }

            bubbleViews.clear()
            // The labels are placed according to the calculation above
            postSectionLabels()
            dataText.text = DateFormatHelper.formatDate((this.items[0].dateTaken))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The bottom limit keeps the labels a label height plus 45 px above the bottom of the
        // view.
        bubbleLimit = height - bubbleHeight - 45
        if (pendingRefresh) {
            postSectionLabels()
            pendingRefresh = false
        }
    }
}
