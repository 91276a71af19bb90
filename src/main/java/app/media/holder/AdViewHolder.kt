/*
 * Binds a native ad into a RecyclerView row. When an ad is given, it colours the ad's text for the
 * current theme, makes the ad view and its container wrap their content at full opacity, and then
 * hands the ad and its view to the ads helper for display.
 */
package app.media.holder

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import holder.AdsHolder
import com.fenvaro.photos.gallery.simple.R
import com.fenvaro.promotion.ads.helper.AdsHelper
import app.ext.getApplication
import app.util.ThemeManager

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val nativeAdView: ViewGroup = itemView.findViewById(R.id.native_view)
    private val nativeContainer: ConstraintLayout = itemView.findViewById(R.id.native_container)
    private val headlineView: TextView = itemView.findViewById(R.id.ads_headline_text_view)
    private val bodyView: TextView = itemView.findViewById(R.id.ads_body_text_view)
    private val ctaButton: TextView = itemView.findViewById(R.id.ads_call_to_action_button)

    /**
     * A null ad leaves the row untouched, so colours, heights and alpha from an earlier bind stay
     * as they were.
     */
    fun bindAd(ad: AdsHolder?) {
        if (ad != null) {
            val darkMode = ThemeManager.getInstance(itemView.context).isDarkMode()
            val textColor = if (darkMode) Color.WHITE else Color.BLACK
            headlineView.setTextColor(textColor)
            ctaButton.setTextColor(textColor)

            val bodyColor = if (darkMode) "#7FFFFFFF" else "#7F000000"
            bodyView.setTextColor(Color.parseColor(bodyColor))

            // Both the ad view and its container get a wrap-content height and full opacity before
            // the ad is shown in them; a null layoutParams skips only the height change.
            val navView = nativeAdView.layoutParams
            navView?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            nativeAdView.alpha = 1.0f

            val navContainer = nativeContainer.layoutParams
            navContainer?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            nativeContainer.alpha = 1.0f

            val application = nativeAdView.context.getApplication()
            if (application != null) {
                AdsHelper.getInstance(application).showNativeAd(ad, nativeAdView)
            }
        }
    }
}
