/*
 * Shows a menu of text entries from string resource ids, each a fifth of the screen width. The
 * selected entry has the primary text color and a visible underline view; the others have the
 * secondary color and a hidden line. Taps are passed to the listener without changing the
 * selection, so the owner must call setSelectedIndex to move the highlight. The item width is
 * computed in init and applied to every inflated view.
 */
package app.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.editor.view.ColorRes
import app.editor.view.DimenRes
import app.editor.view.IdRes
import app.editor.view.LayoutRes

/**
 * 拼图编辑菜单
 */

class CollageEditLayoutAdapter(private val context: Context) : RecyclerView.Adapter<CollageEditLayoutAdapter.CollageEditHolder>() {

    private val logTag = "LayoutCollageEditAdapter"
    /**
     * String resource ids shown as titles; setText(Int) treats each entry as a resource id.
     */
    private val items: MutableList<Int> = ArrayList()
    private var listener: CollageEditListener? = null
    private val inflater: LayoutInflater
    /**
     * Starts at 0, so the first entry shows the underline until setSelectedIndex is called.
     */
    private var selectedIndex = 0
    /**
     * Used only so that setSelectedIndex can refresh the row that lost the selection.
     */
    private var previousIndex = 0
    private var padding = 12
    /**
     * One fifth of the display width in pixels; it is 0 until init runs.
     */
    private var itemWidth = 0

    inner class CollageEditHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val titleView: AppCompatTextView
        val lineView: View

        /**
         * The click listener is on the whole item view, so a tap anywhere in the cell counts.
         */
        init {
            itemView.setOnClickListener(this)
            titleView = itemView.findViewById(IdRes.collageEditTitle)
            lineView = itemView.findViewById(IdRes.collageEditLine)
            val layoutParams = itemView.layoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            val listenerTemp = listener
            // Positions that are not bound (NO_POSITION) and taps on the already selected entry
            // are dropped; nothing is reported when no listener is set.
            if (position != RecyclerView.NO_POSITION && position != selectedIndex && listenerTemp != null) {
                listenerTemp.onCollageEditSelect(position)
            }
        }
    }

    override fun onBindViewHolder(holder: CollageEditHolder, position: Int) {
        if (items != null) {
            val value = items[position]
            holder.titleView.setText(value)
            if (position == selectedIndex) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))
                // INVISIBLE rather than GONE keeps the line's space reserved, so titles do not
                // shift when the selection moves.
                holder.lineView.visibility = View.VISIBLE
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.textSecondary))
                holder.lineView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CollageEditHolder {
        val view: View = inflater.inflate(LayoutRes.collageEditItem, viewGroup, false)
        // Sets the width on the inflated params; the holder's init sets it again and writes the
        // params back to the view.
        val layoutParams = view.layoutParams
        layoutParams.width = itemWidth
        return CollageEditHolder(view)
    }

    /**
     * A null list is ignored; a new list replaces all rows but keeps selectedIndex as it was.
     */
    fun setItems(values: List<Int>?) {
        if (values != null) {
            items.clear()
            items.addAll(values)
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds only the new and old rows; for example, moving from 1 to 3 rebinds rows 3 and 1.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        previousIndex = this.selectedIndex
        this.selectedIndex = selectedIndex
        notifyItemChanged(selectedIndex)
        notifyItemChanged(previousIndex)
    }

    override fun getItemCount(): Int {
        return if (items.size > 0) items.size else 0
    }

    interface CollageEditListener {
        fun onCollageEditSelect(position: Int)
    }

    fun setListener(listener: CollageEditListener?) {
        this.listener = listener
    }

    init {
        context.resources.getDimensionPixelOffset(DimenRes.itemMargin)
        padding = context.resources.getDimensionPixelOffset(DimenRes.itemPadding)
        inflater = LayoutInflater.from(context)
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        // For example, a 1080-pixel-wide display gives items 216 pixels wide.
        itemWidth = displayMetrics.widthPixels / 5
    }
}
