/*
 * Wraps an AdView as an AdsHolder, returning it untyped and forwarding destroy.
 */
package ads.adapter

import com.google.android.gms.ads.AdView
import holder.AdsHolder

class AdViewWrapper(private val adView: AdView) : AdsHolder() {

    override fun getAd(): Any {
        return adView
    }

    override fun destroy() {
        adView.destroy()
    }
}
