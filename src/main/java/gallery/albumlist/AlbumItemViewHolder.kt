/*
 * Binds one album row on top of a shared album view holder. The base class calls onBindExtras,
 * which first draws the lock mark, the video indicator and, for albums without a cover, a themed
 * icon, then applies the selection-mode visuals. Selection state comes from the AlbumListener
 * passed in, which is also handed to the base class. Because views are recycled, every branch sets
 * visibility, enabled state and alpha explicitly, so a row never keeps the previous item's look.
 */
package gallery.albumlist

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppUtils
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import app.album.AlbumItemViewHolder as AppAlbumItemViewHolder
import gallery.listener.AlbumListener
import res.ids.AlbumTypeIcons
import res.ids.DrawableRes
import res.ids.ResourceIds

open class AlbumItemViewHolder(
    itemView: View,
    private val callback: AlbumListener
) : AppAlbumItemViewHolder(itemView, callback) {
    private val checkBox = itemView.findViewById<AppCompatImageView>(ResourceIds.albumCheckbox)
    private val selectOverlay = itemView.findViewById<ImageView>(ResourceIds.selectOverlay)
    private val videoIndicator = itemView.findViewById<AppCompatImageView>(ResourceIds.albumVideoIndicator)
    private val topMarkView = itemView.findViewById<AppCompatImageView>(ResourceIds.albumTopMark)

    init {
        // The image is set once here; bindSelectionState only toggles the checkbox's visibility
        // and selected state.
        checkBox.setImageResource(DrawableRes.CHECKBOX)
    }

    /**
     * countView and thumbView are inherited. When the item has a cover, this method only sets the
     * two markers and leaves the thumbnail alone. For example, type 4 gets the TYPE_4 themed icon,
     * while type 7 matches no branch and shows the drawable passed in.
     */
    private fun bindAlbumInfo(item: AlbumItem, drawable: Drawable?) {
        topMarkView.visibility = if (item.locked) View.VISIBLE else View.GONE
        videoIndicator.visibility = if (item.type == 2) View.VISIBLE else View.GONE

        if (item.cover == null) {
            countView.visibility = View.VISIBLE
            var thumbnailDrawable: Drawable? = null
            // Album types with a themed built-in icon; others use the given drawable
            when (item.type) {
                4 -> {
                    thumbnailDrawable = AppUtils.getThemeDrawable(itemView.context, AlbumTypeIcons.TYPE_4)
                }

                3 -> {
                    thumbnailDrawable = AppUtils.getThemeDrawable(itemView.context, AlbumTypeIcons.TYPE_3)
                }

                5 -> {
                    thumbnailDrawable = AppUtils.getThemeDrawable(itemView.context, AlbumTypeIcons.TYPE_5)
                    countView.text = item.name
                }

                8 -> {
                    thumbnailDrawable = AppUtils.getThemeDrawable(itemView.context, AlbumTypeIcons.TYPE_8)
                    countView.text = ""
                }
                18 -> {
                    thumbnailDrawable = AppUtils.getThemeDrawable(itemView.context, AlbumTypeIcons.TYPE_18)
                    val description = item.folder
                    // This compares against the literal text "null"; a folder matching it hides
                    // the count line.
                    if (TextUtils.equals(description, "null")) {
                        countView.visibility = View.GONE
                    } else {
                        countView.visibility = View.VISIBLE
                        countView.text = description
                    }
                }
            }
            if (thumbnailDrawable != null) {
                thumbView.setImageDrawable(thumbnailDrawable)
            } else {
                thumbView.setImageDrawable(drawable)
            }
        }
    }

    /**
     * In selection mode, unchecked items are disabled and dimmed to 40% alpha. Checked ones stay
     * enabled and show the checkbox, and its selected state and the overlay follow the Boolean
     * returned by callback.onAlbumLongClick.
     */
    private fun bindSelectionState(item: AlbumItem) {
        val checked = item.checked
        // This keeps the checkbox a visual marker, so taps fall through to the row.
        checkBox.isClickable = false
        if (callback.isSelectionMode) {
            if (checked) {
                checkBox.visibility = View.VISIBLE
                val selected = callback.onAlbumLongClick(item)
                checkBox.isSelected = selected
                selectOverlay.visibility = if (selected) View.VISIBLE else View.GONE
                itemView.isEnabled = true
                itemView.alpha = 1f
            } else {
                checkBox.visibility = View.GONE
                selectOverlay.visibility = View.GONE
                itemView.isEnabled = false
                itemView.alpha = 0.4f
            }
        } else {
            checkBox.visibility = View.GONE
            checkBox.isSelected = false
            itemView.isEnabled = true
            itemView.alpha = 1f
            selectOverlay.visibility = View.GONE
        }
    }

    override fun onBindExtras(
        albumItem: AlbumItem,
        position: Int,
        drawable: Drawable?,
    ) {
        // The two steps write separate views, so their order does not change the result.
        bindAlbumInfo(albumItem, drawable)
        bindSelectionState(albumItem)
    }
}
