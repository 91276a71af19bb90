/*
 * Wraps an item view without binding data or attaching listeners.
 */
package gallery.albumlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

}
