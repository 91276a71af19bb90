/*
 * Holds the gallery's settings in a process-wide singleton over the "gallery_prefs" file; every
 * setter writes with apply, and unset values read as 0, false or null.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The gallery's own settings.
 */
class GalleryPrefs private constructor(context: Context) {
    /**
     * The application context is used so that the singleton does not keep an activity alive.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("gallery_prefs", Context.MODE_PRIVATE)

    /**
     * apply changes the in-memory value at once and writes it to disk later.
     */
    fun setDatabaseUpgraded(upgraded: Boolean) = prefs.edit().putBoolean("database_upgraded", upgraded).apply()

    fun isDatabaseUpgraded(): Boolean = prefs.getBoolean("database_upgraded", false)

    var selectCount: Int
        get() = prefs.getInt("select_count", 0)
        set(value) = prefs.edit().putInt("select_count", value).apply()

    var maxSelectCount: Int
        get() = prefs.getInt("max_select_count", 0)
        set(value) = prefs.edit().putInt("max_select_count", value).apply()

    fun getSimpleModePage(): Int = prefs.getInt("simple_mode_page", 0)

    fun setSimpleModePage(page: Int) = prefs.edit().putInt("simple_mode_page", page).apply()

    // the detail screen's panel title
    fun getTitle(): String? = prefs.getString("title", null)

    fun setTitle(title: String) = prefs.edit().putString("title", title).apply()

    companion object {
        @Volatile
        private var instance: GalleryPrefs? = null

        // The second check inside synchronized, together with @Volatile, keeps two threads from
        // each building an instance; only the first call's context is used.
        fun getInstance(context: Context): GalleryPrefs =
            instance ?: synchronized(this) { instance ?: GalleryPrefs(context).also { instance = it } }
    }
}
