package ads.placement

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import callback.ActionCallback
import callback.InterstitialShowCallback

/**
 * 插屏广告管理器
 */
interface AdPlacementController : AdReleasable {

    /**
     * 广告是否显示
     */
    fun isShowing(placementId: Int): Boolean

    /**
     * 广告是否准备就绪
     * @param placementId Int 广告位
     */
    fun isReady(placementId: Int): Boolean

    /**
     * 加载广告
     * @param context Context
     * @param placementId Int 广告位
     * @param slotId Int 广告位
     * @param callback ActionCallback 加载回调
     */
    fun load(
        context: Context,
        placementId: Int,
        slotId: Int,
        callback: ActionCallback?
    )

    /**
     * 显示广告
     * @param context Context
     * @param placementId Int 广告位
     */
    fun show(context: Context, placementId: Int): Boolean

    /**
     * 显示广告
     * @param activity Activity
     * @param placementId Int 广告位
     * @param container ViewGroup 广告容器
     * @param callback InterstitialShowCallback 显示回调
     */
    fun showInto(
        activity: Activity,
        placementId: Int,
        container: ViewGroup?,
        callback: InterstitialShowCallback?
    )
}
