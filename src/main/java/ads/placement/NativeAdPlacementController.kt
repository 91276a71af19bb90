package ads.placement

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.AdLoadCallback
import holder.AdsHolder

/**
 * 原生广告管理器
 */
interface NativeAdPlacementController : AdReleasable {
    /**
     * 绑定广告样式View
     * @param uniqueId  广告的uniqueId
     * @param adsHolder 广告数据
     * @param nativeAdView 广告样式View
     */
    fun bindView(uniqueId: Int, adsHolder: AdsHolder, nativeAdView: View): Boolean

    /**
     * 加载广告
     * @param context Context
     * @param uniqueId Int 广告位
     * @param slotId Int 广告位
     * @param templateId Int 模板id
     * @param scenario String 场景
     * @param size Int 广告数量
     * @param callback AdLoadCallback 加载回调
     */
    fun load(
        context: Context,
        uniqueId: Int,
        slotId: Int,
        templateId: Int,
        scenario: String,
        size: Int,
        callback: AdLoadCallback?
    )

    /**
     * 显示广告
     * @param context Context
     * @param uniqueId Int 广告位
     * @param slotId Int 广告位
     * @param viewGroup ViewGroup 广告容器
     * @param templateId Int 模板id
     * @param scenario String 场景
     * @param size Int 广告数量
     * @param callback AdLoadCallback 加载回调
     */
    fun renderInto(
        context: Context,
        uniqueId: Int,
        slotId: Int,
        viewGroup: ViewGroup,
        scenario: String,
        templateId: Int,
        size: Int,
        callback: AdLoadCallback?
    )

    /**
     * 释放广告
     */
    fun clearView(uniqueId: Int, viewGroup: ViewGroup)
}
