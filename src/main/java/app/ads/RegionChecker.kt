/*
 * Tells whether the default locale's country code is "RU", as a static call usable from Java.
 */
package app.ads

import android.text.TextUtils
import java.util.Locale

object RegionChecker {
    @JvmStatic
    fun isRussia(): Boolean {
        // Uppercasing lets a lowercase country code still match.
        val code = Locale.getDefault().country.uppercase(Locale.getDefault())
        return !TextUtils.isEmpty(code) && TextUtils.equals("RU", code)
    }
    
}
