package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The detail screen's own settings: the screen orientation mode (0 follows the system) and
 * whether videos start muted.
 */
class SharePreferenceManager(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("gallery_detail", Context.MODE_PRIVATE)

    fun getOrientationMode(): Int = prefs.getInt("orientation_mode", 0)

    fun isVideoMute(): Boolean = prefs.getBoolean("video_mute", false)

    fun setVideoMute(mute: Boolean) = prefs.edit().putBoolean("video_mute", mute).apply()
}
