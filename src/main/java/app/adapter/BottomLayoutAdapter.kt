/*
 * Shows a list of text tabs, one per string resource id, each a quarter of the screen width, with
 * the selected tab drawn in the accent color. A tap only reports the position to the listener and
 * does not move the selection. The owner must then call setSelectedIndex, which rebinds the old
 * and new rows. The tab width is worked out once in init, before any holder is created.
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
 * 底部
 */
class BottomLayoutAdapter(private val context: Context) : RecyclerView.Adapter<BottomLayoutAdapter.BottomHolder>() {

    private val logTag = "LayoutBottomAdapter"
    /**
     * String resource ids, one per row; they are bound with setText(Int), so each entry must be a
     * resource id and not raw text.
     */
    private val items: MutableList<Int> = ArrayList()
    private var listener: BottomSelectListener? = null
    private val inflater: LayoutInflater
    /**
     * Row drawn as selected; it starts at 0, so the first row looks selected before
     * setSelectedIndex is ever called.
     */
    private var selectedIndex = 0
    /**
     * Kept only so that setSelectedIndex can refresh the row that just lost the selection.
     */
    private var previousIndex = 0
    private var padding = 12
    /**
     * Pixel width forced onto every item view; it stays 0 until init runs.
     */
    private var itemWidth = 0

    inner class BottomHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val titleView: AppCompatTextView

        /**
         * The item's width is overwritten with itemWidth, replacing whatever width the layout
         * declares; the params exist because onCreateViewHolder inflates against the parent.
         */
        init {
            titleView = itemView.findViewById(IdRes.bottomTitle)
            itemView.setOnClickListener(this)
            val layoutParams = itemView.layoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        /**
         * Reports only a real position (not NO_POSITION, used while a holder is detached or
         * pending) that differs from the current selection, so tapping the selected tab does
         * nothing.
         */
        override fun onClick(v: View) {
            val position = adapterPosition
            val listenerTemp = listener
            if (position != RecyclerView.NO_POSITION && position != selectedIndex && listenerTemp != null) {
                listenerTemp.onBottomSelect(position)
            }
        }
    }

    /**
     * Both color branches are needed because holders are recycled; a reused holder would otherwise
     * keep the accent color of an earlier row.
     */
    override fun onBindViewHolder(holder: BottomHolder, position: Int) {
        if (items != null) {
            val value = items[position]
            holder.titleView.setText(value)
            if (position == selectedIndex) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.accent))
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BottomHolder {
        val view: View = inflater.inflate(LayoutRes.bottomItem, viewGroup, false)
        return BottomHolder(view)
    }

    /**
     * A null list is ignored and leaves the current rows in place; selectedIndex is not reset when
     * the list is replaced.
     */
    fun setItems(values: List<Int>?) {
        if (values != null) {
            items.clear()
            items.addAll(values)
            notifyDataSetChanged()
        }
    }

    /**
     * Only the two affected rows rebind; for example, moving from 0 to 2 rebinds rows 2 and 0, and
     * an unchanged index notifies the same row twice.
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

    interface BottomSelectListener {
        fun onBottomSelect(position: Int)
    }

    fun setListener(listener: BottomSelectListener?) {
        this.listener = listener
    }

    /**
     * Uses the default display's full width, not the parent's width; for example, 1080 pixels
     * gives itemWidth 270.
     */
    init {
        context.resources.getDimensionPixelOffset(DimenRes.itemMargin)
        padding = context.resources.getDimensionPixelOffset(DimenRes.itemPadding)
        inflater = LayoutInflater.from(context)
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        itemWidth = displayMetrics.widthPixels / 4
    }
}
