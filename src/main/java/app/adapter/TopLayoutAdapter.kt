/*
 * Shows a list of text tabs from string resource ids, each a quarter of the screen width, with the
 * selected tab in the accent color. When the isEnabled flag is false, every title view is disabled
 * and taps are ignored. When it is true, a tap is passed to the listener without moving the
 * selection. The owner then calls setSelectedIndex to rebind the old and new tabs. The tab width
 * is computed once in init.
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
 * 顶部
 */
class TopLayoutAdapter(private val context: Context, val isEnabled: Boolean) : RecyclerView.Adapter<TopLayoutAdapter.TopHolder>() {

    private val logTag = "LayoutTopAdapter"
    /**
     * String resource ids shown as tab titles via setText(Int).
     */
    private val items: MutableList<Int> = ArrayList()
    private var listener: TopSelectListener? = null
    private val inflater: LayoutInflater
    /**
     * Starts at 0, so the first tab is drawn as selected before setSelectedIndex is called.
     */
    private var selectedIndex = 0
    private var previousIndex = 0
    private var padding = 12
    /**
     * One quarter of the display width in pixels; it is 0 until init runs.
     */
    private var itemWidth = 0

    inner class TopHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val titleView: AppCompatTextView

        init {
            titleView = itemView.findViewById(IdRes.topTitle)
            // The listener is on the title view only, so taps on the item's padding outside the
            // title are not reported.
            titleView.setOnClickListener(this)
            val layoutParams = itemView.layoutParams
            layoutParams.width = itemWidth
            itemView.layoutParams = layoutParams
        }

        override fun onClick(v: View) {
            val position = adapterPosition
            val listenerTemp = listener
            // The adapter-wide flag is checked instead of the listener; with no listener set, the
            // safe call simply does nothing.
            if (position != RecyclerView.NO_POSITION && position != selectedIndex && isEnabled) {
                listenerTemp?.onTopSelect(position)
            }
        }
    }

    override fun onBindViewHolder(holder: TopHolder, position: Int) {
        if (items != null) {
            val value = items[position]
            holder.titleView.setText(value)
            // The title is only ever switched off, never back on; this stays consistent because
            // isEnabled cannot change after construction.
            if (!isEnabled) {
                holder.titleView.isEnabled = false
            }
            // Disabled tabs are still colored by selection, so the selected one keeps the accent
            // color.
            if (position == selectedIndex) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.accent))
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopHolder {
        val view: View = inflater.inflate(LayoutRes.topItem, viewGroup, false)
        return TopHolder(view)
    }

    /**
     * A null list is ignored; a new list replaces every row but leaves selectedIndex unchanged.
     */
    fun setItems(values: List<Int>?) {
        if (values != null) {
            items.clear()
            items.addAll(values)
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds just the two affected tabs; for example, moving from 3 to 1 rebinds rows 1 and 3.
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

    interface TopSelectListener {
        fun onTopSelect(position: Int)
    }

    fun setListener(listener: TopSelectListener?) {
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
        // Based on the default display's width; for example, 1440 pixels gives tabs 360 pixels
        // wide.
        itemWidth = displayMetrics.widthPixels / 4
    }
}
