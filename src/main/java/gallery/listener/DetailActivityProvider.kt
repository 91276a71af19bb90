package gallery.listener

import app.gallery.detail.BaseDetailActivity
import com.fenvaro.photos.gallery.common.lib.ui.detail.GalleryDetailActivity

/**
 * 详情页 Activity 提供者接口
 *
 * 定义如何创建详情页 Activity 的契约
 */
interface DetailActivityProvider {

    /**
     * 获取详情页 Activity 类
     *
     * @return Activity 类，默认为 GalleryDetailActivity
     */
    fun getDetailActivityClass(): Class<out BaseDetailActivity> = GalleryDetailActivity::class.java

    /**
     * 是否支持详情页
     *
     * @return true 表示支持详情页功能
     */
    fun supportsDetail(): Boolean = true
}
