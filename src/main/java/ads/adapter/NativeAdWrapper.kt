/*
 * Wraps a NativeAd as an AdsHolder; getAd returns it as Any, so callers must cast it back.
 */
package ads.adapter

import com.google.android.gms.ads.nativead.NativeAd
import holder.AdsHolder

class NativeAdWrapper(private val nativeAds: NativeAd) : AdsHolder() {

    override fun getAd(): Any {
        return nativeAds
    }

    override fun destroy() {
        nativeAds.destroy()
    }
}
