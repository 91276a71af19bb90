/*
 * App Startup entry that initializes GalleryCore with the Application, but only in the main
 * process. Other processes get the same singleton back without it being initialized. It depends on
 * no other initializer.
 */
package com.fenvaro.photos.gallery.startup

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import gallery.library.photos.core.GalleryCore
import gallery.library.photos.core.common.util.ProcessUtils

class CGalleryInitializer : Initializer<GalleryCore> {
    override fun create(context: Context): GalleryCore {
        if (ProcessUtils.isMainProcess(context)) {
            val app: Application = context.applicationContext as Application
            GalleryCore.getInstance().init(app)
        }
        return GalleryCore.getInstance()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
