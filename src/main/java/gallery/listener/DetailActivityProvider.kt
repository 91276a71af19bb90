package gallery.listener

import app.gallery.detail.BaseDetailActivity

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
    // Named rather than referenced (as CGallery names its screens), so the provider compiles apart
    // from the detail screen.
    @Suppress("UNCHECKED_CAST")
    fun getDetailActivityClass(): Class<out BaseDetailActivity> =
        Class.forName("com.fenvaro.photos.gallery.common.lib.ui.detail.GalleryDetailActivity") as Class<out BaseDetailActivity>

    /**
     * 是否支持详情页
     *
     * @return true 表示支持详情页功能
     */
    fun supportsDetail(): Boolean = true
}
