/*
 * Displays the group names of a list of EffectParams as selectable titles and marks one selected
 * row with a colored title and a visible line view. A tap on a title only passes the adapter
 * position to OnTitleSelectedListener. The adapter never moves its own highlight on a tap, so the
 * host must call setSelectedPosition to change it. The EditMode given at construction decides only
 * which color unselected titles use.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.brush.model.EffectParams
import app.editor.listener.EditorHost

class CutoutTitleAdapter(
    private val context: Context,
    private val style: EditorHost.EditMode
) : RecyclerView.Adapter<CutoutTitleAdapter.TitleViewHolder>() {
    /**
     * Set to an empty list in init and never reassigned, so the !! reads below hold. setItems
     * copies entries into this list, so later changes to the caller's list are not seen here.
     */
    private var currentItems: MutableList<EffectParams>? = null
    private val inflater: LayoutInflater
    private var listener: OnTitleSelectedListener? = null

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private var selectedPosition = 0
    /**
     * Kept only so setSelectedPosition can rebind the row that loses the highlight.
     */
    private var previousPosition = 0

    init {
        currentItems = ArrayList()
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TitleViewHolder {
        val view = inflater.inflate(app.editor.view.LayoutRes.adapter_cutout_title, viewGroup, false)
        return TitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        if (currentItems != null) {
            val item = currentItems!![position]
            holder.titleView.text = item.groupName

            // Set text color and line visibility based on selection
            if (position == selectedPosition) {
                // The selected color is the same for every EditMode.
                holder.titleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        app.editor.view.ColorRes.title_selected
                    )
                )
                holder.lineView.visibility = View.VISIBLE
            } else {
                holder.lineView.visibility = View.GONE
                // Only unselected titles depend on style: DEFAULT uses title_default and any other
                // mode uses title_normal.
                if (style == EditorHost.EditMode.DEFAULT) {
                    holder.titleView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            app.editor.view.ColorRes.title_default
                        )
                    )
                } else {
                    holder.titleView.setTextColor(
                        ContextCompat.getColor(
                            context,
                            app.editor.view.ColorRes.title_normal
                        )
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Gives 0 for an empty list, so nothing is bound until setItems supplies entries.
        return if ((currentItems != null) && currentItems!!.size > 0) currentItems!!.size else 0
    }

    /**
     * A null argument is ignored and the current titles stay. A non-null one replaces all entries
     * and rebinds every row.
     */
    fun setItems(items: MutableList<EffectParams>?) {
        if (items != null) {
            currentItems!!.clear()
            currentItems!!.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun setOnTitleSelectedListener(listener: OnTitleSelectedListener?) {
        this.listener = listener
    }

    /**
     * Example: with 2 selected, calling this with 5 stores previous = 2 and rebinds rows 5 and 2.
     * Passing the current position rebinds that one row twice. The position is not range-checked
     * here.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position

        // Refresh only the affected items
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    interface OnTitleSelectedListener {
        fun onTitleSelected(position: Int)
    }

    private val tag = CutoutTitleAdapter::class.java.simpleName

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val titleView: AppCompatTextView = itemView.findViewById(app.editor.view.IdRes.background_title_adapter)
        val lineView: AppCompatTextView = itemView.findViewById(app.editor.view.IdRes.background_line_adapter)

        init {
            titleView.setOnClickListener(this)
        }

        /**
         * adapterPosition is NO_POSITION while a row is being removed or is not yet laid out, so
         * such taps are dropped.
         */
        override fun onClick(view: View) {
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                notifyTitleSelected(position)
            }
        }
    }

    /**
     * Without a registered listener a tap has no effect.
     */
    private fun notifyTitleSelected(position: Int) {
        if (listener != null) {
            listener!!.onTitleSelected(position)
        }
    }
}
