package gpu

import android.app.ActivityManager
import android.content.Context

object GpuSupport {
    /**
     * Portrait segmentation and the GPU effect chain need OpenGL ES 3.0 or later.
     */
    @JvmStatic
    fun isSupported(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.deviceConfigurationInfo.reqGlEsVersion >= 0x30000
    }
}
