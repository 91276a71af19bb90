package app.listener

import android.view.View

/**
 * A tap (and long press) on a row of a list, by its position (also spelled
 * gallery.callback., listener. and listeners.OnItemClickListener).
 */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(position: Int) {}
}
