/*
 * Keeps one shared cache that requests a single ad through AdsHelper and publishes the collected
 * holders as LiveData. load starts the request only while neither loading nor loaded is set. Each
 * callback bumps a loaded or failed counter. publishIfReady posts the list once the two counters
 * add up to EXPECTED_AD_COUNT, then marks the cache loaded so later load calls return at once.
 * Observers get the results from getAdsLiveData.
 */
package app.ads2

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callback.AdLoadCallback
import com.fenvaro.promotion.ads.helper.AdsHelper
import holder.AdsHolder
import app.util.ContextHelper

class AdCache private constructor() {

    companion object {

        private var instance: AdCache? = null

        /**
         * Synchronized so that two first calls at the same time cannot each build an instance.
         */
        @Synchronized
        fun getInstance(): AdCache {
            if (instance == null) {
                instance = AdCache()
            }
            return instance!!
        }
    }

    private val ads: MutableList<AdsHolder> = ArrayList()

    private val adsLiveData = MutableLiveData<List<AdsHolder>>()

    private var loadedCount: Int = 0

    private var failedCount: Int = 0

    private var loading: Boolean = false
    private var loaded = false

    private val EXPECTED_AD_COUNT: Int = 1

    private fun publishIfReady() {
        // With EXPECTED_AD_COUNT at 1, the first callback of either kind completes the batch, so a
        // failure still publishes, possibly an empty list.
        if(loadedCount + failedCount == EXPECTED_AD_COUNT){
            loading = false
            loaded = true
            // postValue hands delivery to the main thread, so the callbacks may call this from
            // another thread.
            adsLiveData.postValue(ads)
        }
    }

    fun load(context: Context) {
        // loaded is never reset, so after one publish, even one that follows a failure, no further
        // request is made.
        if (loading || loaded) {
            return
        }

        val app = ContextHelper.getApplication(context)
        if (app == null) {
           // Returns before setting loading, so a later call can still try again.
           return
        }

        loading = true

        AdsHelper.getInstance(app).loadAd(
            context,
            1,
            "",
            0,
            object : AdLoadCallback {
                override fun onAdLoaded(adsHolder: AdsHolder?) {
                    // A null holder still counts as loaded, so it completes the batch without
                    // adding an entry.
                    loadedCount ++
                    if (adsHolder != null) {
                        ads.add(adsHolder)
                    }
                    publishIfReady()
                }

                override fun onFailure(errorMsg: String) {
                    failedCount ++
                    publishIfReady()
                }
            }
        )
    }

    fun getAdsLiveData(): LiveData<List<AdsHolder>> {
        return adsLiveData
    }
}
