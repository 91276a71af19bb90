package listener

import android.graphics.drawable.Drawable
import android.view.View
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * The picker's spelling of the cell listener: its selection questions, answered to the cells
 * under MediaItemListener's names.
 */
interface ItemListener : MediaItemListener {
    val isMultiSelect: Boolean

    // the slot index holding the item, -1 when none
    fun positionOf(mediaItem: MediaItem): Int

    fun isItemSelected(position: Int): Boolean

    fun onItemCheckClick(view: View, position: Int)

    fun getCheckDrawable(): Drawable?

    fun onItemPreviewClick(view: View, position: Int)

    fun isCheckable(): Boolean

    fun isRestrictedSelection(): Boolean

    fun isItemSelectable(position: Int): Boolean

    override fun isSelecting(): Boolean = isMultiSelect

    override fun isSelected(position: Int): Boolean = isItemSelected(position)

    override fun isSelectMode(position: Int): Boolean = isItemSelectable(position)

    override fun getSelectedIndex(item: MediaItem): Int = positionOf(item)

    override fun onPreviewClick(view: View, position: Int) = onItemPreviewClick(view, position)

    override fun isZoomEnabled(): Boolean = true
}
