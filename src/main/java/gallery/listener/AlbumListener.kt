package gallery.listener

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import app.listener.OnItemClickListener

/**
 * 相册列表项监听器
 *
 * 处理相册列表项的点击和长按事件
 */
interface AlbumListener : OnItemClickListener {
    /**
     * 是否处于选择模式
     *
     * @return true 表示处于选择模式
     */
    val isSelectionMode: Boolean
        get() = false

    /**
     * 相册长按事件
     *
     * @param albumItem 长按的相册项
     * @return true 表示事件已处理
     */
    fun onAlbumLongClick(albumItem: AlbumItem): Boolean {
        // The default returns false, meaning the long click is not handled here.
        return false
    }

    /**
     * 清空选择
     */
    fun clearSelection() {

    }
}
