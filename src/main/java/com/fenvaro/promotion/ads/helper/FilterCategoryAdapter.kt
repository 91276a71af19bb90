package com.fenvaro.promotion.ads.helper

/**
 * Told when gathering the privacy consent is over (form answered, not needed, or failed); ads may
 * load from then on.
 */
fun interface FilterCategoryAdapter {
    fun onConsentComplete()
}
