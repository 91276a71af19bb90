package gallery.listener

import com.fenvaro.photos.gallery.data.bean.MediaItem
import listener.MediaItemListener

/**
 * 媒体列表监听器
 *
 * 扩展 MediaItemListener，添加列表回调
 */
interface MediaListListener : MediaItemListener {

    /**
     * 媒体列表加载完成
     *
     * @param mediaList 加载的媒体列表
     */
    fun onMediaListLoaded(mediaList: List<MediaItem>) {}

    /**
     * 媒体列表更新
     *
     * @param mediaList 更新后的媒体列表
     */
    fun onMediaListUpdated(mediaList: List<MediaItem>) {}

    /**
     * 媒体列表差异更新
     *
     * @param oldList 旧列表
     * @param newList 新列表
     */
    fun onMediaListDiffed(
        oldList: List<MediaItem>,
        newList: List<MediaItem>
    ) {}
}
