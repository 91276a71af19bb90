package gallery.listener

import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * 媒体项点击监听器
 *
 * 处理媒体项的点击事件
 */
interface MediaClickListener {
    /**
     * 媒体项点击事件
     *
     * @param mediaList 媒体列表
     * @param position 点击的位置
     */
    fun onMediaClick(mediaList: List<MediaItem>, position: Int)
}
