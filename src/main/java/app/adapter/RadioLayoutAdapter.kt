/*
 * Shows a fixed array of AspectRatio choices as a single-choice list. In icon mode each row shows
 * the ratio's layout icon and marks the selection with a background drawable. Otherwise, the
 * selection is shown by switching between the ratio's normal and selected icons. A tap on the icon
 * is reported to the listener. The owner must call setSelectedIndex to move the highlight, which
 * rebinds the previous and new rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.collage.AspectRatio
import app.editor.view.DimenRes
import app.editor.view.DrawableIds
import app.editor.view.IdRes
import app.editor.view.LayoutRes

/**
 * 单选按钮列表
 */
class RadioLayoutAdapter(private val context: Context, private val aspectRatios: Array<AspectRatio>,
                         private val iconMode: Boolean) : RecyclerView.Adapter<RadioLayoutAdapter.RadioHolder>() {

    private val logTag = "LayoutEditRadioAdapter"
    private var listener: RadioSelectListener? = null
    private val inflater: LayoutInflater
    /**
     * Starts at 0, so the first ratio is shown as selected until setSelectedIndex is called.
     */
    private var selectedIndex = 0
    private var previousIndex = 0
    private var padding = 12

    inner class RadioHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val iconView: AppCompatImageView
        val mainLayout: LinearLayoutCompat

        /**
         * Ignores unbound positions and taps on the current selection; nothing is reported without
         * a listener.
         */
        override fun onClick(v: View) {
            val position = adapterPosition
            val listenerTemp = listener
            if (position != RecyclerView.NO_POSITION && position != selectedIndex && listenerTemp != null) {
                listenerTemp.onRadioSelect(position)
            }
        }

        init {
            iconView = itemView.findViewById(IdRes.editRadioIcon)
            // Only the icon receives taps, so clicks elsewhere in the row's layout are not
            // reported.
            iconView.setOnClickListener(this)
            // mainLayout carries the selection background in icon mode; in the other mode it is
            // looked up but not used when binding.
            mainLayout = itemView.findViewById(IdRes.editRadioMain) as LinearLayoutCompat
        }
    }

    override fun onBindViewHolder(holder: RadioHolder, position: Int) {
        if (aspectRatios != null) {
            val aspectRatio = aspectRatios[position]
            // In icon mode the image stays the same and the background changes; in ratio mode the
            // image itself swaps between the unselected and selected icons.
            if (iconMode) {
                holder.iconView.setImageResource(aspectRatio.layoutIconId)
                if (position == selectedIndex) {
                    holder.mainLayout.setBackgroundResource(DrawableIds.radioSelectedBackground)
                } else {
                    holder.mainLayout.setBackgroundResource(DrawableIds.radioNormalBackground)
                }
            } else {
                if (selectedIndex == position) {
                    holder.iconView.setImageResource(aspectRatio.resSelectIconId)
                } else {
                    holder.iconView.setImageResource(aspectRatio.resIconId)
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RadioHolder {
        val view: View
        // Both layouts must contain the editRadioIcon and editRadioMain ids, because the same
        // holder class looks both up.
        view = if (iconMode) {
            inflater.inflate(LayoutRes.editRadioLayoutItem, viewGroup, false)
        } else {
            inflater.inflate(LayoutRes.editRadioRatioItem, viewGroup, false)
        }
        return RadioHolder(view)
    }

    /**
     * Rows are index-aligned with aspectRatios; for example, moving from 0 to 4 rebinds rows 4 and
     * 0.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        previousIndex = this.selectedIndex
        this.selectedIndex = selectedIndex
        notifyItemChanged(selectedIndex)
        notifyItemChanged(previousIndex)
    }

    override fun getItemCount(): Int {
        // The array is fixed at construction, so the count never changes and there is no setItems.
        return if (aspectRatios.isNotEmpty()) aspectRatios.size else 0
    }

    interface RadioSelectListener {
        fun onRadioSelect(position: Int)
    }

    fun setListener(listener: RadioSelectListener?) {
        this.listener = listener
    }

    init {
        padding = context.resources.getDimensionPixelOffset(DimenRes.radioPadding)
        inflater = LayoutInflater.from(context)
    }
}
