/*
 * Adapts a mutable list of CameraMode entries to a RecyclerView. Each row shows the mode's icon
 * and text, hidden or shown by isVisible and styled as movable or fixed by canMove. The mutators
 * (removeItemAt, insertItem, addItem, swapItems, setItemVisible) change only the backing list and
 * make no notify call, so callers must notify the adapter themselves before rows redraw.
 * getDataList hands back the same list instance the adapter edits, so outside changes to it show
 * up here too.
 */
package app.dialog.choice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.camera.ColorIds
import app.camera.LayoutIds
import app.camera.ResourceIdsA
import app.camera.ResourceIdsB
import com.fenvaro.camera.ui.data.CameraMode
import java.util.Collections

class DragAdapter(
    private val dataList: MutableList<CameraMode>,
    private val itemWidth: Int = 0
) : RecyclerView.Adapter<DragAdapter.DragViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
        // Inflating against the parent with attachToRoot false gives the view parent-type
        // layoutParams, which the width override below writes into.
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.dragItem, parent, false)
        // The default 0 keeps the layout's own width; any other value is applied to every created
        // row.
        if (itemWidth != 0) {
            view.layoutParams.width = itemWidth
        }
        return DragViewHolder(view)
    }

    override fun onBindViewHolder(holder: DragViewHolder, position: Int) {
        holder.bind(dataList, position)
    }

    fun canMoveAt(position: Int): Boolean {
        // Lets callers ask whether a row may be dragged; an out-of-range position throws.
        return dataList[position].canMove
    }

    fun removeItemAt(position: Int): CameraMode {
        // Returns the removed mode so insertItem can put the same object back at another index.
        return dataList.removeAt(position)
    }

    fun insertItem(position: Int, item: CameraMode) {
        dataList.add(position, item)
    }

    fun addItem(cameraMode: CameraMode) {
        dataList.add(cameraMode)
    }

    fun swapItems(fromPos: Int, toPos: Int) {
        // Exchanges just two entries; shifting an item three places takes three adjacent swaps.
        Collections.swap(dataList, fromPos, toPos)
    }

    fun setItemVisible(position: Int, visible: Boolean) {
        dataList[position].isVisible = visible
    }

    fun getDataList(): List<CameraMode> {
        return dataList
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class DragViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mPosition = -1
        private var mDataList: List<CameraMode>? = null

        fun bind(dataList: List<CameraMode>, position: Int) {
            mDataList = dataList
            mPosition = position

            val llContainer = itemView.findViewById<LinearLayout>(ResourceIdsB.modeContainer)
            val ivMode = itemView.findViewById<AppCompatImageView>(ResourceIdsB.modeIcon)
            val tvText = itemView.findViewById<AppCompatTextView>(ResourceIdsB.modeText)

            ivMode.setImageResource(dataList[position].icon)
            tvText.setText(dataList[position].text)

            if (dataList[position].isVisible) {
                llContainer.visibility = View.VISIBLE
                tvText.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the row's space, so a hidden mode still holds
                // its slot.
                llContainer.visibility = View.INVISIBLE
                tvText.visibility = View.INVISIBLE
            }

            if (dataList[position].canMove) {
                llContainer.setBackgroundResource(ResourceIdsA.movableBackground)
                tvText.setTextColor(itemView.context.resources.getColor(ColorIds.movableTextColor))
            } else {
                llContainer.setBackgroundResource(ResourceIdsA.fixedBackground)
                tvText.setTextColor(itemView.context.resources.getColor(ColorIds.fixedTextColor))
            }
        }
    }

    override fun toString(): String {
        return "DragAdapter(dataList=$dataList)"
    }
}
