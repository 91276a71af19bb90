/*
 * Picks the filter category adapter by Android SDK level. At level 34 or above, or when no level
 * can be read, it returns the platform adapter; otherwise it uses the inherited one. The level is
 * read once by reflection and cached in a nested object.
 */
package app.compat

import app.error.SuppressAwareErrorHandler
import app.filter.FilterCategoryAdapter
import app.filter.platform.PlatformFilterCategoryAdapter

open class SdkAwareProvider : SuppressAwareErrorHandler() {
    private fun isSdkAtLeast(minSdk: Int): Boolean {
        val sdk = SdkVersion.sdkVersion
        // A null level counts as new enough, so code running off Android also gets the platform
        // adapter.
        return sdk == null || sdk >= minSdk
    }

    override fun createAdapter(): FilterCategoryAdapter {
        return if (isSdkAtLeast(34)) {
            PlatformFilterCategoryAdapter()
        } else {
            super.createAdapter()
        }
    }

    // Android SDK level read by reflection; null off Android or when not positive.
    private object SdkVersion {
        @JvmField
        val sdkVersion: Int? = runCatching {
            val fixClass = Class.forName("android.os.Build\$VERSION")
            val field = fixClass.getField("SDK_INT")
            field.get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
