/*
 * save writes all five fields under fixed keys of one private preferences file, and fromContext
 * reads them back. Both use the same key constants, so renaming a key loses the value saved under
 * the old name.
 */
package slideshow

import android.content.Context

/**
 * The slideshow's choices, kept in their own preferences: which media it shows, and whether it
 * loops, runs backwards or picks pages at random.
 */
data class SlideShowSetting(
    val containImage: Boolean = true,
    val containVideo: Boolean = true,
    val loop: Boolean = false,
    val reversePlayback: Boolean = false,
    val randomOrder: Boolean = false
) {
    fun save(context: Context) {
        // apply writes to disk in the background, but a later fromContext in the same process sees
        // the new values at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_IMAGE, containImage).putBoolean(KEY_VIDEO, containVideo)
            .putBoolean(KEY_LOOP, loop).putBoolean(KEY_REVERSE, reversePlayback)
            .putBoolean(KEY_RANDOM, randomOrder).apply()
    }

    companion object {
        private const val PREFS = "slide_show_settings"
        private const val KEY_IMAGE = "contain_image"
        private const val KEY_VIDEO = "contain_video"
        private const val KEY_LOOP = "loop"
        private const val KEY_REVERSE = "reverse_playback"
        private const val KEY_RANDOM = "random_order"

        fun fromContext(context: Context): SlideShowSetting {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // The defaults match the constructor's, so before anything is saved this gives image
            // and video on, and loop, reverse and random off.
            return SlideShowSetting(
                prefs.getBoolean(KEY_IMAGE, true), prefs.getBoolean(KEY_VIDEO, true),
                prefs.getBoolean(KEY_LOOP, false), prefs.getBoolean(KEY_REVERSE, false),
                prefs.getBoolean(KEY_RANDOM, false)
            )
        }
    }
}
