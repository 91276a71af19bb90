package app.ext

import android.app.Application
import android.content.Context

/** The Application behind a context, or null for a context that has none. */
fun Context.getApplication(): Application? = applicationContext as? Application
