/*
 * One object of shared MutableLiveData fields, so every gallery screen observing a field gets the
 * latest value another screen set, including observers added later.
 */
package com.fenvaro.photos.gallery.simple.data

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem

internal object GalleryLiveData {

    val countLiveData = MutableLiveData<Int>()

        val mediaListLiveData = MutableLiveData<List<MediaItem>>()

        // album列表
        val albumListLiveData = MutableLiveData<List<MediaItem>>()

        // 图片或者视频在 mediaList 列表中的位置
        val positionLiveData = MutableLiveData<Int>()

        // 多选列表数据
        val selectedMediaLiveData = MutableLiveData<List<MediaItem>>()
}
