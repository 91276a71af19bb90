package app.media.data

import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.MediaObject

/**
 * 媒体数据
 *
 * Media data
 *
 * @param imageCount 图片数量
 * @param videoCount 视频数量
 * @param result 媒体列表
 * @param mediaList 媒体数据
 */
data class MediaData<T : MediaObject>(
    var imageCount: Int = 0,
    var videoCount: Int = 0,
    var result: List<T> = ArrayList(),
    var mediaList: List<MediaObject> = ArrayList(),
)
