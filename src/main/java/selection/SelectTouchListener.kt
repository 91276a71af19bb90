package selection

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-select: after startSelect (a long press on an item), moving the finger over the list selects
 * (or, when the pressed item was already selected, unselects) every item between the pressed one
 * and the one under the finger; lifting the finger ends it.
 */
class SelectTouchListener private constructor(private val callback: SelectCallback) : RecyclerView.OnItemTouchListener {
    private var active = false
    private var select = true
    private var start = RecyclerView.NO_POSITION
    private var last = RecyclerView.NO_POSITION

    fun startSelect(active: Boolean, position: Int) {
        this.active = active
        start = position
        last = position
        select = callback.isSelected(position)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (!active) return false
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) active = false
        return active
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                if (position == RecyclerView.NO_POSITION || position == last) return
                // items left behind when the finger turns back go back to their old state
                for (i in minOf(start, last)..maxOf(start, last)) {
                    if (i !in minOf(start, position)..maxOf(start, position) && callback.isSelectable(i)) callback.setSelected(i, !select)
                }
                for (i in minOf(start, position)..maxOf(start, position)) {
                    if (callback.isSelectable(i) && callback.isSelected(i) != select) callback.setSelected(i, select)
                }
                last = position
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> active = false
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun create(context: Context, callback: SelectCallback, options: Any?): SelectTouchListener = SelectTouchListener(callback)
    }
}
