package utils

import android.content.Context

/**
 * The app's version as the package manager reports it.
 */
object AppVersionUtils {
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
