/*
 * Hosts a detail fragment supplied by a subclass, and sets up window transitions, immersive mode,
 * video player registration and EventBus lifecycle events. On back press the ad helper is asked to
 * show an interstitial first. If one is shown, the flag survives recreation, and either the
 * ad-close callback or the next onResume ends the activity. finishAfterTransition hands the
 * current item back to the caller, and plays the shared transition only for a first-run activity
 * that has a source fragment.
 */
package app.gallery.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.util.ThemeManager
import callback.AdCloseCallback
import com.fenvaro.photos.gallery.data.GalleryMode
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.photos.gallery.simple.SimpleIdGroupFour
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ext.applyImmersiveWindow
import com.fenvaro.photos.gallery.simple.widget.video.PlayerController
import com.fenvaro.promotion.ads.helper.AdsHelper
import event.DetailDestroyEvent
import event.DetailPauseEvent
import event.DetailRestartEvent
import org.greenrobot.eventbus.EventBus

abstract class BaseDetailActivity : BaseActivity() {
    /**
     * Set at the end of onCreate; when true, finishAfterTransition closes without animation.
     */
    private var wasRecreated = false

    /**
     * True from onSaveInstanceState until the next onResume; its value is sent with
     * DetailDestroyEvent.
     */
    private var stateSaved = false

    private var fromFragment: String? = null

    private var showInterstitialAd: Boolean = false

    protected lateinit var mDetailFragment: BaseDetailFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the subclass can change window
        // transition settings before any content is attached.
        val enableTransition = isTransitionEnabled()
        configureTransition(enableTransition)
        super.onCreate(savedInstanceState)
        PlayerController.getInstance(applicationContext).register(this)

        setContentView(R.layout.activity_detail)

        val args = intent.extras
        args?.let {
            fromFragment = args.getString("args-from-fragment")
        }
        mDetailFragment = createDetailFragment(args)
        mDetailFragment.arguments = intent.extras

        // After recreation the fragment manager already holds the restored fragment, so that one
        // replaces the freshly created instance; the new instance is then never attached.
        if (savedInstanceState != null) {
            supportFragmentManager.fragments.forEach { fragment ->
                if (fragment is BaseDetailFragment) {
                    mDetailFragment = fragment
                }
            }
        }

        // Only modes 4 and 5 pass a threshold of 0; every other mode passes Int.MAX_VALUE.
        val immersiveThreshold = if (GalleryMode.mode != 5 && GalleryMode.mode != 4) {
            Int.MAX_VALUE
        } else {
            0
        }
        applyImmersiveWindow(
            enableTransition,
            immersiveThreshold,
            isFullScreen()
        )

        wasRecreated = savedInstanceState != null
    }

    override fun onRestart() {
        super.onRestart()
        EventBus.getDefault().post(DetailRestartEvent())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        showInterstitialAd = savedInstanceState.getBoolean("key-show-interstitial-ad")
    }

    override fun onResume() {
        super.onResume()
        stateSaved = false
        // An interstitial was shown on back press; leave once we are visible again.
        if (showInterstitialAd) {
            finishAfterTransition()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(DetailPauseEvent())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key-show-interstitial-ad", showInterstitialAd)
        stateSaved = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().post(DetailDestroyEvent(fromFragment, stateSaved))
    }

    override fun finishAfterTransition() {
        val media = mDetailFragment.currentItem
        val intent = Intent()
        // RESULT_OK needs both an item and a source fragment; for example, an activity opened
        // without "args-from-fragment" returns RESULT_CANCELED even when an item is showing.
        if (media != null && fromFragment != null) {
            intent.putExtra("key-result-shared", media)
            fromFragment?.let { intent.putExtra("args-from-fragment", it) }
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED, intent)
        }
        // A recreated activity, or one with no source fragment, skips the shared transition and
        // closes immediately.
        if (fromFragment == null || wasRecreated) {
            overridePendingTransition(0, 0)
            finish()
        } else {
            super.finishAfterTransition()
        }
    }

    override fun onBackPressed() {
        // The returned value records whether the ad was shown; if it was, the normal back handling
        // is skipped and closing the ad finishes the activity.
        showInterstitialAd = AdsHelper.getInstance(application).showInterstitialAd(
            this,
            "",
            object : AdCloseCallback {
                override fun onAdClosed() {
                    finishAfterTransition()
                }

                override fun onAdDisplayed() {}
            }
        )
        if (!showInterstitialAd) {
            super.onBackPressed()
        }
    }

    abstract fun createDetailFragment(args: Bundle?): BaseDetailFragment

    open fun isTransitionEnabled(): Boolean {
        return ThemeManager.getInstance(this).isDarkMode()
    }

    abstract fun configureTransition(enableTransition: Boolean)

    fun showDetailFragment() {
        // commitAllowingStateLoss does not throw when called after state is saved, but the
        // transaction may then be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(SimpleIdGroupFour.galleryIdP0, mDetailFragment)
            .commitAllowingStateLoss()
    }
}
