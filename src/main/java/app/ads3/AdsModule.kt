/*
 * Registers ad page providers for a page registry. ModuleProvider.create builds an AdsModule and
 * calls registerProviders, which fills the inherited entries under keys 0 to 3 with rule and ad
 * registries. Page 4 is served from one controller held in the companion object. attach starts the
 * mobile ads SDK on the given context, and the activity list exposes the SDK's ad activity.
 */
package app.ads3

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdActivity
import ads.placement.AdPlacementController
import ads.placement.AdReleasable
import ads.nativerule.NativeAdsRuleRegistry
import ads.secondary.SecondaryAdsRegistry
import ads.tertiary.TertiaryAdsRegistry
import app.ads.rule.VideoAdsRuleRegistry
import app.ui.AbstractPageRegistry
import app.ui.PageProvider
import promotion.appopen.AppOpenModule

class AdsModule private constructor() : AbstractPageRegistry() {
    override val count: Int = 4628
    override fun attach(context: Context) {
        context.initAdmobAds()
    }
    override fun getActivityClasses(): List<Class<out Activity>> {
        val list = ArrayList<Class<out Activity>>()
        list.add(AdActivity::class.java)
        return list
    }

    override fun getPage(page: Int): AdReleasable? {
        // Page 4 skips the inherited lookup and always returns the same companion-held controller,
        // whatever entries contains.
        if (page == 4) {
            return adProvider
        }
        return super.getPage(page)
    }


    /**
     * Writes into the inherited entries map; keys 0 to 3 must be filled before pages are
     * requested, which ModuleProvider.create ensures.
     */
    fun registerProviders() {
        val array = entries
        array.put(0, NativeAdsRuleRegistry.createBuilder().build())
        array.put(1, SecondaryAdsRegistry.factory().create())
        array.put(2, TertiaryAdsRegistry.factory().create())
        array.put(3, VideoAdsRuleRegistry.create().build())
    }

    class ModuleProvider {
        /**
         * registerProviders runs before the registry is returned, so callers never receive an
         * unfilled instance.
         */
        fun create(): PageProvider {
            val registry = AdsModule()
            registry.registerProviders()
            return registry
        }
    }

    companion object {
        // A new provider on every call
        @JvmStatic
        fun factory(): ModuleProvider = ModuleProvider()

        /**
         * Built once, when the companion is first initialized, and shared by every AdsModule
         * instance; the non-null assertion throws if newFactory returns null.
         */
        private val adProvider: AdPlacementController =
            AppOpenModule.newFactory()!!.create() as AdPlacementController
    }
}
