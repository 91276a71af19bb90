package com.fenvaro.photos.gallery.home

import android.content.Context

/**
 * The tab the gallery home showed last, kept across starts.
 */
class TabStateHelper private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("gallery_home_tabs", Context.MODE_PRIVATE)

    val lastTab: Int
        get() = prefs.getInt("key-last-tab", 0)

    fun saveTab(position: Int) {
        prefs.edit().putInt("key-last-tab", position).apply()
    }

    companion object {
        private var instance: TabStateHelper? = null

        fun getInstance(context: Context): TabStateHelper =
            instance ?: TabStateHelper(context.applicationContext).also { instance = it }
    }
}
