/*
 * Stores the gallery's settings in Android SharedPreferences. Every value except the private
 * password lives in the default preferences. The password goes to an encrypted file unless the
 * gallery mode selects plain storage. Getters fall back to fixed defaults such as 0, -1 or true
 * when a key is unset, and setters write through apply(). The companion keeps a single instance,
 * so all callers share the same stores.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.fenvaro.photos.gallery.data.GalleryMode
import java.util.Locale

class AppPreferences(context: Context) {
    /**
     * This store is read and written only for the private password. If creating the encrypted file
     * fails, it points at the default preferences file that defaultPrefs also uses.
     */
    private val securePrefs : SharedPreferences
    private val defaultPrefs : SharedPreferences
    private val fileName : String = "app_shared_prefs"

    init {
        securePrefs = try {
            val spec = MasterKeys.AES256_GCM_SPEC
            val key = MasterKeys.getOrCreate(spec)
            EncryptedSharedPreferences.create(
                fileName, key, context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e : Exception) {
            // Any exception while getting the AES key or creating the encrypted file ends up here.
            // In that case the password is kept unencrypted in the default file, under the same
            // key.
            PreferenceManager.getDefaultSharedPreferences(context)
        }
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context)

    }

    /**
     * The key matches the one used in securePrefs, so only the chosen store decides where the
     * password sits.
     */
    private fun setDefaultPrivatePassword(privatePassword: String) {
        val editor = defaultPrefs.edit()
        editor.putString("key_prefs_private_password", privatePassword)
        editor.apply()
    }

    fun setSimpleCurrentUi(simpleCurrentUi: Int) {
        val editor = defaultPrefs.edit()
        editor.putInt("key_prefs_simple_current_ui", simpleCurrentUi)
        editor.apply()
    }

    fun setVideoPlayMute(videoPlayMute: Boolean) {
        val editor = defaultPrefs.edit()
        // Keys mix hyphens and underscores, so each getter must repeat its setter's spelling
        // exactly.
        editor.putBoolean("key-video-play-mute", videoPlayMute)
        editor.apply()
    }


    /**
     * The store is picked from GalleryMode.mode at call time. A password saved in one mode is not
     * found after switching to a mode that reads the other store. Null means none was saved.
     */
    fun getPrivatePassword(): String? {
        return if (isPlainStorageEnabled()) getDefaultPrivatePassword() else securePrefs.getString("key_prefs_private_password", null)
    }

    fun setAppUpgrade(isAppUpgrade: Boolean) {
        val editor = defaultPrefs.edit()
        editor.putBoolean("key_is_app_upgrade", isAppUpgrade)
        editor.apply()
    }

    fun setDetailScreenFlip(detailScreenFlip: Int) {
        val editor = defaultPrefs.edit()
        editor.putInt("key-detail-screen-flip", detailScreenFlip)
        editor.apply()
    }


    /**
     * This uses the same store choice as getPrivatePassword. apply() updates memory at once and
     * writes to disk in the background.
     */
    fun setPrivatePassword(privatePassword: String) {
        if (isPlainStorageEnabled()) {
            setDefaultPrivatePassword(privatePassword)
            return
        }
        val editor = securePrefs.edit()
        editor.putString("key_prefs_private_password", privatePassword)
        editor.apply()
    }

    fun setGeoProcessSuccess() {
        val editor = defaultPrefs.edit()
        editor.putBoolean("key_geo_process_success", true)
        editor.apply()
    }

    /**
     * Records the current system language, for example "en", for hasLanguageChanged to compare
     * against.
     */
    fun setCurrentLanguage() {
        val editor = defaultPrefs.edit()
        editor.putString("key_prefs_current_language", Locale.getDefault().language)
        editor.apply()
    }

    fun setPhotosSpanCount(photosSpanCount: Int) {
        val editor = defaultPrefs.edit()
        editor.putInt("key_photos_span_count", photosSpanCount)
        editor.apply()
    }

    fun setPrivacyTips(isPrivacyTips: Boolean) {
        val editor = defaultPrefs.edit()
        editor.putBoolean("key_privacy_tips", isPrivacyTips)
        editor.apply()
    }



    private fun getCurrentLanguage(): String? {
        return defaultPrefs.getString("key_prefs_current_language", null)
    }
    private fun getDefaultPrivatePassword(): String? {
        return defaultPrefs.getString("key_prefs_private_password", null)
    }

    fun getSimpleCurrentUi(): Int {
        return defaultPrefs.getInt("key_prefs_simple_current_ui", 0)
    }

    fun getAlbumSortMode(defaultSortMode: Int): Int {
        return defaultPrefs.getInt("key-album-sort-mode", defaultSortMode)
    }

    fun getAlbumSortOrder(defaultSortOrder: Int): Int {
        return defaultPrefs.getInt("key-album-sort-order", defaultSortOrder)
    }

    /**
     * Both values go through one editor, so they are applied together.
     */
    fun setAlbumSort(sortMode: Int, sortOrder: Int) {
        defaultPrefs.edit().putInt("key-album-sort-mode", sortMode).putInt("key-album-sort-order", sortOrder).apply()
    }

    fun getTimeLineType(defaultTimeLineType: Int): Int {
        return defaultPrefs.getInt("key-time-line-type", defaultTimeLineType)
    }

    // 0 when no category was saved
    fun getTimeLineCategory(): Int {
        return defaultPrefs.getInt("key-time-line-category", 0)
    }

    fun setTimeLineCategory(category: Int) {
        defaultPrefs.edit().putInt("key-time-line-category", category).apply()
    }

    fun getVideoPlayMute(): Boolean {
        // Mute defaults to true when the flag was never set.
        return defaultPrefs.getBoolean("key-video-play-mute", true)
    }

    fun getDetailScreenFlip(): Int {
        return defaultPrefs.getInt("key-detail-screen-flip", -1)
    }

    fun getGeoProcessSuccess(): Boolean {
        return defaultPrefs.getBoolean("key_geo_process_success", false)
    }


    /**
     * Before setCurrentLanguage has run, the stored value is null, so this returns true. After
     * storing "en", it returns false until the default locale changes to, say, "fr".
     */
    fun hasLanguageChanged(): Boolean {
        return getCurrentLanguage() != Locale.getDefault().language
    }

    fun getPhotosSpanCount(defaultSpanCount: Int = 0): Int {
        return defaultPrefs.getInt("key_photos_span_count", defaultSpanCount)
    }

    fun getPrivacyTips(): Boolean {
        return defaultPrefs.getBoolean("key_privacy_tips", false)
    }

    fun getScreenFlip(): Int {
        return defaultPrefs.getInt("key_screen_flip", -1)
    }

    fun getTheme(): Int {
        return defaultPrefs.getInt("key_theme", -1)
    }

    // In modes 1 and 2 the password is kept in the default preferences instead of the encrypted ones
    private fun isPlainStorageEnabled(): Boolean = GalleryMode.mode == 1 || GalleryMode.mode == 2

    companion object {
        private var instance: AppPreferences? = null

        /**
         * Synchronized so that concurrent first calls build only one instance. Only the first
         * call's context is used, and later contexts are ignored.
         */
        @Synchronized
        fun getOrCreate2(context: Context): AppPreferences {
            if (instance == null) {
                instance = AppPreferences(context)
            }
            return instance!!
        }
    }

}
