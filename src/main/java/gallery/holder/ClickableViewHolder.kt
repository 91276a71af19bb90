/*
 * Wraps a list item view and forwards every click to SelectionCallback.onClick. With a null
 * callback, clicks are taken but do nothing.
 */
package gallery.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gallery.listener.SelectionCallback

class ClickableViewHolder(view: View, private val listener: SelectionCallback?) :
    RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener {
            onItemClicked(it)
        }
    }

    private fun onItemClicked(view: View) {
        listener?.onClick()
    }
}
