package utils

import android.content.Context

/**
 * The application context, kept once the gallery starts.
 */
object ContextHolder {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
