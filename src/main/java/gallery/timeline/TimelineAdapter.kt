/*
 * Extends MediaItemAdapter with two extra row kinds: timeline group headers (view type 1) and a
 * summary header (view type 2). Every other row type is left to the superclass. getItemViewType
 * chooses the type from the item's class, and onCreateViewHolder inflates the layout that matches
 * that type. onBindViewHolder checks both the holder and the item before binding them. The group
 * header's check icon reports a range of positions to TimeLineGroupListener, and the icon is shown
 * only while holderListener reports selection mode.
 */
package gallery.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.AsyncListDiffer
import com.fenvaro.photos.gallery.data.bean.MediaObject
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import gallery.R
import model.HeaderItem
import gallery.listener.OnSearchClickListener as HeaderClickListener
import gallery.listener.TimeLineGroupListener
import ui.adapter.MediaItemAdapter
import listener.MediaItemListener as HolderListener

open class TimelineAdapter(
    private val layoutInflater: LayoutInflater,
    private val mCheckDayListener: TimeLineGroupListener,
    differListener: AsyncListDiffer.ListListener<MediaObject>,
    holderListener: HolderListener,
    private val headerClickListener: HeaderClickListener?
) : MediaItemAdapter(layoutInflater, differListener, holderListener) {

    /**
     * Kept as a property so the inner group holder can call isSelecting(), since the constructor
     * parameter itself is only passed to the superclass.
     */
    private val holderListener = holderListener

    /**
     * A pair is bound here only when the holder class and the item class agree, and any other pair
     * falls through to the superclass binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mediaItem = getItemAt(position)
        when {
            holder is TimelineGroupViewHolder && mediaItem is TimeLineGroupItem -> {
                holder.bind(mediaItem)
            }

            holder is HeaderViewHolder && mediaItem is HeaderItem -> {
                holder.bindHeader(mediaItem)
            }

            else -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    /**
     * The numbers 1 and 2 must stay in step with the values returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> TimelineGroupViewHolder(
                layoutInflater.inflate(R.layout.item_header_timeline_group, parent, false)
            )

            2 -> HeaderViewHolder(
                layoutInflater.inflate(R.layout.item_custom_header, parent, false)
            )

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Scans the current list in order and returns the index of the first group whose text, for the
     * group's own type, equals the media item's text for that type. It returns -1 when no group
     * matches.
     */
    fun findGroupPosition(mediaItem: MediaObject): Int {
        getCurrentList().forEachIndexed { index, item ->
            if (item is TimeLineGroupItem && item.getTextByType(item.type) == mediaItem.getTextByType(item.type)) {
                // forEachIndexed is inline, so this return exits findGroupPosition itself, not
                // just the lambda.
                return index
            }
        }

        return -1
    }

    /**
     * Types come from the item's class, so a group or header item always gets its own holder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItemAt(position)) {
            is TimeLineGroupItem -> 1
            is HeaderItem -> 2
            else -> super.getItemViewType(position)
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val countView: TextView =
            itemView.findViewById(R.id.tv_media_count)
        private val searchButton: TextView =
            itemView.findViewById(R.id.btn_search)

        /**
         * Wired once per holder, and a null headerClickListener makes the search button do
         * nothing.
         */
        init {
            searchButton.setOnClickListener {
                headerClickListener?.onSearchClick()
            }
        }

        fun bindHeader(item: HeaderItem) {
            countView.text = countView.context.getString(
                R.string.header_count,
                item.imageCount,
                item.videoCount
            )
            // GONE rather than INVISIBLE, so a hidden search button takes up no space.
            searchButton.visibility =
                if (item.showSearch) View.VISIBLE else View.GONE}
    }

    inner class TimelineGroupViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val titleView = itemView.findViewById<TextView>(R.id.tv_time)
        private val checkBox = itemView.findViewById<AppCompatImageView>(R.id.cb)
        init {
            // The holder is its own listener and filters by view id in onClick.
            checkBox.setOnClickListener(this)
            checkBox.setBackgroundResource(R.drawable.body_bg)
        }

        override fun onClick(v: View?) {
            // Ignores clicks from any view other than the check icon.
            if (v?.id != R.id.cb) {
                return
            }
            // bindingAdapterPosition is used as this holder's position; items after the header run
            // from position+1 up to position+count+1, giving the range of the group's children.
            val item = getItemAt(bindingAdapterPosition)
            if (item is TimeLineGroupItem) {
                // Apply the new state to all items that follow this group header
                checkBox.isSelected = !checkBox.isSelected
                // A group at position 4 with count 3 passes 5 and 8, together with the new
                // selection state.
                mCheckDayListener.onGroupSelectionChanged(
                    bindingAdapterPosition + 1,
                    bindingAdapterPosition + item.count + 1, checkBox.isSelected
                )
            }
        }

        fun bind(groupItem: TimeLineGroupItem) {
            // Type 0 shows the MIME type and type 1 the bucket name. Any other type shows the
            // selected text first, then the unselected text when expanded, and otherwise the
            // title.
            when (groupItem.type) {
                0 -> titleView.text = groupItem.mimeType
                1 -> titleView.text = groupItem.bucketName
                else -> {
                    if (groupItem.isSelected) titleView.setText(R.string.selected)
                    else if (groupItem.isExpand) titleView.setText(R.string.unselected)
                    else titleView.text = groupItem.title
                }
            }

            // The icon's state comes from onGroupClick's return value, so every bind asks the
            // listener again instead of keeping state in the holder.
            if (holderListener.isSelecting()) {
                checkBox.isSelected = mCheckDayListener.onGroupClick(groupItem)
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
        }
    }
}
